/*
 * Fills RecyclerView rows built from item_hour_view with one DataHour each, showing its icon, a
 * rounded temperature and a time label. Temperatures are shown as stored when keepUnits is true
 * and otherwise through WeatherUtils.toCelsius; times come from seconds turned into milliseconds
 * and formatted with offset as 24-hour or 12-hour text. Each bind attaches a click listener that
 * calls expandListener and a touch listener that reports the row position to touchListener.
 */
package com.bralazo.weather.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralazo.weather.R;
import com.bralazo.weather.common.DateFormatter;
import com.bralazo.weather.common.WeatherUtils;
import com.bralazo.weather.models.weather.DataHour;
import com.bralazo.weather.weather.ItemTouchCallback;
import com.bralazo.weather.weather.ViewClickCallback;

import java.util.ArrayList;

public class HourAdapter extends RecyclerView.Adapter {
    private double offset = 0;
    private boolean keepUnits;
    private boolean use12Hour;
    private ArrayList<DataHour> hours;
    ViewClickCallback expandListener;
    ItemTouchCallback touchListener;
    protected Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds only because every holder comes from createHourView.
        bindHour((HourViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHourView(parent, viewType);
    }

    public HourAdapter(Context context, ArrayList<DataHour> hours, double offset,
                       boolean keepUnits, boolean use12Hour,
                       ViewClickCallback expandListener, ItemTouchCallback touchListener) {
        this.context = context;
        this.offset = offset;
        this.hours = hours;
        this.use12Hour = use12Hour;
        this.keepUnits = keepUnits;
        this.expandListener = expandListener;
        this.touchListener = touchListener;
    }

    public HourViewHolder createHourView(ViewGroup parent, int viewType) {
        // viewType is ignored; attachToRoot is false because RecyclerView adds the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hour_view, parent, false);
        return new HourViewHolder(this, v);
    }

    public void bindHour(final HourViewHolder holder, final int position) {
        DataHour hour = hours.get(position);
        holder.iconView.setImageResource(WeatherUtils.getIconRes(hour.getIcon()));

        if (keepUnits) {
            holder.temperatureText.setText(String.valueOf(Math.round(hour.getTemperature())));
        } else {
            holder.temperatureText.setText(String.valueOf(Math.round(WeatherUtils.toCelsius(hour.getTemperature()))));
        }

        // The L suffix keeps the product in long arithmetic; 1,500,000,000 seconds times 1000
        // would overflow an int.
        long timeMillis = hour.getTime() * 1000L;
        if (!use12Hour) {
            holder.timeText.setText(DateFormatter.formatTime(timeMillis, offset, "HH:mm"));
        } else {
            holder.timeText.setText(DateFormatter.formatTime(timeMillis, offset, "hh:mm a"));
        }

        // New listeners replace any left on a recycled holder.
        holder.container.setOnClickListener(new HourClickListener(this));
        // The position is fixed at bind time and handed to touchListener on each touch.
        holder.container.setOnTouchListener(new HourTouchListener(this, position));
    }

    @Override
    public int getItemCount() {
        return hours.size();
    }
}
