/*
 * Builds and binds the two pages of a lock screen that runs from a Service. Page 0 gets the clock,
 * date, current conditions, an hourly strip, the unlock bar and the settings and open-app icons.
 * Page 1 gets detailed conditions, hourly and daily lists and ad slots. The constructor parses the
 * location's time offset and creates the banner and left native ads into shared static
 * WeatherState fields, which the page binders later place into their containers. Unit and
 * time-format choices are read again from PreferenceHelper string flags each time a page binds.
 * Helpers that start or stop the lock service, send the unlock broadcast and set or cancel daily
 * alarms are package-private, for the small listener objects built here, each of which receives
 * this adapter.
 */
package com.bralazo.weather.adapter;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bralazo.weather.R;
import com.bralazo.weather.activities.SettingActivity;
import com.bralazo.weather.common.AdViews;
import com.bralazo.weather.common.AppOpsChecker;
import com.bralazo.weather.common.DateFormatter;
import com.bralazo.weather.common.WeatherUtils;
import com.bralazo.weather.database.PreferenceHelper;
import com.bralazo.weather.models.weather.Currently;
import com.bralazo.weather.models.weather.DataDay;
import com.bralazo.weather.models.weather.DataHour;
import com.bralazo.weather.models.weather.WeatherEntity;
import com.bralazo.weather.service.AlarmService;
import com.bralazo.weather.service.ServiceLockScreen;
import com.bralazo.weather.weather.LockScreenHost;
import com.bralazo.weather.weather.ItemTouchCallback;
import com.bralazo.weather.weather.ViewClickCallback;
import com.bralazo.weather.weather.UnlockBar;
import com.bralazo.weather.weather.WeatherState;
import com.bralazo.weather.weather.listener.banner.TemperatureUnitListener;
import com.bralazo.weather.weather.listener.dialog.DistanceUnitListener;
import com.bralazo.weather.weather.listener.lockscreen.TimeFormatListener;
import com.bralazo.weather.weather.notifier.DistanceNotifier;
import com.bralazo.weather.weather.notifier.TemperatureNotifier;
import com.bralazo.weather.weather.notifier.TimeFormatNotifier;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Two-page lock-screen pager. The constructor registers this object with three notifier hubs
 * and with a minute-tick receiver. destroyItem undoes the hub registrations and release() undoes
 * the receiver, so both must run when the pager is discarded.
 */
