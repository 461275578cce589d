/*
 * Draws a full-screen weather overlay above other apps from a started Service. onCreate inflates
 * the layout, then checkOverlayPermission adds the windows or, lacking permission, opens the
 * settings screen and the service stops. With the windows up, cached weather from preferences is
 * shown at once, and loadWeather either reuses database weather under five minutes old or sends a
 * LOCK_WEATHER request answered in onSuccess or the error callbacks, each of which clears the
 * spinner. Closing paths call onDestroy directly, which removes both windows and releases the
 * pager adapter.
 */
package com.bralazo.weather.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bralazo.weather.MainActivity;
import com.bralazo.weather.R;
import com.bralazo.weather.adapter.LockScreenPagerAdapter;
import com.bralazo.weather.adapter.RefreshCallback;
import com.bralazo.weather.common.AppOpsChecker;
import com.bralazo.weather.common.StoreIntents;
import com.bralazo.weather.common.WeatherUtils;
import com.bralazo.weather.database.LocalDataStore;
import com.bralazo.weather.database.Preference;
import com.bralazo.weather.database.PreferenceHelper;
import com.bralazo.weather.models.Location.Address;
import com.bralazo.weather.models.weather.WeatherEntity;
import com.bralazo.weather.network.WeatherListener;
import com.bralazo.weather.network.WeatherRequestManager;
import com.bralazo.weather.network.WeatherRequestType;
import com.bralazo.weather.network.BaseApplication;
import com.bralazo.weather.weather.LockScreenHost;
import com.bralazo.weather.weather.CirclePageIndicatorLockScreen;
import com.bralazo.weather.weather.ViewClickCallback;
import com.bralazo.weather.weather.kenburnsview.KenBurnsView;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import java.lang.reflect.Type;

/**
 * Lockscreen with weather updated
 */

