/*
 * Shows the weather for one saved address, or an ad page in its place when the address is flagged
 * as an ad view. showAddress picks the page, draws any cached forecast from LocalDataStore and
 * calls loadWeather when the cache is missing or stale. loadWeather either reuses a recent cache
 * entry or starts a network request through WeatherRequestManager, whose WEATHER_REQUEST result
 * arrives in onSuccess or onError. updateUI fills every view and rebuilds both list adapters, and
 * it stores currently, today, hourlyData, dailyData, offset and timezone, which the refresh
 * methods and click handlers later read. Unit and clock-format changes redraw from those stored
 * fields without fetching again.
 */
package com.bralazo.weather.fragments;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bralazo.weather.R;
import com.bralazo.weather.adapter.DayAdapter;
import com.bralazo.weather.adapter.HourAdapter;
import com.bralazo.weather.common.AdViews;
import com.bralazo.weather.common.DateFormatter;
import com.bralazo.weather.common.WeatherUtils;
import com.bralazo.weather.database.LocalDataStore;
import com.bralazo.weather.database.Preference;
import com.bralazo.weather.database.PreferenceHelper;
import com.bralazo.weather.models.Location.Address;
import com.bralazo.weather.models.weather.Currently;
import com.bralazo.weather.models.weather.DataDay;
import com.bralazo.weather.models.weather.DataHour;
import com.bralazo.weather.models.weather.WeatherEntity;
import com.bralazo.weather.network.WeatherRequestManager;
import com.bralazo.weather.network.WeatherRequestType;
import com.bralazo.weather.weather.ItemTouchCallback;
import com.bralazo.weather.weather.ViewClickCallback;
import com.bralazo.weather.weather.RowClickCallback;
import com.bralazo.weather.weather.WeatherState;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class HomeFragment extends BaseFragment implements
        OnRefreshListener,
        View.OnClickListener, RowClickCallback, ViewClickCallback, ItemTouchCallback {

    /**
     * Hourly strip and daily list; updateUI and the refresh methods give them new adapters rather
     * than updating the old ones.
     */
    private RecyclerView rvHour, rvDay;
    /**
     * Pull-to-refresh control; every finishing path (cache hit, offline, success, error) resets it
     * with setRefreshing(false).
     */
    SwipeRefreshLayout swipeRefresh;

    private HourAdapter hourAdapter;
    private DayAdapter dayAdapter;

    /**
     * Created in onCreateView with this fragment passed in, so it must exist before showAddress or
     * onRefresh can reach loadWeather.
     */
    private WeatherRequestManager weatherRequest;

    /**
     * Forecast timezone from the last rendered entity; it is passed to DayAdapter and the forecast
     * screens, and refreshTimeFormat treats a non-null value as proof that updateUI has run.
     */
    private String timezone;

    private RelativeLayout adsLayout;
    /**
     * Ad slots and the two page containers; weatherLayout and adsLayout are toggled so exactly one
     * of them shows for the current address.
     */
    private LinearLayout weatherLayout, nativeAdView, adViewBottomButton, nativeHomePage, adsTwoLayout, locationClickLayout, nativeAdViewBottom;
    private View rootView;

    ScrollView scrollWeather;
    private ScrollView adsScroll;
    /**
     * One listener, added again on each draw only after it is removed, so it never fires twice.
     */
    private final ScrollEnableListener2 scrollListener = new ScrollEnableListener2(this);

    /**
     * Detail views filled by updateUI; the temperature, distance and time groups are rewritten
     * again by the matching refresh method.
     */
    private TextView dateText, hourText, temperatureText, typeTemperatureText, humidityText,
            maxTemperatureText, minTemperatureText, windSpeedText, precipitationText, summaryText,
            sunriseText, sunsetText, feelsLikeText, windText, cloudCoverText, pressureText,
            dewPointText, speedUnitText, typeTimeText;

    private ImageView ivPrecipType, ivShareHome, ivRateHome;
    private ImageView weatherIcon;

    /**
     * Entity most recently passed to updateUI; loadWeather reuses a fresh cache entry for drawing
     * only while this is still null.
     */
    private WeatherEntity weatherEntity;
    /**
     * Set by showAddress; when true, updateUI also saves each rendered entity to shared
     * preferences under "KEY_ADD_DATABASE_WEATHER".
     */
    private boolean shouldLoad;

    /**
     * These defaults stand in until the first render, so the refresh methods and click handlers
     * read empty objects and lists instead of null.
     */
    private Address address = new Address();
    private Currently currently = new Currently();
    private DataDay today = new DataDay();
    private ArrayList<DataHour> hourlyData = new ArrayList<>();
    private ArrayList<DataDay> dailyData = new ArrayList<>();

    /**
     * Offset parsed from the entity and passed to every DateFormatter call and to HourAdapter; it
     * stays 0, or keeps its last value, when parsing fails.
     */
    private double offset = 0;

    /**
     * Packs the address and the load flag into the arguments bundle so they can be read back after
     * the fragment is recreated.
     */
    public static HomeFragment newInstance(Address address, boolean shouldLoad) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putBoolean("Load", shouldLoad);
        args.putSerializable("Address", address);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run right after inflation, because it looks every view up from rootView.
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        initViews();
        // The add-location control is hidden once more than three addresses are saved, so with
        // four or more it disappears and with zero to three it shows.
        if (Preference.getAddressList(getContext()) != null && Preference.getAddressList(getContext()).size() > 3) {
            mainActivity.getAddLocationView().setVisibility(View.GONE);
        } else {
            mainActivity.getAddLocationView().setVisibility(View.VISIBLE);
        }
        // The address comes back from the arguments that newInstance stored.
        address = (Address) getArguments().getSerializable("Address");
        weatherRequest = new WeatherRequestManager(this);
        return rootView;
    }

    /**
     * Switches the page to the given address; the views must already exist, so this is only valid
     * after onCreateView.
     */
    public void showAddress(Address address, boolean shouldLoad) {
        this.address = address;
        this.shouldLoad = shouldLoad;
        boolean isAdView = this.address.isAdView();
        assert mainActivity != null;
        // Repeats the add-location visibility rule from onCreateView, because the saved address
        // count may have changed since then.
        if (Preference.getAddressList(getContext()) != null && Preference.getAddressList(getContext()).size() > 3) {
            mainActivity.getAddLocationView().setVisibility(View.GONE);
        } else {
            mainActivity.getAddLocationView().setVisibility(View.VISIBLE);
        }
        mainActivity.setTitleText(this.address.getFormatted_address());
        // Ad-view addresses skip weather loading completely; they only toggle the two ad slots by
        // WeatherState flags and fill them.
        if (isAdView) {
            weatherLayout.setVisibility(View.GONE);
            adsLayout.setVisibility(View.VISIBLE);
            setLayoutVisible(adsTwoLayout, WeatherState.showAdsTwo);
            setLayoutVisible(nativeHomePage, WeatherState.showNativeHomePage);
            AdViews.showAd(adsTwoLayout, WeatherState.topBannerAd);
            AdViews.showAd(nativeHomePage, WeatherState.nativeAd);
            adsScroll.fullScroll(View.FOCUS_UP);
        } else {
            weatherLayout.setVisibility(View.VISIBLE);
            adsLayout.setVisibility(View.GONE);
            scrollWeather.fullScroll(View.FOCUS_UP);
            // The coordinates are turned into strings the same way onSuccess does when it saves,
            // so this cache lookup uses the same key that was written.
            String lat = String.valueOf(address.getGeometry().getLocation().getLat());
            String lng = String.valueOf(address.getGeometry().getLocation().getLng());
            WeatherEntity weatherSelected = LocalDataStore.getInstance().getWeatherData(getContext(), lat, lng);
            if (weatherSelected != null) {
                mainActivity.setHomeBackgroundResource(WeatherUtils.getBackgroundResource(weatherSelected.getCurrently().getIcon()));
                // 1,800,000 ms is 30 minutes. An older entry triggers a fetch but is still drawn
                // right away, and the fresh result replaces it later in onSuccess.
                if (System.currentTimeMillis() - weatherSelected.getUpdatedTime() > 1800000L) {
                    loadWeather();
                }
                updateUI(weatherSelected);
            } else {
                loadWeather();
            }
        }
    }

    /**
     * Fills the ad slots for whichever page the current address uses; the weather page's three
     * slots are hidden by initViews and only receive ads here.
     */
    public void updateAdLayout() {
        if (address.isAdView()) {
            weatherLayout.setVisibility(View.GONE);
            adsLayout.setVisibility(View.VISIBLE);
            AdViews.showAd(nativeHomePage, WeatherState.nativeAd);
            AdViews.showAd(adsTwoLayout, WeatherState.topBannerAd);
            adsScroll.fullScroll(View.FOCUS_UP);
        } else {
            AdViews.showAd(nativeAdView, WeatherState.nativeTopAd);
            AdViews.showAd(nativeAdViewBottom, WeatherState.nativeBottomAd);
            AdViews.showAd(adViewBottomButton, WeatherState.topBannerAd);
        }
    }

    /**
     * Maps the flag to VISIBLE or GONE; GONE also removes the slot from layout, not just from
     * sight.
     */
    private void setLayoutVisible(LinearLayout layout, boolean isControl) {
        if (isControl) {
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing unless the address has a geometry with a location, so an address without
     * coordinates never starts a request.
     */
    private void loadWeather() {
        if (address != null && address.getGeometry() != null && address.getGeometry().getLocation() != null) {
            double lng = address.getGeometry().getLocation().getLng();
            double lat = address.getGeometry().getLocation().getLat();
            DebugLog.loge("\nlatitude, longitude: " + lat + "," + lng);
            WeatherEntity weatherEntity;
            try {
                // This lookup passes Double coordinates, a different overload from the string form
                // used by showAddress and onSuccess.
                weatherEntity = LocalDataStore.getInstance().getWeatherData(getContext(), Double.valueOf(lat), Double.valueOf(lng));
                // 300,000 ms is 5 minutes. Within that window no request is made, and the cached
                // entry is drawn only if nothing has been drawn yet, so a quick pull-to-refresh
                // only stops the spinner.
                if (weatherEntity != null && System.currentTimeMillis() - weatherEntity.getUpdatedTime() < 300000L) {
                    DebugLog.loge("\nUse data in DB - Data updated: " + UtilsLib.getDateTime(weatherEntity.getUpdatedTime(), "dd-MM-yyyy HH:mm:ss"));
                    if (this.weatherEntity == null) {
                        updateUI(weatherEntity);
                    }
                    swipeRefresh.setRefreshing(false);
                    // Paging is switched back on here and on every other finishing path, so the
                    // pager is usable again once loading ends.
                    mainActivity.getViewPager().setPagingEnabled(true);
                } else {
                    if (WeatherUtils.isNetworkAvailable(getContext())) {
                        // The progress dialog opened here is dismissed in onSuccess or onError
                        // when the request ends.
                        WeatherUtils.showProgressDialog(getContext(), getContext().getString(R.string.alert_loading_data));
                        weatherRequest.fetchWeatherIfStale(lat, lng, 0L);
                    } else {
                        // With no network and no fresh cache, the page falls back to the default
                        // bg1 background, stops the spinner and shows a toast.
                        mainActivity.setHomeBackgroundResource(R.drawable.bg1);
                        swipeRefresh.setRefreshing(false);
                        UtilsLib.showToast(getContext(), getContext().getString(R.string.network_not_found));
                    }
                }
            } catch (Exception e) {
            }

        }

    }

    /**
     * Called by the swipe layout; it turns the spinner on and reuses loadWeather, so the 5-minute
     * cache rule applies to manual refreshes too.
     */
    @Override
    public void onRefresh() {
        swipeRefresh.setRefreshing(true);
        loadWeather();
        mainActivity.getViewPager().setPagingEnabled(true);
    }

    /**
     * Looks up all views from rootView and wires the listeners, so it must run after inflation and
     * before any method that touches a view.
     */
    public void initViews() {
        locationClickLayout = (LinearLayout) rootView.findViewById(R.id.ll_click_location);
        // BackButtonListener, DisallowInterceptOffListener, ScrollEnableListener,
        // ShareClickListener and RateClickListener each receive this fragment.
        locationClickLayout.setOnClickListener(new BackButtonListener(this));
        nativeHomePage = (LinearLayout) rootView.findViewById(R.id.ll_native_home_page);
        adsTwoLayout = (LinearLayout) rootView.findViewById(R.id.ll_ads_two);
        nativeAdView = (LinearLayout) rootView.findViewById(R.id.ll_native_adview);
        adViewBottomButton = (LinearLayout) rootView.findViewById(R.id.ll_AdView_Botton);
        nativeAdViewBottom = (LinearLayout) rootView.findViewById(R.id.ll_native_adview_bottom);
        weatherLayout = (LinearLayout) rootView.findViewById(R.id.ll_home_weather);
        adsLayout = (RelativeLayout) rootView.findViewById(R.id.ll_adsview);
        weatherLayout.setVisibility(View.VISIBLE);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.red_strip);
        scrollWeather = (ScrollView) rootView.findViewById(R.id.scrollWeather);
        adsScroll = (ScrollView) rootView.findViewById(R.id.scroll_page_ads);
        assert mainActivity != null;
        typeTimeText = (TextView) rootView.findViewById(R.id.tv_type_time);
        dateText = (TextView) rootView.findViewById(R.id.tvDate);
        hourText = (TextView) rootView.findViewById(R.id.tvHour);
        temperatureText = (TextView) rootView.findViewById(R.id.tvTemperature);
        typeTemperatureText = (TextView) rootView.findViewById(R.id.tvTypeTemperature);
        maxTemperatureText = (TextView) rootView.findViewById(R.id.tvMaxTemperature);
        minTemperatureText = (TextView) rootView.findViewById(R.id.tvMinTemperature);
        windSpeedText = (TextView) rootView.findViewById(R.id.tvWindSpeed);
        windText = (TextView) rootView.findViewById(R.id.tvWind);
        speedUnitText = (TextView) rootView.findViewById(R.id.tvSpeed);
        summaryText = (TextView) rootView.findViewById(R.id.tvSummary);
        ivPrecipType = (ImageView) rootView.findViewById(R.id.ivPrecipType);
        ivRateHome = (ImageView) rootView.findViewById(R.id.iv_rate_home);
        ivShareHome = (ImageView) rootView.findViewById(R.id.iv_share_home);
        humidityText = (TextView) rootView.findViewById(R.id.tvHumidity);
        precipitationText = (TextView) rootView.findViewById(R.id.tvPrecipitation);
        feelsLikeText = (TextView) rootView.findViewById(R.id.tvWillHome);
        sunriseText = (TextView) rootView.findViewById(R.id.tvSunrise);
        dewPointText = (TextView) rootView.findViewById(R.id.tvDewPoint);
        cloudCoverText = (TextView) rootView.findViewById(R.id.tvCloudCover);
        pressureText = (TextView) rootView.findViewById(R.id.tvPressure);
        sunsetText = (TextView) rootView.findViewById(R.id.tvSunset);
        weatherIcon = (ImageView) rootView.findViewById(R.id.ivWeatherHome);
        rvDay = (RecyclerView) rootView.findViewById(R.id.rvDay);
        rvHour = (RecyclerView) rootView.findViewById(R.id.rvHour);
        TextView llMoreHour = (TextView) rootView.findViewById(R.id.llMoreHour);
        TextView llMoreDay = (TextView) rootView.findViewById(R.id.llMoreDay);
        // The three weather-page ad slots start hidden and are shown and filled only by
        // updateAdLayout.
        nativeAdView.setVisibility(View.GONE);
        nativeAdViewBottom.setVisibility(View.GONE);
        adViewBottomButton.setVisibility(View.GONE);
        // Both "more" buttons go to onClick; the two RecyclerViews are registered as well but
        // match no case there, so their clicks do nothing.
        llMoreHour.setOnClickListener(this);
        llMoreDay.setOnClickListener(this);
        rvHour.setOnClickListener(this);
        rvDay.setOnClickListener(this);
        // Both scroll containers start at the top, so switching between the weather page and the
        // ad page always begins at the top.
        scrollWeather.fullScroll(View.FOCUS_UP);
        adsScroll.fullScroll(View.FOCUS_UP);
        scrollWeather.setOnTouchListener(new DisallowInterceptOffListener(this));
        scrollWeather.getViewTreeObserver().addOnScrollChangedListener(new ScrollEnableListener(this));
        ivShareHome.setOnClickListener(new ShareClickListener(this));
        ivRateHome.setOnClickListener(new RateClickListener(this));
    }

    /**
     * Runs when a request finishes; only WEATHER_REQUEST results are handled here, and every type
     * is still passed on to the super class at the end.
     */
    @Override
    public void onSuccess(WeatherRequestType requestType, String message, String address) {
        Log.e(getClass().getSimpleName(), "onSuccess: " + this.address.getFormatted_address());
        WeatherUtils.dismissProgressDialog();
        swipeRefresh.setRefreshing(false);
        if (requestType.equals(WeatherRequestType.WEATHER_REQUEST)) {
            // The manager's pending flag is cleared before parsing, so a response that fails to
            // parse still releases it.
            weatherRequest.setPending(false);
            // A null result from parsing leaves the screen and the cache unchanged, and only the
            // spinner and paging are reset.
            WeatherEntity weatherEntity = WeatherUtils.parseWeatherEntity(message);
            if (weatherEntity != null) {
                // The label and time stamp are set before saving, so showAddress's 30-minute age
                // check later measures from this moment.
                weatherEntity.setAddressFormatted(this.address.getFormatted_address());
                weatherEntity.setUpdatedTime(System.currentTimeMillis());
                updateUI(weatherEntity);
                if (this.address != null) {
                    String lat = String.valueOf(this.address.getGeometry().getLocation().getLat());
                    String lng = String.valueOf(this.address.getGeometry().getLocation().getLng());
                    LocalDataStore.getInstance().saveWeatherData(getContext(), lat, lng, weatherEntity);
                }
                WeatherUtils.notifyWeatherUpdated(getContext());
            }
            swipeRefresh.setRefreshing(false);
            mainActivity.getViewPager().setPagingEnabled(true);
        }
        super.onSuccess(requestType, message, address);
    }

    /**
     * Draws a full entity; the hour text, sunrise and sunset, and all unit-dependent values follow
     * the current preference flags at call time.
     */
    private void updateUI(WeatherEntity weatherEntity) {
        if (shouldLoad) {
            PreferenceHelper.saveObjectSPR(weatherEntity, "KEY_ADD_DATABASE_WEATHER", getContext());
        }
        if (weatherEntity != null) {
            DebugLog.loge("updateUI");
            this.weatherEntity = weatherEntity;
            try {
                // On a parse failure the offset keeps its earlier value, or 0 on the first render.
                this.offset = Double.parseDouble(weatherEntity.getOffset());
            } catch (NumberFormatException | NullPointerException e) {
            }
            scrollWeather.fullScroll(View.FOCUS_UP);
            adsScroll.fullScroll(View.FOCUS_UP);
            currently = weatherEntity.getCurrently();
            timezone = weatherEntity.getTimezone();
            // The API time is in seconds and is multiplied by 1000 to give milliseconds; for
            // example 1,700,000,000 becomes 1,700,000,000,000.
            dateText.setText(DateFormatter.formatTime(currently.getTime() * 1000L, offset, "EEE.MM/dd/yyyy"));
            hourText.setText(DateFormatter.formatTime(currently.getTime() * 1000L, offset, "HH:mm"));
            summaryText.setText(WeatherUtils.getSummaryText(currently.getSummary(), getContext()));
            hourlyData = weatherEntity.getHourly().getData();
            dailyData = weatherEntity.getDaily().getData();
            // Index 0 is treated as today, so the entity must have at least one daily entry; its
            // min and max feed the high and low labels.
            today = dailyData.get(0);
            // When isTimeFormat is false, times use the 24-hour "HH:mm" pattern; when it is true
            // they use "hh:mm a" with an AM/PM marker.
            if (!isTimeFormat()) {
                sunriseText.setText(DateFormatter.formatTime(weatherEntity.getDaily().getData().get(0).getSunriseTime() * 1000L, offset, "HH:mm"));
                sunsetText.setText(DateFormatter.formatTime(weatherEntity.getDaily().getData().get(0).getSunsetTime() * 1000L, offset, "HH:mm"));
            } else {
                sunriseText.setText(DateFormatter.formatTime(weatherEntity.getDaily().getData().get(0).getSunriseTime() * 1000L, offset, "hh:mm a"));
                sunsetText.setText(DateFormatter.formatTime(weatherEntity.getDaily().getData().get(0).getSunsetTime() * 1000L, offset, "hh:mm a"));
            }
            // updateTime overwrites the hour text set a few lines above with the current clock
            // time at the location's offset.
            updateTime();
            // The stored values are treated as Fahrenheit, so isTemperature true shows them as
            // they are and false converts them to Celsius.
            if (isTemperature()) {
                temperatureText.setText("" + Math.round(currently.getTemperature()));
                minTemperatureText.setText("" + Math.round(today.getTemperatureMin()));
                maxTemperatureText.setText("" + Math.round(today.getTemperatureMax()));
                typeTemperatureText.setText("F");
            } else {
                // A rounded Celsius value from 1 to 9 gets a leading zero, so 5 shows as "05",
                // while 0, negative values and 10 or more are shown as they are, for example "0",
                // "-3", "12".
                if ((Math.round(WeatherUtils.fahrenheitToCelsius(currently.getTemperature())) < 10) & (Math.round(WeatherUtils.fahrenheitToCelsius(currently.getTemperature())) > 0)) {
                    temperatureText.setText("0" + Math.round(WeatherUtils.fahrenheitToCelsius(currently.getTemperature())));
                } else {
                    temperatureText.setText("" + Math.round(WeatherUtils.fahrenheitToCelsius(currently.getTemperature())));
                }
                minTemperatureText.setText("" + Math.round(WeatherUtils.fahrenheitToCelsius(today.getTemperatureMin())));
                maxTemperatureText.setText("" + Math.round(WeatherUtils.fahrenheitToCelsius(today.getTemperatureMax())));
                typeTemperatureText.setText("C");
            }

            // Wind speed is stored in miles; isDistance true converts it to kilometres and
            // switches the unit label.
            if (isDistance()) {
                windSpeedText.setText("" + Math.round(WeatherUtils.milesToKilometers(currently.getWindSpeed())));
                speedUnitText.setText(R.string.distance_km);
            } else {
                windSpeedText.setText("" + Math.round(currently.getWindSpeed()));
                speedUnitText.setText(R.string.distance_mi);
            }

            // Cloud cover and humidity are fractions, so 0.42 times 100 rounds to 42 and shows as
            // "42%".
            cloudCoverText.setText(Math.round((currently.getCloudCover() * 100)) + "%");

            weatherIcon.setImageResource(WeatherUtils.getWeatherIconResource(currently.getIcon()));

            humidityText.setText(Math.round((currently.getHumidity() * 100)) + "%");

            pressureText.setText(Math.round(currently.getPressure()) + " mbar");

            if (isTemperature()) {
                dewPointText.setText("" + Math.round(currently.getDewPoint()));
                feelsLikeText.setText("" + Math.round(currently.getApparentTemperature()));
            } else {
                dewPointText.setText("" + Math.round(WeatherUtils.fahrenheitToCelsius(currently.getDewPoint())));
                feelsLikeText.setText("" + Math.round(WeatherUtils.fahrenheitToCelsius(currently.getApparentTemperature())));
            }

            if (isDistance()) {
                // The "#.######" pattern keeps up to six decimals and drops trailing zeros, so
                // 1.25 shows "1.25" and 2.0 shows "2".
                DecimalFormat DecFor = new DecimalFormat("#.######");
                precipitationText.setText(String.valueOf(DecFor.format(WeatherUtils.toMillimeters(currently.getPrecipIntensity()))
                        + " mm"));
            } else {
                precipitationText.setText(currently.getPrecipIntensity() + " in");
            }

            // The adapter receives the offset and the unit and clock flags when it is built, which
            // is why the refresh methods build a new one instead of reusing this one.
            hourAdapter = new HourAdapter(getContext(), hourlyData, this.offset, isTemperature(), isTimeFormat(), this, this);
            LinearLayoutManager horizontalLayoutManagaer
                    = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            rvHour.setLayoutManager(horizontalLayoutManagaer);
            rvHour.setItemAnimator(new DefaultItemAnimator());
            rvHour.setAdapter(hourAdapter);
            hourAdapter.notifyDataSetChanged();

            // The day adapter also receives this fragment as its click and touch callback, which
            // sends row events to onClicked, onRowClick and onItemTouch.
            dayAdapter = new DayAdapter(getContext(), dailyData, timezone, isTemperature(), this, this);
                LinearLayoutManager verticalLayoutManagaer
                        = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                rvDay.setLayoutManager(verticalLayoutManagaer);

            rvDay.setItemAnimator(new DefaultItemAnimator());
            // Nested scrolling is turned off so the day list moves with the outer ScrollView
            // rather than scrolling on its own.
            rvDay.setNestedScrollingEnabled(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The minimum height is given in pixels and is only set on API 23 and above.
                rvDay.setMinimumHeight(600);
            }
            rvDay.setAdapter(dayAdapter);
            dayAdapter.notifyDataSetChanged();
            windText.setText(WeatherUtils.getWindDirection(currently.getWindBearing(), getContext()));
            ivPrecipType.setImageResource(WeatherUtils.getWeatherIconResource(currently.getIcon()));
            mainActivity.setHomeBackgroundResource(WeatherUtils.getBackgroundResource(currently.getIcon()));
            scrollWeather.setOnTouchListener(new DisallowInterceptOffTouchListener(this));
            scrollWeather.setOnTouchListener(new DisallowInterceptOnTouchListener(this));
            scrollWeather.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
            scrollWeather.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
        }

    }

    /**
     * Redraws the temperature views from the stored currently and today, so it shows default
     * values if called before the first updateUI.
     */
    @Override
    public void refreshTemperature() {
        super.refreshTemperature();
        if (isTemperature()) {
            dewPointText.setText("" + Math.round(currently.getDewPoint()));
            feelsLikeText.setText(""
                    + Math.round(currently.getApparentTemperature()));
            temperatureText.setText(""
                    + Math.round(currently.getTemperature()));

            minTemperatureText.setText(""
                    + Math.round(today.getTemperatureMin()));

            maxTemperatureText.setText(""
                    + Math.round(today.getTemperatureMax()));

            typeTemperatureText.setText("F");
        } else {
            dewPointText.setText("" + Math.round(WeatherUtils.fahrenheitToCelsius(currently.getDewPoint())));
            feelsLikeText.setText(""
                    + Math.round(WeatherUtils.fahrenheitToCelsius(currently
                    .getApparentTemperature())));

            minTemperatureText.setText(""
                    + Math.round(WeatherUtils.fahrenheitToCelsius(today.getTemperatureMin())));

            maxTemperatureText.setText(""
                    + Math.round(WeatherUtils.fahrenheitToCelsius(today.getTemperatureMax())));

            typeTemperatureText.setText("C");
            if ((Math.round(WeatherUtils.fahrenheitToCelsius(currently.getTemperature())) < 10)
                    & (Math.round(WeatherUtils.fahrenheitToCelsius(currently.getTemperature())) > 0)) {
                temperatureText
                        .setText("0"
                                + Math.round(WeatherUtils.fahrenheitToCelsius(currently
                                .getTemperature())));
            } else {
                temperatureText
                        .setText(""
                                + Math.round(WeatherUtils.fahrenheitToCelsius(currently
                                .getTemperature())));
            }
        }
        // Both adapters take isTemperature when they are built, so they are replaced rather than
        // just notified.
        hourAdapter = new HourAdapter(getContext(), hourlyData, offset, isTemperature(), isTimeFormat(), this, this);
        dayAdapter = new DayAdapter(getContext(), dailyData, timezone, isTemperature(), this, this);
        rvHour.setAdapter(hourAdapter);
        rvDay.setAdapter(dayAdapter);
        hourAdapter.notifyDataSetChanged();
        dayAdapter.notifyDataSetChanged();


    }

    /**
     * Only the detail views change here; neither adapter takes a distance flag, so the lists are
     * left as they are.
     */
    @Override
    public void refreshDistance() {
        super.refreshDistance();
        if (isDistance()) {
            DecimalFormat DecFor = new DecimalFormat("#.######");
            // Uses the same "#.######" millimetre formatting as updateUI, so both paths produce
            // the same text.
            precipitationText
                    .setText(String.valueOf(DecFor.format(WeatherUtils
                            .toMillimeters(currently.getPrecipIntensity()))
                            + " mm"));
            windSpeedText
                    .setText(String.valueOf(Math
                            .round(WeatherUtils.milesToKilometers(currently
                                    .getWindSpeed()))));
            speedUnitText
                    .setText(R.string.distance_km);
        } else {
            precipitationText.setText(currently.getPrecipIntensity() + " in");
            windSpeedText.setText(String.valueOf(Math
                    .round(currently.getWindSpeed())));
            speedUnitText.setText(R.string.distance_mi);
        }
    }

    @Override
    public void refreshTimeFormat() {
        super.refreshTimeFormat();
        // timezone is set together with weatherEntity in updateUI, so this check keeps the
        // weatherEntity lookups below from running before the first render.
        if (timezone != null) {
            if (!isTimeFormat()) {
                sunriseText.setText(DateFormatter.formatTime(weatherEntity.getDaily().getData().get(0).getSunriseTime() * 1000L, offset, "HH:mm"));
                sunsetText.setText(DateFormatter.formatTime(weatherEntity.getDaily().getData().get(0).getSunsetTime() * 1000L, offset, "HH:mm"));
            } else {
                sunriseText.setText(DateFormatter.formatTime(weatherEntity.getDaily().getData().get(0).getSunriseTime() * 1000L, offset, "hh:mm a"));
                sunsetText.setText(DateFormatter.formatTime(weatherEntity.getDaily().getData().get(0).getSunsetTime() * 1000L, offset, "hh:mm a"));
            }
            updateTime();
            // Only HourAdapter takes isTimeFormat, so only the hourly strip is rebuilt.
            hourAdapter = new HourAdapter(getContext(), hourlyData, offset, isTemperature(), isTimeFormat(), this, this);
            rvHour.setAdapter(hourAdapter);
            hourAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Ends a failed request: the dialog, spinner, pending flag and paging are reset the same way
     * as in onSuccess.
     */
    @Override
    public void onError(WeatherRequestType requestType, int errorCode,
                        String error) {
        WeatherUtils.dismissProgressDialog();
        swipeRefresh.setRefreshing(false);
        Log.e(getClass().getSimpleName(), "onError: " + address.getFormatted_address());
        if (requestType.equals(WeatherRequestType.WEATHER_REQUEST)) {
            weatherRequest.setPending(false);
            mainActivity.getViewPager().setPagingEnabled(true);
            // Error code -101 keeps the current background; any other code switches to the default
            // bg1.
            if (errorCode != -101) {
                mainActivity.setHomeBackgroundResource(R.drawable.bg1);
            }
            swipeRefresh.setRefreshing(false);
            // An empty error string produces no toast, so a failure can end without a message.
            if (!error.isEmpty()) {
                showToast(error);
            }
        }
        super.onError(requestType, errorCode, error);
    }

    /**
     * Handles Volley transport failures; only the background and the spinner are reset here.
     */
    @Override
    public void onErrorResponse(VolleyError exception) {
        super.onErrorResponse(exception);
        mainActivity.setHomeBackgroundResource(R.drawable.bg1);
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Opens the full hourly or daily screen only when there is data, so a click before the first
     * render does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llMoreHour:
                if (hourlyData.size() != 0) {
                    mainActivity.hourlyFragment = new HourlyForecastFragment();
                    Bundle bundle = new Bundle();
                    // The list, timezone, offset and address name use the keys that onClicked also
                    // uses, so the target screen gets the same bundle whichever way it is opened.
                    bundle.putSerializable("KEY_HOURLY", hourlyData);
                    bundle.putString("KEY_TIMEZONE", timezone);
                    bundle.putDouble("KEY_OFFSET", offset);
                    bundle.putString("KEY_ADDRESS_NAME", address.getFormatted_address());
                    mainActivity.hourlyFragment.setArguments(bundle);
                    // The navigation drawer is locked closed before the forecast screen replaces
                    // this one.
                    NavigationDrawerFragment.drawerLayout
                            .setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    mainActivity.replaceFragment(mainActivity.hourlyFragment, true);
                }
                break;
            case R.id.llMoreDay:
                if (dailyData.size() != 0) {
                    mainActivity.dailyFragment = new DailyForecastFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("KEY_DAY", dailyData);
                    bundle.putString("KEY_TIMEZONE", timezone);
                    bundle.putDouble("KEY_OFFSET", offset);
                    bundle.putString("KEY_ADDRESS_NAME", address.getFormatted_address());
                    mainActivity.dailyFragment.setArguments(bundle);
                    NavigationDrawerFragment.drawerLayout
                            .setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    mainActivity.replaceFragment(mainActivity.dailyFragment, true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Item clicks from the adapters open the same screens as the "more" buttons, without the
     * empty-list check those buttons have.
     */
    @Override
    public void onClicked(View view, boolean isSwipe) {
        switch (view.getId()) {
            case R.id.rl_day:
                mainActivity.dailyFragment = new DailyForecastFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("KEY_DAY", dailyData);
                bundle.putString("KEY_TIMEZONE", timezone);
                bundle.putDouble("KEY_OFFSET", offset);
                bundle.putString("KEY_ADDRESS_NAME", address.getFormatted_address());
                mainActivity.dailyFragment.setArguments(bundle);
                NavigationDrawerFragment.drawerLayout
                        .setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                mainActivity.replaceFragment(mainActivity.dailyFragment, true);
                break;
            case R.id.ll_hour:
                mainActivity.hourlyFragment = new HourlyForecastFragment();
                Bundle bundle1 = new Bundle();
                bundle1.putSerializable("KEY_HOURLY", hourlyData);
                bundle1.putString("KEY_TIMEZONE", timezone);
                bundle1.putDouble("KEY_OFFSET", offset);
                bundle1.putString("KEY_ADDRESS_NAME", address.getFormatted_address());
                mainActivity.hourlyFragment.setArguments(bundle1);
                NavigationDrawerFragment.drawerLayout
                        .setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                mainActivity.replaceFragment(mainActivity.hourlyFragment, true);
                break;
            default:
                break;
        }
    }

    /**
     * A day row opens the detail screen for that day; position indexes into the entity's daily
     * list, which is the same list that dailyData holds.
     */
    @Override
    public void onRowClick(View view, int position, boolean isSwipe) {
        switch (view.getId()) {
            case R.id.tvDayItem:
                try {
                    if (weatherEntity != null) {
                        String addressName = address.getFormatted_address();
                        double lat = address.getGeometry().getLocation().getLat();
                        double lng = address.getGeometry().getLocation().getLng();
                        // The day's own time stamp, not the current time, tells the detail screen
                        // which day to show.
                        long time = weatherEntity.getDaily().getData().get(position).getTime();
                        mainActivity.detailFragment = WeatherDetailFragment.newInstance(addressName, timezone, lat, lng, time);
                        NavigationDrawerFragment.drawerLayout
                                .setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                        mainActivity.replaceFragment(mainActivity.detailFragment, true);
                    }
                } catch (Exception ex) {
                    DebugLog.loge(ex);
                }
                break;
            default:
                break;
        }
    }

    /**
     * When a row in either list is touched, the ViewPager is asked not to intercept the gesture,
     * so swipes on the row go to the list instead of changing the page.
     */
    @Override
    public void onItemTouch(View view, int position) {
        switch (view.getId()) {
            case R.id.rl_day:
                mainActivity.getViewPager().requestDisallowInterceptTouchEvent(true);
                break;
            case R.id.ll_hour:
                mainActivity.getViewPager().requestDisallowInterceptTouchEvent(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows the current time shifted by offset rather than the forecast's time stamp; the 24-hour
     * mode hides the separate AM/PM view.
     */
    @Override
    public void updateTime() {
        try {
            if (!isTimeFormat()) {
                hourText.setText(DateFormatter.formatCurrentTime(offset, "HH:mm"));
                typeTimeText.setVisibility(View.GONE);
            } else {
                // In 12-hour mode the digits and the AM/PM marker go into separate views, so
                // hourText gets "hh:mm" and typeTimeText gets "a".
                hourText.setText(DateFormatter.formatCurrentTime(offset, "hh:mm"));
                typeTimeText.setText(DateFormatter.formatCurrentTime(offset, "a"));
                typeTimeText.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
        }
    }
}
