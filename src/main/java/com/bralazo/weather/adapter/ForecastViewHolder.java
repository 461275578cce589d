package com.bralazo.weather.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views of a ForecastListAdapter row: an item_list_details_wethear data row, or the container
 * of a native_ads_layout ad row.
 */
class ForecastViewHolder {
    /**
     * The view fields are never set in this class. They stay null until the adapter fills them
     * after inflating a row.
     */
    final ForecastListAdapter adapter;
    ViewGroup adsContainer;
    TextView timeText, dateText, humidityText, precipitationText, windSpeedText, feelsLikeText,
            dewPointText, cloudCoverText, pressureText, temperatureText, minTempText, maxTempText,
            windDirectionText, dayText, temperatureTypeText;
    ImageView iconView;
    LinearLayout temperatureLayout, minMaxLayout;
    View blurView;

    ForecastViewHolder(ForecastListAdapter adapter) {
        this.adapter = adapter;
    }
}
