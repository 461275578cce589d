/*
 * Binds one row of the radar temperature legend for each RadarModel: its min and max temperature
 * and a background colour chosen by position. When the settings say C the values are shown as
 * stored. Otherwise each value is converted with WeatherUtils.convertTemperature, rounded and
 * formatted. The adapter keeps the list and settings references it was given.
 */
package com.bralazo.weather.radar.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralazo.weather.R;
import com.bralazo.weather.common.WeatherUtils;
import com.bralazo.weather.models.AppSettings;
import com.bralazo.weather.models.radar.RadarModel;

import java.util.List;

public class ChartAdapter extends RecyclerView.Adapter<ChartViewHolder> {

    private Context context;
    private List<RadarModel> models;
    private AppSettings settings;

    @Override
    public void onBindViewHolder(ChartViewHolder holder, int position) {
        bindChartHolder(holder, position);
    }

    @Override
    public ChartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createChartHolder(parent, viewType);
    }

    public ChartAdapter(Context context, List<RadarModel> models, AppSettings settings) {
        this.context = context;
        this.models = models;
        this.settings = settings;
    }

    /**
     * Inflates item_chart without attaching it to the parent, because RecyclerView adds the row
     * itself.
     */
    public ChartViewHolder createChartHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chart, parent, false);
        return new ChartViewHolder(this, v);
    }

    public void bindChartHolder(ChartViewHolder holder, int position) {
        // Any unit other than C, ignoring case, goes through the conversion branch.
        if (settings.temperature.equalsIgnoreCase("C")) {
            holder.lowTemperatureText.setText(models.get(position).minTemperature + "");
            holder.highTemperatureText.setText(models.get(position).maxTemperature + "");
        } else {
            // Rounds to a whole number before formatting, so a converted 71.6 is shown as 72.
            long minTempF = Math.round(WeatherUtils.convertTemperature(models.get(position).minTemperature));
            long maxTempF = Math.round(WeatherUtils.convertTemperature(models.get(position).maxTemperature));
            holder.lowTemperatureText.setText(WeatherUtils.formatTemperature(minTempF));
            holder.highTemperatureText.setText(WeatherUtils.formatTemperature(maxTempF));
        }

        // Colours are assigned in bands of three positions (0-2, 3-5, and so on), except 18-19,
        // which is a band of two. Positions above 30 match no branch, so the row keeps whatever
        // background it already had.
        if (position >= 0 && position < 3) {
            holder.chartLayout.setBackgroundColor(context.getResources().getColor(R.color.temp_color3));
        } else if (position < 6) {
            holder.chartLayout.setBackgroundColor(context.getResources().getColor(R.color.temp_color5));
        } else if (position < 9) {
            holder.chartLayout.setBackgroundColor(context.getResources().getColor(R.color.temp_color7));
        } else if (position < 12) {
            holder.chartLayout.setBackgroundColor(context.getResources().getColor(R.color.temp_color9));
        } else if (position < 15) {
            holder.chartLayout.setBackgroundColor(context.getResources().getColor(R.color.color11));
        } else if (position < 18) {
            holder.chartLayout.setBackgroundColor(context.getResources().getColor(R.color.color13));
        } else if (position < 20) {
            holder.chartLayout.setBackgroundColor(context.getResources().getColor(R.color.color15));
        } else if (position < 23) {
            holder.chartLayout.setBackgroundColor(context.getResources().getColor(R.color.color16));
        } else if (position < 26) {
            holder.chartLayout.setBackgroundColor(context.getResources().getColor(R.color.color17));
        } else if (position <= 30) {
            holder.chartLayout.setBackgroundColor(context.getResources().getColor(R.color.color18));
        }
    }

    @Override
    public int getItemCount() {
        return models.size();
    }
}