public class LockScreen extends Service implements Response.ErrorListener,
        RefreshCallback, WeatherListener, ViewClickCallback, LockScreenHost {

    /**
     * The service keeps its own references to the inflated overlay views so that onDestroy can
     * remove both overlay views from the same WindowManager they were added to.
     */
    private WindowManager windowManager;
    /**
     * touchBlockerView is a bare View added as a zero-size system overlay before lockScreenView;
     * onDestroy removes both.
     */
    private View lockScreenView, touchBlockerView;
    private Context context;
    /**
     * Starts blank and is replaced by loadWeather; onSuccess reads it to label and store the
     * fetched weather, so it must still hold the requested address when the reply arrives.
     */
    private Address address = new Address();
    private ViewPager viewPager;
    private KenBurnsView backgroundView;
    private AppOpsChecker appOpsChecker;
    /**
     * Last entity shown: filled from preferences in onCreate, then from the database or from a
     * parsed reply.
     */
    private WeatherEntity weather;
    /**
     * Rebuilt by showWeather for every non-null entity; the old one is released first, and the
     * current one again in onDestroy.
     */
    private LockScreenPagerAdapter pagerAdapter;
    private SwipeRefreshLayout swipeRefresh;
    private CirclePageIndicatorLockScreen pageIndicator;

    /**
     * The system creates the service through this no-argument constructor; all setup happens in
     * onCreate.
     */
    public LockScreen() {
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    /**
     * Returning null means clients can only start this service, not bind to it.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Returns false only on API 23 and later when Settings.canDrawOverlays denies permission; it
     * then opens the overlay permission screen for this package and adds no windows. In every
     * other case it adds the two overlay windows itself before returning true, so the check in
     * onCreate both tests and performs the attachment.
     */
    public boolean checkOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                // NEW_TASK is required because the activity is started from a Service context
                // rather than an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                return false;
            } else {
                this.addOverlayViews();
            }
        } else {
            addOverlayViews();
        }
        return true;
    }

    /**
     * Attaches touchBlockerView as a 0 by 0 TYPE_SYSTEM_OVERLAY that takes no focus, then
     * lockScreenView as a full-screen TYPE_SYSTEM_ALERT window. Both views and windowManager must
     * already exist, which onCreate arranges before calling checkOverlayPermission; adding a view
     * that is already attached makes WindowManager throw, so this runs once per service instance.
     */
    public void addOverlayViews() {
        @SuppressLint("InlinedApi")
        final WindowManager.LayoutParams mOverlayLayoutParams = new WindowManager.LayoutParams(
                0,
                0,
                WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(
                touchBlockerView, mOverlayLayoutParams);
        // Create and initialize layout parameters
        WindowManager.LayoutParams mParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        // FLAG_NOT_TOUCH_MODAL lets touches outside this window reach windows behind it, while
        // FLAG_WATCH_OUTSIDE_TOUCH still reports them to this window.
        windowManager.addView(lockScreenView, mParams);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // context is just this service, kept as a field for the helper calls that take a Context.
        context = this;
        appOpsChecker = new AppOpsChecker(context);
        touchBlockerView = new View(this);
        windowManager = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the layout params passed in addOverlayViews decide its size.
        lockScreenView = inflater.inflate(R.layout.activity_lock_screen, null);
        // Views are inflated before this call because checkOverlayPermission may add them straight
        // away.
        if (checkOverlayPermission()) {
            initViews();
            // The stored entity may be null; showWeather then installs an empty adapter so the
            // pager always has one.
            Type weatherType = new WeatherEntityTypeToken(this).getType();
            weather = (WeatherEntity) PreferenceHelper.getObjectSPR("KEY_ADD_DATABASE_WEATHER", weatherType, context);
            // Cached weather appears before loadWeather starts its request, so the overlay is not
            // blank while the network call runs.
            showWeather(weather);
            loadWeather();
            // Honeycomb up to just before Ice Cream Sandwich gets low-profile system bars; from
            // Ice Cream Sandwich on, the overlay asks for sticky immersive full screen with the
            // navigation bar hidden.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                lockScreenView
                        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                lockScreenView
                        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        } else {
            // Without permission no windows were added; the try in onDestroy absorbs the attempt
            // to remove them.
            stopSelf();
        }
    }

    private void initViews() {
        swipeRefresh = (SwipeRefreshLayout) lockScreenView.findViewById(R.id.swipe_refresh_lock_screen);
        viewPager = (ViewPager) lockScreenView.findViewById(R.id.viewpager_lock_screen);
        backgroundView = (KenBurnsView) lockScreenView.findViewById(R.id.iv_bg_lock_screen);
        pageIndicator = (CirclePageIndicatorLockScreen) lockScreenView.findViewById(R.id.indicator_lock);
        // 5 dp scaled to pixels: at density 2.0 the indicator radius is 10 px.
        final float density = getResources().getDisplayMetrics().density;
        pageIndicator.setRadius(5.0f * density);
        // The pull gesture is turned off, yet setRefreshing still shows the spinner, so it acts as
        // a progress display only.
        swipeRefresh.setEnabled(false);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshListener(this));
        pageIndicator.setOnTouchListener(new PageTouchListener(this));
    }

    /**
     * Chooses the address from the current-location preference or the first saved address. An
     * empty list gives a blank Address, which has no geometry and so skips the fetch. The refresh
     * spinner is turned on before any check, and off again where no request is sent.
     */
    final void loadWeather() {
        swipeRefresh.setRefreshing(true);
        Type addressType = new LockAddressTypeToken(this).getType();
        // In current-location mode the saved address object may be null, which the geometry check
        // below treats as nothing to fetch.
        if (PreferenceHelper.getBooleanSPR("KEY_CURRENT_LOCATION", context)) {
            address = (Address) PreferenceHelper.getObjectSPR("KEY_OBJECT_ADDRESS", addressType, this);
        } else {
            if (Preference.getAddressList(context) == null ||
                    Preference.getAddressList(context).size() == 0) {
                address = new Address();
            } else {
                address = Preference.getAddressList(context).get(0);
            }
        }

        if (address != null && address.getGeometry() != null &&
                address.getGeometry().getLocation() != null) {
            double lat = address.getGeometry().getLocation().getLat();
            double lon = address.getGeometry().getLocation().getLng();

            // Even cached database weather is only used when the network is up; offline the
            // overlay keeps what onCreate showed and a toast is raised.
            if (WeatherUtils.isNetworkAvailable(this)) {
                weather = LocalDataStore.getInstance().getWeatherData(this, lat, lon);
                // Five minutes is 300000 ms: data stamped 240000 ms ago is reused, data stamped
                // 400000 ms ago triggers a request.
                if (weather != null && System.currentTimeMillis() - weather.getUpdatedTime() < 5 * 60 * 1000) {
                    DebugLog.loge("\nUse data in DB - Data updated: " + UtilsLib.getDateTime(weather.getUpdatedTime(), "dd-MM-yyyy HH:mm:ss"));
                    showWeather(weather);
                    swipeRefresh.setRefreshing(false);
                } else {
                    // The reply comes back through onSuccess or one of the error callbacks, which
                    // clear the spinner left on here.
                    new WeatherRequestManager(WeatherRequestType.LOCK_WEATHER, this).fetchWeatherIfStale30Min(lat, lon, 0);
                }
            } else {
                Toast.makeText(this, getString(R.string.network_not_found), Toast.LENGTH_LONG).show();
                swipeRefresh.setRefreshing(false);
            }
        } else {
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Dispatches on the id of the tapped view; most branches close the overlay by calling stopSelf
     * and then onDestroy directly.
     */
    @Override
    public void onClicked(View view, boolean isItemClick) {
        switch (view.getId()) {
            case R.id.tvDoneLock:
                // Done only closes when KEY_LOCK_SCREEN is false, and then also sends the unlock
                // broadcast; with the preference on, the tap does nothing.
                if (!PreferenceHelper.getBooleanSPR("KEY_LOCK_SCREEN", context)) {
                    stopSelf();
                    // onDestroy is called directly so the windows vanish at once instead of
                    // waiting for the system; when the system later runs onDestroy after stopSelf,
                    // its try blocks absorb the second removal.
                    onDestroy();
                    sendBroadcast(new Intent(
                            "com.bralazo.weather.unlock"));
                }
                break;
            case R.id.iv_unlock:
                stopSelf();
                onDestroy();
                break;
            case R.id.iv_camera_lock:
                // Brings up the app: if isAppRunning reports its own package is not running, the
                // package launch intent is used (skipped if there is none); if it is running but
                // no activity is visible, any existing MainActivity is finished and a fresh one
                // started.
                if (!WeatherUtils.isAppRunning(context,
                        "com.bralazo.weather")) {
                    Intent LaunchIntent = getPackageManager()
                            .getLaunchIntentForPackage(
                                    "com.bralazo.weather");
                    if (LaunchIntent != null) {
                        LaunchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(LaunchIntent);
                    }
                } else {
                    if (!BaseApplication.isActivityVisible()) {
                        if (MainActivity.getMainActivity() != null) {
                            MainActivity.getMainActivity().finish();
                        }
                        Intent intent = new Intent(this,
                                MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }
                stopSelf();
                onDestroy();
                break;
            case R.id.iv_share_details_lock:
                stopSelf();
                onDestroy();
                StoreIntents.shareApp(context);
                break;
            case R.id.iv_rate_details_lock:
                stopSelf();
                onDestroy();
                StoreIntents.openAppPage(context);
                break;
            default:
                break;
        }
    }

    /**
     * Removal runs only when lockScreenView and windowManager are set; both removals share one
     * try, so a failure on the first skips the second. pagerAdapter stays null if showWeather
     * never ran, and the resulting exception is only logged.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (lockScreenView != null && windowManager != null) {
                windowManager.removeView(lockScreenView);
                windowManager.removeView(touchBlockerView);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            pagerAdapter.release();
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    @Override
    public void onSuccess(WeatherRequestType weatherRequestType, String response, String address_id) {
        // Only LOCK_WEATHER replies are handled; a parse failure leaves the current display and
        // just clears the spinner.
        if (weatherRequestType.equals(WeatherRequestType.LOCK_WEATHER)) {
            swipeRefresh.setRefreshing(false);
            weather = WeatherUtils.parseWeather(response);
            if (weather != null) {
                weather.setUpdatedTime(System.currentTimeMillis());
                if (address != null) {
                    weather.setAddressFormatted(address.getFormatted_address());
                    // The geometry is present here because loadWeather only sends the request when
                    // address has a location.
                    LocalDataStore.getInstance().saveWeatherData(this, address.getGeometry().getLocation().getLat(),
                            address.getGeometry().getLocation().getLng(), weather);
                }
                showWeather(weather);
            }
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * The pager adapter binds the entity it is built with, so each entity gets a new one; a null
     * entity builds one only when there is none. Later calls only ask it to refresh.
     */
    private void showWeather(WeatherEntity weatherEntity) {
        // The background image follows the current icon of the entity.
        if (weatherEntity != null) {
            backgroundView.setImageResource(WeatherUtils.getBackgroundResource(weatherEntity.getCurrently().getIcon()));
            String addName = weatherEntity.getAddressFormatted();
            if (pagerAdapter != null) {
                // The previous adapter is released before a new one takes its place.
                pagerAdapter.release();
            }
            pagerAdapter = new LockScreenPagerAdapter(this, weatherEntity, addName, this, this,
                    this, appOpsChecker, viewPager);
            viewPager.setAdapter(pagerAdapter);
            pageIndicator.setViewPager(viewPager);
        } else {
            if (pagerAdapter == null) {
                pagerAdapter = new LockScreenPagerAdapter(this, null, null, this, this, this,
                        appOpsChecker, viewPager);
                viewPager.setAdapter(pagerAdapter);
                pageIndicator.setViewPager(viewPager);
            }
        }
        // Runs in both branches, so an existing adapter is refreshed even when the entity is null.
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Volley errors only stop the spinner; whatever weather is shown stays.
     */
    @Override
    public void onErrorResponse(VolleyError arg0) {
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onError(WeatherRequestType weatherRequestType, int msgCode, String error) {
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Same launch logic as the camera button, followed by onDestroy to remove the windows; unlike
     * the click handlers it does not call stopSelf.
     */
    @Override
    public void onRefresh() {
        if (!WeatherUtils.isAppRunning(context,
                "com.bralazo.weather")) {
            Intent LaunchIntent = getPackageManager()
                    .getLaunchIntentForPackage(
                            "com.bralazo.weather");
            if (LaunchIntent != null) {
                LaunchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(LaunchIntent);
            }
        } else {
            if (!BaseApplication.isActivityVisible()) {
                if (MainActivity.getMainActivity() != null) {
                    MainActivity.getMainActivity().finish();
                }
                Intent intent = new Intent(this,
                        MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
        onDestroy();
    }

    @Override
    public void disallowPagerIntercept() {
        // Asks the pager's parents, including the SwipeRefreshLayout, not to intercept the current
        // touch gesture, so the drag stays with the pager's content.
        viewPager.requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public void dismiss() {
        // Same close sequence as the unlock button.
        stopSelf();
        onDestroy();
    }
}
