/*
 * Keeps the child views of one item_hour_view row for HourAdapter.bindHour. The casts need
 * tvHourItem and tvTemperature to be TextViews, ivIconHourly an ImageView and ll_hour a
 * LinearLayout, or building the holder throws ClassCastException.
 */
package com.bralazo.weather.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralazo.weather.R;

public class HourViewHolder extends RecyclerView.ViewHolder {
    final HourAdapter owner;
    public TextView timeText;
    public TextView temperatureText;
    public ImageView iconView;
    LinearLayout container;

    public HourViewHolder(HourAdapter hourAdapter, View v) {
        super(v);
        owner = hourAdapter;
        this.timeText = (TextView) v.findViewById(R.id.tvHourItem);
        this.temperatureText = (TextView) v.findViewById(R.id.tvTemperature);
        this.iconView = (ImageView) v.findViewById(R.id.ivIconHourly);
        this.container = (LinearLayout) v.findViewById(R.id.ll_hour);
    }
}
