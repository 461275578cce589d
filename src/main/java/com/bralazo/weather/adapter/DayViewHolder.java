/*
 * Keeps the child views of one item_day row so DayAdapter.bindDay can fill them without repeated
 * lookups. The casts need tvDayItem, tvMinTemperature and tvMaxTemperature to be TextViews,
 * ivIconDay an ImageView and rl_day a RelativeLayout; any other widget type throws
 * ClassCastException when the holder is built.
 */
package com.bralazo.weather.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralazo.weather.R;

public class DayViewHolder extends RecyclerView.ViewHolder {
    final DayAdapter owner;
    public TextView dayText;
    public TextView minTempText;
    public TextView maxTempText;
    public ImageView iconView;
    public RelativeLayout container;

    public DayViewHolder(DayAdapter dayAdapter, View v) {
        super(v);
        owner = dayAdapter;
        this.dayText = (TextView) v.findViewById(R.id.tvDayItem);
        this.minTempText = (TextView) v.findViewById(R.id.tvMinTemperature);
        this.maxTempText = (TextView) v.findViewById(R.id.tvMaxTemperature);
        this.iconView = (ImageView) v.findViewById(R.id.ivIconDay);
        this.container = (RelativeLayout) v.findViewById(R.id.rl_day);
    }
}
