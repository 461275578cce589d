/*
 * Caches the three views of one chart row when the row is inflated, so ChartAdapter can fill them
 * on every bind without searching the layout again.
 */
package com.bralazo.weather.radar.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralazo.weather.R;

public class ChartViewHolder extends RecyclerView.ViewHolder {
    /**
     * These fields are package-private so ChartAdapter, in the same package, can set text and
     * colours directly.
     */
    LinearLayout chartLayout;
    TextView lowTemperatureText;
    TextView highTemperatureText;

    final ChartAdapter owner;

    public ChartViewHolder(ChartAdapter adapter, View rootView) {
        super(rootView);
        owner = adapter;
        lowTemperatureText = (TextView) rootView.findViewById(R.id.tv_temperature_chart_left);
        highTemperatureText = (TextView) rootView.findViewById(R.id.tv_temperature_chart_right);
        chartLayout = (LinearLayout) rootView.findViewById(R.id.ll_temperature_chart);
    }
}
