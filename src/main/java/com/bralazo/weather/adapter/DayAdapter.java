/*
 * Fills RecyclerView rows inflated from item_day with one DataDay each: onCreateViewHolder builds
 * a DayViewHolder, and onBindViewHolder sets the day label, icon and min/max temperatures, then
 * attaches click listeners that call back through expandListener and itemListener. The label is
 * formatted in the given time zone, and temperatures are shown as stored when useFahrenheit is
 * true, otherwise passed through WeatherUtils.toCelsius. Either callback may be null; the
 * listeners check before calling.
 */
package com.bralazo.weather.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralazo.weather.R;
import com.bralazo.weather.common.WeatherUtils;
import com.bralazo.weather.models.weather.DataDay;
import com.bralazo.weather.weather.ViewClickCallback;
import com.bralazo.weather.weather.RowClickCallback;

import java.util.ArrayList;

/**
 * Adapter for list of days
 */
public class DayAdapter extends RecyclerView.Adapter {
    private boolean useFahrenheit;
    private ArrayList<DataDay> days;
    protected Context context;
    private String timeZone;
    ViewClickCallback expandListener;
    RowClickCallback itemListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds only because every holder comes from createDayView.
        bindDay((DayViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDayView(parent, viewType);
    }

    public DayAdapter(Context context, ArrayList<DataDay> days,
                      String timeZone, boolean useFahrenheit, ViewClickCallback expandListener, RowClickCallback itemListener) {
        this.context = context;
        this.days = days;
        this.timeZone = timeZone;
        this.useFahrenheit = useFahrenheit;
        this.expandListener = expandListener;
        this.itemListener = itemListener;
    }

    /**
     * viewType is ignored, so every row uses the same layout; attachToRoot is false because
     * RecyclerView adds the row itself.
     */
    public DayViewHolder createDayView(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_day, parent, false);
        return new DayViewHolder(this, v);
    }

    public void bindDay(final DayViewHolder holder, final int position) {
        DataDay day = days.get(position);
        final String dateStr = WeatherUtils.formatDay(day.getTime(), timeZone, context);

        // the day label is underlined when it can be clicked
        if (itemListener != null) {
            // On Android N and newer the flag-taking overload of Html.fromHtml is used; older
            // versions only have the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                holder.dayText.setText(Html.fromHtml("<u>" + dateStr + "</u>", Html.FROM_HTML_MODE_LEGACY));
            else holder.dayText.setText(Html.fromHtml("<u>" + dateStr + "</u>"));
        } else holder.dayText.setText(dateStr);

        holder.iconView.setImageResource(WeatherUtils.getIconRes(day.getIcon()));

        // Rounded once for the padding test below; the text rounds the same value again, so both
        // agree.
        long maxTempreture = Math.round(day.getTemperatureMax());
        long minTempreture = Math.round(day.getTemperatureMin());


        if (useFahrenheit) {
            // Values from 0 to 9 get a leading zero: 7.4 rounds to 7 and shows "07", 12 shows
            // "12", and -3 stays "-3".
            if (minTempreture < 10 && minTempreture >= 0) {
                holder.minTempText.setText("0" + Math.round(day.getTemperatureMin()));
            } else {
                holder.minTempText.setText("" + Math.round(day.getTemperatureMin()));
            }
            if (maxTempreture < 10 && maxTempreture >= 0) {
                holder.maxTempText.setText("0" + Math.round(day.getTemperatureMax()));
            } else {
                holder.maxTempText.setText("" + Math.round(day.getTemperatureMax()));
            }
        } else {

            // Converted before rounding, so the padding test checks the same number that is
            // displayed.
            long temperetureMax = Math.round(WeatherUtils.toCelsius(day.getTemperatureMax()));
            long temperetureMin = Math.round(WeatherUtils.toCelsius(day.getTemperatureMin()));
            if (temperetureMax < 10 && temperetureMax >= 0) {
                holder.maxTempText.setText("0" + Math.round(WeatherUtils.toCelsius(day.getTemperatureMax())));
            } else {
                holder.maxTempText.setText("" + Math.round(WeatherUtils.toCelsius(day.getTemperatureMax())));
            }
            if (temperetureMin < 10 && temperetureMin >= 0) {
                holder.minTempText.setText("0" + Math.round(WeatherUtils.toCelsius(day.getTemperatureMin())));
            } else {
                holder.minTempText.setText("" + Math.round(WeatherUtils.toCelsius(day.getTemperatureMin())));
            }
        }

        // New listeners are set on each bind, replacing those a recycled holder still carries.
        holder.container.setOnClickListener(new DayExpandClickListener(this));
        // The position is fixed when the row is bound and passed to itemListener on click.
        holder.dayText.setOnClickListener(new DayItemClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        return days.size();
    }
}
