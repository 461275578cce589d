/*
 * Supplies ListView rows for a detailed forecast in one of two modes: daily mode counts and reads
 * dailyItems, and any other viewMode counts and reads hourlyItems. Each list mixes forecast models
 * with native ad views, and getItemViewType asks WeatherUtils.isAdPosition which rows are ads, so
 * a list must hold a NativeExpressAdView at those positions and a DataHour or DataDay elsewhere,
 * or the casts in getView throw. getView inflates or recycles a row for its type, keeps a
 * ForecastViewHolder in the view tag, then fills it using the unit, metric and 12-hour flags set
 * at construction.
 */
package com.bralazo.weather.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.NativeExpressAdView;
import com.bralazo.weather.R;
import com.bralazo.weather.common.AdViews;
import com.bralazo.weather.common.DateFormatter;
import com.bralazo.weather.common.WeatherUtils;
import com.bralazo.weather.models.weather.DataDay;
import com.bralazo.weather.models.weather.DataHour;
import com.bralazo.weather.weather.WeatherState;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ForecastListAdapter extends BaseAdapter {
    private ArrayList<Object> hourlyItems;
    private ArrayList<Object> dailyItems;
    private boolean useFahrenheit;
    /**
     * Compared with WeatherState.modeDaily and modeHourly; it must not be null, since equals is
     * called on it.
     */
    private String viewMode;
    private boolean useMetric;
    private boolean use12Hour;
    /**
     * Passed to DateFormatter.formatTime with every timestamp shown as a time or short date.
     */
    private double offset = 0;
    private Context context;
    /**
     * Used only for the daily date label built by formatDay.
     */
    private String timeZone = "";

    public ForecastListAdapter(Context context, ArrayList<Object> hourlyItems,
                               ArrayList<Object> dailyItems, String timeZone, double offset, String viewMode, boolean useFahrenheit,
                               boolean useMetric, boolean use12Hour) {
        this.context = context;
        this.hourlyItems = hourlyItems;
        this.dailyItems = dailyItems;
        this.offset = offset;
        this.timeZone = timeZone;
        this.viewMode = viewMode;
        this.useFahrenheit = useFahrenheit;
        this.useMetric = useMetric;
        this.use12Hour = use12Hour;
    }

    @Override
    public int getCount() {
        // The count includes the ad rows, since they sit in the same list as the forecast items.
        return viewMode.equals(WeatherState.modeDaily) ? dailyItems.size() : hourlyItems.size();
    }

    @Override
    public Object getItem(int i) {
        return viewMode.equals(WeatherState.modeDaily) ? dailyItems.get(i) : hourlyItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids change whenever items shift.
        return i;
    }

    // type 1 rows hold a native ad, type 0 rows hold forecast data
    @Override
    public int getItemViewType(int i) {
        // isAdPosition gets the full count, ads included, so it decides placement over the mixed
        // list.
        return WeatherUtils.isAdPosition(i, this.getCount()) ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the number of distinct values getItemViewType returns, 0 and 1, because
        // ListView keeps a separate pool of recycled rows per type.
        return 2;
    }


    @Override
    @SuppressLint("SetTextI18n")
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View view;
        // ListView only hands back a convertView of the same type, so the tag cast in each else
        // branch finds a holder built for that kind of row.
        if (this.getItemViewType(i) == 1) {
            ForecastViewHolder holder;
            if (convertView == null) {
                holder = new ForecastViewHolder(this);
                view = LayoutInflater.from(context).inflate(R.layout.native_ads_layout, viewGroup, false);
                holder.adsContainer = (ViewGroup) view.findViewById(R.id.ll_ads_container);
                // Empties the newly inflated container so showAd starts with no children.
                holder.adsContainer.removeAllViews();
                AdViews.showAd(holder.adsContainer,
                        (NativeExpressAdView) this.getItem(i));
                view.setTag(holder);
            } else {
                holder = (ForecastViewHolder) convertView.getTag();
                view = convertView;
                // A recycled row shows the ad of its new position.
                AdViews.showAd(holder.adsContainer, (NativeExpressAdView) this.getItem(i));
            }
            // Runs for new and recycled ad rows alike.
            holder.adsContainer.setBackgroundDrawable(null);
        } else {
            ForecastViewHolder holder;
            if (convertView == null) {
                holder = new ForecastViewHolder(this);
                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = layoutInflater.inflate(R.layout.item_list_details_wethear, null);

                holder.timeText = view.findViewById(R.id.tvTimeHour);
                holder.dateText = view.findViewById(R.id.tvDateHourly);
                holder.humidityText = view.findViewById(R.id.tvHumidity);
                holder.precipitationText = view.findViewById(R.id.tvPrecipitation);
                holder.windSpeedText = view.findViewById(R.id.tvWidSpeed);
                holder.feelsLikeText = view.findViewById(R.id.tvWillChill);
                holder.dewPointText = view.findViewById(R.id.tvDewPoint);
                holder.cloudCoverText = view.findViewById(R.id.tvCloudCover);
                holder.pressureText = view.findViewById(R.id.tvPressure);
                holder.iconView = view.findViewById(R.id.ivWeather);
                holder.temperatureText = view.findViewById(R.id.tvTemperature);
                holder.minTempText = view.findViewById(R.id.tvMinTemperature);
                holder.maxTempText = view.findViewById(R.id.tvMaxTemperature);
                holder.windDirectionText = view.findViewById(R.id.tvWindDrect);
                holder.dayText = view.findViewById(R.id.tvDay);
                holder.temperatureTypeText = view.findViewById(R.id.tvTypeTemperature);
                holder.temperatureLayout = view.findViewById(R.id.llTemperature);
                holder.minMaxLayout = view.findViewById(R.id.llMinMaxTemperature);
                holder.blurView = view.findViewById(R.id.img_blur);

                // The holder travels with the view, so a recycled row skips the findViewById
                // lookups.
                view.setTag(holder);
            } else {
                holder = (ForecastViewHolder) convertView.getTag();
                view = convertView;
            }
            // Reset on every bind because a recycled data row may have been filled in either mode.
            holder.blurView.setVisibility(View.GONE);
            holder.dateText.setVisibility(View.VISIBLE);
            // Hourly rows hide the day label and show one temperature instead of the min/max pair.
            if (viewMode.equals(WeatherState.modeHourly)) {
                DataHour item = (DataHour) hourlyItems.get(i);
                holder.dayText.setVisibility(View.GONE);
                holder.temperatureLayout.setVisibility(View.VISIBLE);
                holder.minMaxLayout.setVisibility(View.GONE);
                // Fahrenheit shows the stored values rounded with an "F" unit label; otherwise
                // each value passes through toCelsius before rounding and the label is "C".
                if (useFahrenheit) {
                    holder.dewPointText.setText(String.valueOf(Math.round(item.getDewPoint())));
                    holder.feelsLikeText.setText(String.valueOf(Math.round(item.getApparentTemperature())));
                    holder.temperatureText.setText(String.valueOf(Math.round(item.getTemperature())));
                    holder.temperatureTypeText.setText("F");
                } else {
                    holder.dewPointText.setText(String.valueOf(Math.round(WeatherUtils.toCelsius(item.getDewPoint()))));
                    holder.feelsLikeText.setText(String.valueOf(Math.round(WeatherUtils.toCelsius(item.getApparentTemperature()))));
                    holder.temperatureText.setText(String.valueOf(Math.round(WeatherUtils.toCelsius(item.getTemperature()))));
                    holder.temperatureTypeText.setText("C");
                }

                if (useMetric) {
                    // Prints at most six decimals and drops trailing zeros, so 1.50 shows as "1.5"
                    // and 2.0 as "2".
                    DecimalFormat df = new DecimalFormat("#.######");

                    holder.precipitationText.setText(df.format(WeatherUtils.toMillimeters(item.getPrecipIntensity())) + " mm");
                    holder.windSpeedText.setText(Math.round(WeatherUtils.toKmPerHour(item.getWindSpeed())) + " km/h");
                } else {
                    // Inches print as the raw double, for example 0.02 becomes "0.02 in".
                    holder.precipitationText.setText(item.getPrecipIntensity() + " in");
                    holder.windSpeedText.setText(Math.round(item.getWindSpeed()) + " mi/h");
                }
                if (!use12Hour) {
                    // getTime is multiplied by 1000 into milliseconds; "HH:mm" gives 24-hour text
                    // such as "14:05", while "hh:mm a" gives 12-hour text with an AM/PM marker.
                    holder.timeText.setText(DateFormatter.formatTime(item.getTime() * 1000L, offset, "HH:mm"));
                } else {
                    holder.timeText.setText(DateFormatter.formatTime(item.getTime() * 1000L, offset, "hh:mm a"));
                }
                holder.dateText.setText(WeatherUtils.formatDate(context, item.getTime() * 1000L));
                // The fraction is scaled to a percentage: 0.456 becomes 45.6, which rounds to 46
                // and shows as "46 %".
                holder.cloudCoverText.setText(Math.round(item.getCloudCover() * 100.0) + " %");
                holder.humidityText.setText(Math.round(item.getHumidity() * 100.0) + " %");
                holder.pressureText.setText(Math.round(item.getPressure()) + "mbar");
                holder.iconView.setImageResource(WeatherUtils.getDetailIconRes(item.getIcon()));
                holder.windDirectionText.setText(WeatherUtils.getWindDirection(item.getWindBearing(), context));

            }
            // A separate if rather than an else; a viewMode matching neither mode leaves the row
            // with only the resets above.
            if (viewMode.equals(WeatherState.modeDaily)) {
                DataDay item = (DataDay) dailyItems.get(i);
                holder.dayText.setVisibility(View.VISIBLE);
                holder.temperatureLayout.setVisibility(View.GONE);
                holder.minMaxLayout.setVisibility(View.VISIBLE);
                if (useFahrenheit) {
                    // Feels-like shows only the maximum apparent temperature for the day.
                    holder.feelsLikeText.setText(String.valueOf(Math.round(item.getApparentTemperatureMax())));
                    holder.dewPointText.setText(String.valueOf(Math.round(item.getDewPoint())));
                    holder.maxTempText.setText(String.valueOf(Math.round(item.getTemperatureMax())));
                    holder.minTempText.setText(String.valueOf(Math.round(item.getTemperatureMin())));
                } else {
                    holder.feelsLikeText.setText(String.valueOf(Math.round(WeatherUtils.toCelsius(item.getApparentTemperatureMax()))));
                    holder.dewPointText.setText(String.valueOf(Math.round(WeatherUtils.toCelsius(item.getDewPoint()))));
                    holder.maxTempText.setText(String.valueOf(Math.round(WeatherUtils.toCelsius(item.getTemperatureMax()))));
                    holder.minTempText.setText(String.valueOf(Math.round(WeatherUtils.toCelsius(item.getTemperatureMin()))));
                }
                if (useMetric) {
                    DecimalFormat df = new DecimalFormat("#.######");

                    holder.precipitationText.setText(df.format(WeatherUtils.toMillimeters(item.getPrecipIntensity())) + " mm");
                    holder.windSpeedText.setText(Math.round(WeatherUtils.toKmPerHour(item.getWindSpeed())) + " km/h");
                } else {
                    holder.precipitationText.setText(item.getPrecipIntensity() + " in");
                    holder.windSpeedText.setText(Math.round(item.getWindSpeed()) + " mi/h");
                }
                holder.cloudCoverText.setText(Math.round(item.getCloudCover() * 100.0) + " %");
                // formatDay takes the raw seconds value and the time zone, while timeText below
                // uses milliseconds with offset.
                String dateStr = WeatherUtils.formatDay(item.getTime(), timeZone, context);
                // The day label stays visible but empty; the date text carries the formatted day.
                holder.dayText.setText("");
                holder.dateText.setText(dateStr);
                // "MM/dd" gives a short date such as "03/07".
                holder.timeText.setText(DateFormatter.formatTime(item.getTime() * 1000L, offset, "MM/dd"));
                holder.humidityText.setText(Math.round(item.getHumidity() * 100.0) + " %");
                holder.pressureText.setText(Math.round(item.getPressure()) + "mbar");
                // The single temperature is hidden as well as its layout; the min/max layout shows
                // the day's range.
                holder.temperatureText.setVisibility(View.GONE);
                holder.iconView.setImageResource(WeatherUtils.getDetailIconRes(item.getIcon()));
                holder.windDirectionText.setText(WeatherUtils.getWindDirection(item.getWindBearing(), context));
            }
        }
        return view;
    }

}