public class LockScreenPagerAdapter extends PagerAdapter implements
        TemperatureUnitListener, DistanceUnitListener, TimeFormatListener, ItemTouchCallback {

    /**
     * The Service passed to the constructor. It is used for inflation, preferences, the tick
     * receiver, dialogs, services and alarms.
     */
    Context context;
    ViewClickCallback actionListener;
    RefreshCallback navigator;
    LockScreenHost lockScreenHost;
    private WeatherEntity weatherEntity;
    private String locationName;
    /**
     * Passed to DateFormatter for sunrise and sunset and to HourAdapter. The clock and the date on
     * page 0 do not use it.
     */
    private double timeOffset = 0;
    /**
     * Built at field initialisation with this adapter, so it already exists when the constructor
     * registers it.
     */
    private BroadcastReceiver timeTickReceiver = new ClockTickReceiver(this);
    AppOpsChecker notificationChecker;
    private ViewPager viewPager;

    public LockScreenPagerAdapter(Service context, WeatherEntity weatherEntity,
                           String locationName, ViewClickCallback actionListener,
                           RefreshCallback navigator, LockScreenHost lockScreenHost, AppOpsChecker notificationChecker,
                           ViewPager viewPager) {
        super();
        this.context = context;
        this.weatherEntity = weatherEntity;
        this.actionListener = actionListener;
        this.navigator = navigator;
        this.lockScreenHost = lockScreenHost;
        this.locationName = locationName;
        TemperatureNotifier.register(this);
        DistanceNotifier.register(this);
        TimeFormatNotifier.register(this);
        this.notificationChecker = notificationChecker;
        this.viewPager = viewPager;
        // ACTION_TIME_TICK is broadcast once a minute and reaches only receivers registered in
        // code like this. The registration stays until release() is called.
        this.context.registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        // Both ads are created before any page exists, because the binders only read them back
        // from WeatherState.
        loadNativeAd();
        loadBannerAd();
        if (weatherEntity != null) {
            try {
                // Stays 0 when the entity is null or its offset is not a number; "5.5" is five
                // and a half hours.
                timeOffset = Double.parseDouble(weatherEntity.getOffset());
            } catch (NumberFormatException | NullPointerException e) {
            }
        }
    }

    public void release() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so a second release() call is logged instead of thrown.
        try {
            context.unregisterReceiver(timeTickReceiver);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    private void loadBannerAd() {
        // Writes the shared static field and replaces any banner an earlier adapter instance
        // stored there.
        WeatherState.bannerAd = AdViews.createBannerAd(context, new BannerAdVisibilityListener(this));
    }

    private void loadNativeAd() {
        WeatherState.lockLeftAd = AdViews.createNativeExpressAd(context, new LeftNativeAdVisibilityListener(this));
    }

    @Override
    public int getCount() {
        // The page count is fixed, so instantiateItem is only asked for positions 0 and 1.
        return 2;
    }

    /**
     * The three refresh callbacks leave bound views as they are. New units or formats show only
     * when a page is bound again.
     */
    @Override
    public void refreshTemperature() {

    }

    @Override
    public void refreshDistance() {

    }

    @Override
    public void refreshTimeFormat() {

    }


    @Override
    public void onItemTouch(View v, int position) {
        // Stops the pager from intercepting the current touch sequence, so a touched child such as
        // a horizontal hourly list keeps the gesture and does not switch pages. Both HourAdapter
        // instances receive this object.
        viewPager.requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // This placeholder is returned unattached only for positions other than 0 and 1, which
        // getCount rules out.
        View view = new View(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        switch (position) {
            case 0: {
                view = inflater.inflate(R.layout.fragment_lock_screen_banner, null);
                assert view != null;
                // Each page gets a fresh WeatherPageViews, so each page also keeps its own
                // settings dialog.
                container.addView(view, 0);
                // Position 0 inflates the banner layout but fills it through bindHomeViews.
                // Position 1 does the reverse, using bindBannerViews.
                WeatherPageViews container0 = new WeatherPageViews(this);
                bindHomeViews(view, container0);
                break;
            }
            case 1: {
                view = inflater.inflate(R.layout.fragment_lock_screen_home, null);
                assert view != null;
                container.addView(view, 1);
                WeatherPageViews container1 = new WeatherPageViews(this);
                bindBannerViews(view, container1);
                break;
            }
        }
        return view;
    }

    private void bindBannerViews(View view, WeatherPageViews weatherPageViews) {
        // Nothing is bound while weatherEntity is null. There is no catch here, so an empty daily
        // list makes get(0) throw out of instantiateItem.
        if (weatherEntity != null) {
            // Boolean.parseBoolean returns true only for "true" in any letter case. Any other
            // value, including null, gives false, which means Celsius, inches with mi/h, and a
            // 24-hour clock.
            boolean temperatureUnit = Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_TEMPERATURE", context));
            boolean distanceUnit = Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_DISTANCE", context));
            boolean formatType = Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_TIME_FORMAT", context));

            weatherPageViews.bannerAdContainer = (LinearLayout) view.findViewById(R.id.ll_ads_banner_lock_screen);
            weatherPageViews.topNativeAdContainer = (LinearLayout) view.findViewById(R.id.ll_native_adview_lock_top);
            weatherPageViews.bottomNativeAdContainer = (LinearLayout) view.findViewById(R.id.ll_native_adview_lock_botton);

            // The shared ad views go into their containers first. Listeners are attached after
            // that, and only to ads that exist.
            AdViews.showAd(weatherPageViews.bannerAdContainer, WeatherState.bannerAd);

            AdViews.showAd(weatherPageViews.topNativeAdContainer, WeatherState.nativeTopAd);
            AdViews.showAd(weatherPageViews.bottomNativeAdContainer, WeatherState.nativeBottomAd);

            // Only bannerAd and lockLeftAd are created in this class, so the top and bottom native
            // ads may still be null here.
            if (WeatherState.nativeTopAd != null) {
                WeatherState.nativeTopAd.setAdListener(new TopNativeAdOpenedListener(this));
            }
            if (WeatherState.nativeBottomAd != null) {
                WeatherState.nativeBottomAd.setAdListener(new BottomNativeAdOpenedListener(this));
            }

            if (WeatherState.bannerAd != null) {
                WeatherState.bannerAd.setOnClickListener(new BannerAdClickListener(this));
            }

            weatherPageViews.detailsTemperatureText = (TextView) view.findViewById(R.id.tv_temperature_lock_details);
            weatherPageViews.detailsUnitText = (TextView) view.findViewById(R.id.tv_type_temperature_details);
            weatherPageViews.detailsMaxText = (TextView) view.findViewById(R.id.tv_temperature_max_lock_details);
            weatherPageViews.detailsMinText = (TextView) view.findViewById(R.id.tv_temperature_min_lock_details);
            weatherPageViews.windDirectionText = (TextView) view.findViewById(R.id.tv_wind_details);
            weatherPageViews.detailsWindSpeedText = (TextView) view.findViewById(R.id.tv_wind_speed_details);
            weatherPageViews.detailsSummaryText = (TextView) view.findViewById(R.id.tv_summary_details);
            weatherPageViews.weatherIcon = (ImageView) view.findViewById(R.id.iv_precip_type_lock_details);
            weatherPageViews.dailyList = (RecyclerView) view.findViewById(R.id.rv_day_lock_details);
            weatherPageViews.hourlyList = (RecyclerView) view.findViewById(R.id.rv_hour_lock_details);
            weatherPageViews.cityText = (TextView) view.findViewById(R.id.tv_name_lock);
            weatherPageViews.humidityText = (TextView) view.findViewById(R.id.tvHumidityLock);
            weatherPageViews.precipitationText = (TextView) view.findViewById(R.id.tvPrecipitationLock);
            weatherPageViews.feelsLikeText = (TextView) view.findViewById(R.id.tvWindChillLock);
            weatherPageViews.sunriseText = (TextView) view.findViewById(R.id.tvSunriseLock);
            weatherPageViews.dewPointText = (TextView) view.findViewById(R.id.tvDewPointLock);
            weatherPageViews.cloudCoverText = (TextView) view.findViewById(R.id.tvCloudCoverLock);
            weatherPageViews.pressureText = (TextView) view.findViewById(R.id.tvPressureLock);
            weatherPageViews.sunsetText = (TextView) view.findViewById(R.id.tvSunsetLock);
            weatherPageViews.mainWeatherIcon = (ImageView) view.findViewById(R.id.iv_weather_details_lock);
            weatherPageViews.shareIcon = (ImageView) view.findViewById(R.id.iv_share_details_lock);
            weatherPageViews.rateIcon = (ImageView) view.findViewById(R.id.iv_rate_details_lock);

            Currently currently = weatherEntity.getCurrently();
            ArrayList<DataDay> dataList = weatherEntity.getDaily().getData();
            ArrayList<DataHour> dataHour = weatherEntity.getHourly().getData();
            DataDay dataDay = weatherEntity.getDaily().getData().get(0);
            String timeZone = weatherEntity.getTimezone();

            weatherPageViews.cityText.setText(locationName);
            weatherPageViews.cityText.setSelected(true);
            weatherPageViews.shareIcon.setOnClickListener(new ShareIconClickListener(this));
            weatherPageViews.rateIcon.setOnClickListener(new RateIconClickListener(this));

            // The cloud fraction is scaled to a percentage and rounded, so 0.734 becomes "73 %".
            // Humidity below works the same way.
            weatherPageViews.cloudCoverText.setText(Math.round((currently.getCloudCover() * 100)) + " %");

            weatherPageViews.weatherIcon.setImageResource(WeatherUtils.iconResource(currently.getIcon()));
            weatherPageViews.mainWeatherIcon.setImageResource(WeatherUtils.iconResource(currently.getIcon()));
            weatherPageViews.humidityText.setText(Math.round((currently.getHumidity() * 100)) + " %");
            // Pressure is only rounded, so 1013.4 gives "1013 mbar".
            weatherPageViews.pressureText.setText(Math.round((currently.getPressure())) + " mbar");

            weatherPageViews.detailsSummaryText.setText(WeatherUtils.formatSummary(currently.getSummary(), context));

            weatherPageViews.windDirectionText.setText(WeatherUtils.getWindDirection(currently.getWindBearing(), context));

            // When formatType is false the times use the 24-hour pattern. When it is true they use
            // the 12-hour pattern with an am/pm marker.
            if (!formatType) {
                // Multiplying by 1000L turns the seconds into milliseconds and keeps the product
                // in long arithmetic even if the getter returns an int.
                weatherPageViews.sunriseText.setText(DateFormatter.formatTime(weatherEntity.getDaily().getData().get(0).getSunriseTime() * 1000L, timeOffset, "HH:mm"));
                weatherPageViews.sunsetText.setText(DateFormatter.formatTime(weatherEntity.getDaily().getData().get(0).getSunsetTime() * 1000L, timeOffset, "HH:mm"));
            } else {
                weatherPageViews.sunriseText.setText(DateFormatter.formatTime(weatherEntity.getDaily().getData().get(0).getSunriseTime() * 1000L, timeOffset, "hh:mm a"));
                weatherPageViews.sunsetText.setText(DateFormatter.formatTime(weatherEntity.getDaily().getData().get(0).getSunsetTime() * 1000L, timeOffset, "hh:mm a"));
            }

            if (distanceUnit) {
                // The pattern keeps up to six decimal places and drops trailing zeros, so 1.50
                // becomes "1.5" and 0 becomes "0".
                DecimalFormat oneDecimal = new DecimalFormat("#.######");
                weatherPageViews.precipitationText.setText(oneDecimal.format(WeatherUtils.toMillimeters(currently.getPrecipIntensity())) + " mm");
                weatherPageViews.detailsWindSpeedText.setText(Math.round(WeatherUtils.toKilometersPerHour(currently.getWindSpeed())) + " km/h");
            } else {
                // The imperial branch prints the raw double through string concatenation, so zero
                // shows as "0.0 in".
                weatherPageViews.precipitationText.setText(currently.getPrecipIntensity() + " in");
                weatherPageViews.detailsWindSpeedText.setText(Math.round(currently.getWindSpeed()) + " mi/h");
            }

            // When true, the entity's values are shown as they are and labelled "f". When false,
            // each value goes through toCelsius and is labelled "c".
            if (temperatureUnit) {
                weatherPageViews.dewPointText.setText(Math.round((currently.getDewPoint())) + "");
                weatherPageViews.feelsLikeText.setText(Math.round(currently.getApparentTemperature()) + "");
                weatherPageViews.detailsUnitText.setText("f");
                weatherPageViews.detailsTemperatureText.setText(Math.round(currently.getTemperature()) + "");
                weatherPageViews.detailsMinText.setText(Math.round((dataDay.getTemperatureMin())) + "");
                weatherPageViews.detailsMaxText.setText(Math.round((dataDay.getTemperatureMax())) + "");
            } else {
                weatherPageViews.dewPointText.setText(Math.round(WeatherUtils.toCelsius(currently.getDewPoint())) + "");
                weatherPageViews.feelsLikeText.setText(Math.round(WeatherUtils.toCelsius(currently.getApparentTemperature())) + "");
                weatherPageViews.detailsUnitText.setText("c");
                // single-digit positive temperatures get a leading zero
                boolean head = Math.round(WeatherUtils.toCelsius(currently.getTemperature())) < 10;
                boolean end = Math.round(WeatherUtils.toCelsius(currently.getTemperature())) > 0;
                if (head & end) {
                    weatherPageViews.detailsTemperatureText.setText("0" + Math.round(WeatherUtils.toCelsius(currently.getTemperature())) + "");
                } else {
                    weatherPageViews.detailsTemperatureText.setText(Math.round(WeatherUtils.toCelsius(currently.getTemperature())) + "");
                }
                weatherPageViews.detailsMinText.setText(Math.round(WeatherUtils.toCelsius(dataDay.getTemperatureMin())) + "");
                weatherPageViews.detailsMaxText.setText(Math.round(WeatherUtils.toCelsius(dataDay.getTemperatureMax())) + "");
            }
            // The hourly list gets the numeric offset and this adapter. The daily list below gets
            // the timezone string and two nulls.
            HourAdapter detailsHourAdapter = new HourAdapter(context, dataHour, timeOffset, temperatureUnit, formatType, null, this);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            weatherPageViews.hourlyList.setLayoutManager(mLayoutManager);
            weatherPageViews.hourlyList.setItemAnimator(new DefaultItemAnimator());
            weatherPageViews.hourlyList.setAdapter(detailsHourAdapter);
            detailsHourAdapter.notifyDataSetChanged();

            DayAdapter detailsDayAdapter = new DayAdapter(context, dataList, timeZone, temperatureUnit, null, null);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            weatherPageViews.dailyList.setLayoutManager(layoutManager);
            weatherPageViews.dailyList.setItemAnimator(new DefaultItemAnimator());
            // With nested scrolling off, the vertical daily list moves with its scrolling parent
            // instead of scrolling on its own.
            weatherPageViews.dailyList.setNestedScrollingEnabled(false);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The 600-pixel minimum height applies only on API 23 and later.
                weatherPageViews.dailyList.setMinimumHeight(600);
            }
            weatherPageViews.dailyList.setAdapter(detailsDayAdapter);
            detailsDayAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Everything runs inside a catch-all, so an exception logs and leaves the rest of page 0
     * unbound. The clock views, the unlock bar and both icons are bound even when weatherEntity is
     * null, while the weather fields need an entity.
     */
    private void bindHomeViews(View view, WeatherPageViews weatherPageViews) {
        try {
            boolean temperatureUnit = Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_TEMPERATURE", context));
            boolean distanceUnit = Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_DISTANCE", context));
            boolean formatType = Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_TIME_FORMAT", context));

            weatherPageViews.leftNativeAdContainer = (LinearLayout) view.findViewById(R.id.ll_native_lock_left);
            AdViews.showAd(weatherPageViews.leftNativeAdContainer, WeatherState.lockLeftAd);

            weatherPageViews.summaryText = (TextView) view.findViewById(R.id.tv_summary_lock);
            weatherPageViews.unitText = (TextView) view.findViewById(R.id.tv_type_temperate_lock);
            weatherPageViews.clockText = (TextView) view.findViewById(R.id.tv_time_hour_lock);
            weatherPageViews.amPmText = (TextView) view.findViewById(R.id.tv_type_time_lock_home);
            weatherPageViews.dateText = (TextView) view.findViewById(R.id.tv_time_day_lock);
            weatherPageViews.temperatureText = (TextView) view.findViewById(R.id.tv_temperature_lock);
            weatherPageViews.maxTempText = (TextView) view.findViewById(R.id.tv_temperature_max_lock);
            weatherPageViews.minTempText = (TextView) view.findViewById(R.id.tv_temperature_min_lock);
            weatherPageViews.windSpeedText = (TextView) view.findViewById(R.id.tv_wind_speed);
            weatherPageViews.thumbnailWeatherIcon = (ImageView) view.findViewById(R.id.iv_thumbnail_weather);
            weatherPageViews.hourWeatherList = (RecyclerView) view.findViewById(R.id.rv_hour_weather);
            weatherPageViews.settingsIcon = (ImageView) view.findViewById(R.id.iv_setting_lock);
            weatherPageViews.openAppIcon = (ImageView) view.findViewById(R.id.iv_camera_lock);
            weatherPageViews.addressText = (TextView) view.findViewById(R.id.tv_address_lock);
            weatherPageViews.unlockBar = (UnlockBar) view.findViewById(R.id.iv_unlock);

            // Keeps the clock views in fields so updateTime can redraw them later. The most recent
            // bind of page 0 wins.
            hourView = weatherPageViews.clockText;
            ampmView = weatherPageViews.amPmText;

            // The unlock bar is reset on every bind, so a rebuilt page starts from its initial
            // state.
            weatherPageViews.unlockBar.reset();
            weatherPageViews.unlockBar.setOnUnlockListener(new UnlockListener(this));
            weatherPageViews.unlockBar.setOnTouchListener(new ScrollTouchListener(this));

            weatherPageViews.settingsIcon.setOnClickListener(new SettingsIconClickListener(this, weatherPageViews));
            weatherPageViews.openAppIcon.setOnClickListener(new OpenAppIconClickListener(this));

            if (weatherEntity != null) {
                Currently currently = weatherEntity.getCurrently();
                DataDay dataDay = weatherEntity.getDaily().getData().get(0);

                weatherPageViews.unlockBar.setContentDescription("Gif");
                weatherPageViews.addressText.setText(locationName);
                // The date comes from the device clock, default locale and time zone, not from
                // timeOffset. The pattern gives the short weekday, a dot, then month/day/year.
                Date date = Calendar.getInstance().getTime();
                String formattedDate = new SimpleDateFormat("EEE.MM/dd/yyyy").format(date);
                weatherPageViews.dateText.setText(formattedDate);

                weatherPageViews.summaryText.setText(WeatherUtils.formatSummary(currently.getSummary(), context));

                weatherPageViews.thumbnailWeatherIcon.setImageResource(WeatherUtils.iconResource(currently.getIcon()));

                // Fills the clock at once instead of leaving it empty until the next minute tick.
                updateTime();

                if (distanceUnit) {
                    weatherPageViews.windSpeedText.setText(Math.round((WeatherUtils.toKilometersPerHour(currently.getWindSpeed()))) + " km/h");
                } else {
                    weatherPageViews.windSpeedText.setText(Math.round((currently.getWindSpeed())) + " mi/h");
                }

                if (temperatureUnit) {
                    weatherPageViews.temperatureText.setText(Math.round(currently.getTemperature()) + "");
                    weatherPageViews.minTempText.setText(context.getString(R.string.max_temperature) + Math.round((dataDay.getTemperatureMax())));
                    weatherPageViews.maxTempText.setText(context.getString(R.string.min_temperature) + Math.round((dataDay.getTemperatureMin())));
                    weatherPageViews.unitText.setText("f");

                } else {
                    weatherPageViews.unitText.setText("c");
                    // single-digit positive temperatures get a leading zero
                    boolean head = Math.round(WeatherUtils.toCelsius(currently.getTemperature())) < 10;
                    boolean end = Math.round(WeatherUtils.toCelsius(currently.getTemperature())) > 0;

                    if (head & end) {
                        weatherPageViews.temperatureText.setText("0" + Math.round(WeatherUtils.toCelsius(currently.getTemperature())) + "");
                    } else {
                        weatherPageViews.temperatureText.setText(Math.round(WeatherUtils.toCelsius(currently.getTemperature())) + "");
                    }
                    weatherPageViews.minTempText.setText(context.getString(R.string.max_temperature) + Math.round(WeatherUtils.toCelsius(dataDay.getTemperatureMax())));
                    weatherPageViews.maxTempText.setText(context.getString(R.string.min_temperature) + Math.round(WeatherUtils.toCelsius(dataDay.getTemperatureMin())));

                }

                ArrayList<DataHour> dataList = weatherEntity.getHourly().getData();

                HourAdapter detailsHourAdapter = new HourAdapter(context, dataList, timeOffset, temperatureUnit, formatType, null, this);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                weatherPageViews.hourWeatherList.setLayoutManager(mLayoutManager);
                weatherPageViews.hourWeatherList.setItemAnimator(new DefaultItemAnimator());
                weatherPageViews.hourWeatherList.setAdapter(detailsHourAdapter);

                detailsHourAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    void showSettingsDialog(WeatherPageViews viewHolder, View view) {
        // The dialog is built once per page and reused. The toggle states are read again from
        // preferences on every show.
        if (viewHolder.dialog == null) {
            viewHolder.dialog = new Dialog(context);
            viewHolder.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.dialog_rename, null);
            // requestFeature must run before setContentView, or Android throws when the content is
            // set.
            viewHolder.dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            // A system alert window type lets the dialog appear from a Service context, which has
            // no activity window token.
            viewHolder.dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            viewHolder.dialog.setContentView(dialogView);
            viewHolder.dialog.setCancelable(true);
            WeatherUtils.setDialogSize(context, dialogView, 90, -1);
        }

        final ToggleButton lock = (ToggleButton) viewHolder.dialog.findViewById(R.id.tg_lock_screen_menu);
        final ToggleButton notification = (ToggleButton) viewHolder.dialog.findViewById(R.id.tg_notifi_screen_menu);
        final TextView done = (TextView) viewHolder.dialog.findViewById(R.id.tvDoneLock);

        // The notification flag is stored as a string and parsed. The lock-screen flag below is
        // read as a stored boolean.
        boolean isNotification = Boolean.parseBoolean(PreferenceHelper
                .getStringKey("KEY_NOTIFICATION", context));

        notification.setChecked(isNotification);

        boolean isSwitchOn = PreferenceHelper.getBooleanSPR("KEY_LOCK_SCREEN", context);
        lock.setChecked(isSwitchOn);
        // The notification toggle still shows the saved state but accepts taps only when the
        // checker reports notifications enabled.
        if (notificationChecker.areNotificationsEnabled())
            notification.setClickable(true);
        else
            notification.setClickable(false);

        // New listener objects replace any set on an earlier show of the same dialog.
        lock.setOnCheckedChangeListener(new LockScreenSwitchListener(this));
        notification.setOnCheckedChangeListener(new NotificationSwitchListener(this));

        done.setOnClickListener(new DismissClickListener(this, viewHolder));

        viewHolder.dialog.show();

    }

    final void startLockService() {
        Intent serviceIntent = new Intent(context, ServiceLockScreen.class);
        context.startService(serviceIntent);
    }

    final void stopLockService() {
        Intent serviceIntent = new Intent(context, ServiceLockScreen.class);
        context.stopService(serviceIntent);
    }

    final void sendUnlockBroadcast() {
        // An implicit broadcast with only an action string and no extras.
        context.sendBroadcast(new Intent("com.bralazo.weather.unlock"));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view, then drops all three hub registrations. Destroying either page
        // therefore stops unit and format callbacks for the whole adapter.
        ViewPager viewPager = (ViewPager) container;
        View view = (View) object;

        viewPager.removeView(view);
        TemperatureNotifier.unregister(this);
        DistanceNotifier.unregister(this);
        TimeFormatNotifier.unregister(this);

    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as the key, so the key check is a plain
        // reference comparison.
        return view == ((View) o);
    }

    // daily alarms at 6:00, 12:00 and 18:00
    final void scheduleAlarms() {
        scheduleAlarm(SettingActivity.MORNING_NOTIFICATION_ID, 6, 0, 0);
        scheduleAlarm(SettingActivity.AFTERNOON_NOTIFICATION_ID, 12, 0, 0);
        scheduleAlarm(SettingActivity.NIGHT_NOTIFICATION_ID, 18, 0, 0);
    }

    /**
     * FLAG_CANCEL_CURRENT cancels any earlier pending intent with the same request code, so
     * scheduling again replaces the alarm instead of adding a second one. For example, at 14:30
     * the 6:00 and 12:00 alarms start tomorrow and the 18:00 alarm starts today.
     */
    private void scheduleAlarm(int id, int hour, int minute, int second) {
        Intent intent = new Intent(context, AlarmService.class);
        intent.putExtra("HOUR_OF_DAY", hour);
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent alarmIntent = PendingIntent.getService(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // Milliseconds are not cleared. If the hour has already passed today, the start is moved to
        // tomorrow, so the alarm does not fire right away.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        if (calendar.before(Calendar.getInstance())) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        // RTC_WAKEUP fires on wall-clock time and wakes the device. The alarm repeats every day
        // from the first trigger.
        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP,
                calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent);

    }

    final void cancelAlarms() {
        // The intents use the same service and the same three request codes as scheduleAlarm, so
        // AlarmManager matches the alarms it set. The missing HOUR_OF_DAY extra does not matter,
        // because extras play no part in PendingIntent matching.
        Intent intent = new Intent(context, AlarmService.class);
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmMgr.cancel(PendingIntent.getService(context, SettingActivity.MORNING_NOTIFICATION_ID, intent, PendingIntent.FLAG_CANCEL_CURRENT));
        alarmMgr.cancel(PendingIntent.getService(context, SettingActivity.AFTERNOON_NOTIFICATION_ID, intent, PendingIntent.FLAG_CANCEL_CURRENT));
        alarmMgr.cancel(PendingIntent.getService(context, SettingActivity.NIGHT_NOTIFICATION_ID, intent, PendingIntent.FLAG_CANCEL_CURRENT));
    }

    /**
     * Both stay null until page 0 is bound, and until then updateTime does nothing.
     */
    private TextView hourView;
    private TextView ampmView;

    @Override
    public void updateTime() {
        // The clock uses the device's current time, not timeOffset. Any exception from the
        // formatting or preference read is logged and the old text is kept.
        if (hourView != null && ampmView != null) {
            try {
                boolean formatType = Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_TIME_FORMAT", context));
                // In 24-hour mode the am/pm view is cleared. In 12-hour mode the hour and the
                // marker are formatted separately into the two views.
                if (!formatType) {
                    String h = UtilsLib.getDateTime(System.currentTimeMillis(), "HH:mm");
                    hourView.setText(h);
                    ampmView.setText("");
                } else {
                    String h = UtilsLib.getDateTime(System.currentTimeMillis(), "hh:mm");
                    String ampm = UtilsLib.getDateTime(System.currentTimeMillis(), "a");
                    hourView.setText(h);
                    ampmView.setText(ampm);
                }
            } catch (Exception e) {
                DebugLog.loge(e);
            }
        }

    }

}
