/*
 * Runs the app's main weather screen: it registers broadcast receivers, checks network and
 * location permission, builds the address list shown in a swipe pager, and routes activity
 * results, back presses and drawer selections. The shared addresses list is the central state.
 * loadAddresses, reloadAddresses, reloadAddressesFromApp, resetAddresses and onSuccess rebuild it,
 * and ensureAdEntry keeps one advertisement entry at its end. setupPager then hands the list to a
 * new pager adapter. Pager setup, library init and ad setup are posted one, one and a half, and
 * half a second after their callers, so views must be found first. Request codes link each
 * launched screen to its branch in onActivityResult.
 */
package com.bralazo.weather;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.bralazo.weather.activities.BaseActivity;
import com.bralazo.weather.activities.MyLocationActivity;
import com.bralazo.weather.adapter.AddressPagerAdapter;
import com.bralazo.weather.common.AdViews;
import com.bralazo.weather.common.CityRepository;
import com.bralazo.weather.common.PermissionHelper;
import com.bralazo.weather.common.WeatherUtils;
import com.bralazo.weather.custom.CustomViewPager;
import com.bralazo.weather.database.LocalDataStore;
import com.bralazo.weather.database.Preference;
import com.bralazo.weather.database.PreferenceHelper;
import com.bralazo.weather.fragments.DailyForecastFragment;
import com.bralazo.weather.fragments.HourlyForecastFragment;
import com.bralazo.weather.fragments.NavigationDrawerFragment;
import com.bralazo.weather.fragments.OnIndexSelectedListener;
import com.bralazo.weather.fragments.WeatherDetailFragment;
import com.bralazo.weather.models.FamousCity;
import com.bralazo.weather.models.Location.Address;
import com.bralazo.weather.models.Location.Geometry;
import com.bralazo.weather.models.Location.Location;
import com.bralazo.weather.models.LocationNetwork;
import com.bralazo.weather.network.BaseApplication;
import com.bralazo.weather.network.LocationFinder;
import com.bralazo.weather.network.WeatherRequestType;
import com.bralazo.weather.radar.RadarActivity;
import com.bralazo.weather.service.LocationService;
import com.bralazo.weather.service.NotificationService;
import com.bralazo.weather.service.ServiceLockScreen;
import com.bralazo.weather.weather.CirclePageIndicator;
import com.bralazo.weather.weather.LockStateListener;
import com.bralazo.weather.weather.WeatherState;
import com.bralazo.weather.weather.pager.PageChangeListener;
import com.tohsoft.lib.ExitPromptHelper;
import com.tohsoft.lib.LibraryInitializer;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MainActivity extends BaseActivity implements
		ActivityCompat.OnRequestPermissionsResultCallback, OnIndexSelectedListener, LockStateListener {

	/**
	 * Assigned in onCreate after the permission and network checks, and returned by
	 * getMainActivity.
	 */
	public static MainActivity instance;
	/**
	 * Looked up in initViews from the R.id.navigation_drawer fragment, which also receives this
	 * activity as its index listener.
	 */
	public static NavigationDrawerFragment navigationDrawerFragment;

	/**
	 * The listener is called on the request-1102 result in onActivityResult, so it must be set
	 * before that result arrives.
	 */
	public void setLockStateListener(LockStateListener lockStateListener) {
		this.lockStateListener = lockStateListener;
	}

	LockStateListener lockStateListener;
	/**
	 * Assigned in onCreate. ensureNetworkConnected reads it, so that method must not run before
	 * onCreate reaches this point.
	 */
	private ConnectivityManager connectivityManager;

	/**
	 * The activity last created, or null before any was.
	 */
	public static MainActivity getMainActivity() {
		return instance;
	}

	ImageView lockImage;
	private InterstitialAd interstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Null is passed instead of savedInstanceState, so the support fragment manager does not
		// rebuild fragments from the saved bundle and each creation starts with a fresh layout.
		super.onCreate(null);

		setContentView(R.layout.activity_home);
		DebugLog.loge("onCreate - Time: " + UtilsLib.getDateTime(System.currentTimeMillis(), "HH:mm:ss"));
		UtilsLib.preventCrashError(this);
		ipLocationRequester = new LocationFinder(this);
		// firstLaunch gates the GPS settings dialog. Each of the three places that show it first
		// saves false under this key, so the dialog appears at most once across launches.
		firstLaunch = PreferenceHelper.getBooleanSPR("KEY_FIRT_SETTINGS", this);
		// Each of these five receivers is unregistered in onDestroy. Adding or removing one here
		// needs the matching change there, because unregistering a receiver that was never
		// registered throws.
		this.registerReceiver(this.connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		this.registerReceiver(this.localeReceiver, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));
		this.registerReceiver(this.locationReceiver, new IntentFilter("com.dailyforecast.weather.location.service"));
		this.registerReceiver(this.unlockReceiver, new IntentFilter("com.bralazo.weather.unlock"));
		this.registerReceiver(this.timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
		// Load the famous cities into the local database when missing
		checkFamousCities();
		// When offline, nothing starts here. loadAddresses, reached through initViews, shows the
		// network settings dialog instead. Without location permission, the request result is
		// handled under code 117 in onRequestPermissionsResult.
		if (WeatherUtils.isNetworkAvailable(this)) {
			if (hasLocationPermission()) {
				startService(new Intent(this, LocationService.class));
				if (!isGpsEnabled() && firstLaunch) {
					PreferenceHelper.saveBooleanSPR("KEY_FIRT_SETTINGS", false, getActivityContext());
					firstLaunch = false;
					showGpsSettingsDialog();
				}
			} else {
				requestLocationPermission();
			}
		}

		// Starts or stops the lock screen service to match the saved KEY_LOCK_SCREEN flag on every
		// creation.
		updateLockScreenService();

		instance = this;

		connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		initViews();
		// Library and ad setup is delayed by 1.5 seconds, after initViews has set up the views.
		new Handler().postDelayed(new InitLibraryAndAdsTask(this), 1500L);
		// Sets the default bg1 background on homeImage, which initViews has already found.
		WeatherUtils.loadBackground(this, R.drawable.bg1, homeImage);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with BaseApplication.activityPaused in onPause.
		BaseApplication.activityResumed();
		updateLockIcon();
		// pagerAdapter stays null until setupPager runs, either from the task posted in initViews
		// or from a later callback, so an early resume skips the refresh.
		if (pagerAdapter != null) {
			pagerAdapter.refreshFragment(viewPager.getCurrentItem());
		}
		DebugLog.loge("onResume - Time: " + UtilsLib.getDateTime(System.currentTimeMillis(), "HH:mm:ss"));
	}

	@Override
	protected void onPause() {
		super.onPause();
		BaseApplication.activityPaused();

	}

	@Override
	protected void onStop() {
		// Reports the screen state as false before the base class stops the activity. The back
		// handlers make the same call after popping a fragment.
		WeatherUtils.updateScreenState(this, false);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Cleared first so that onError and onSuccess, which test activityAlive, skip UI work for
		// lookups that finish after destruction.
		activityAlive = false;

		this.unregisterReceiver(this.locationReceiver);
		this.unregisterReceiver(this.localeReceiver);
		this.unregisterReceiver(this.connectivityReceiver);
		this.unregisterReceiver(this.unlockReceiver);
		this.unregisterReceiver(this.timeTickReceiver);
		super.onDestroy();
	}

	private void scheduleDelayedInit() {
		// Runs on every onStart, posting RateAppCounterTask half a second later.
		new Handler().postDelayed(new RateAppCounterTask(this), 500L);
	}

	@Override
	protected void onStart() {
		super.onStart();
		scheduleDelayedInit();
		scheduleNotifications();
	}

	/**
	 * Does nothing unless KEY_NOTIFICATION_SECOND is set. FLAG_CANCEL_CURRENT replaces any earlier
	 * PendingIntent for this service with request code 0, so repeated onStart calls leave one
	 * alarm. That alarm fires now and then every half hour. The service is also started directly
	 * so it runs at once.
	 */
	public void scheduleNotifications() {
		if (PreferenceHelper.getBooleanSPR("KEY_NOTIFICATION_SECOND", this)) {
			Intent intentAlarm = new Intent(this, NotificationService.class);
			AlarmManager alarmManager = (AlarmManager) getSystemService(
					ALARM_SERVICE);
			PendingIntent pendingIntent = PendingIntent.getService(this, 0, intentAlarm, PendingIntent.FLAG_CANCEL_CURRENT);
			// AlarmManager.RTC_WAKEUP uses wall-clock time and wakes the device.
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis(), AlarmManager.INTERVAL_HALF_HOUR,
					pendingIntent);
			startService(new Intent(this, NotificationService.class));
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// The base method is not called. When restartRequested is set, the activity relaunches
		// itself in a fresh task that clears the old one, then finishes.
		if (restartRequested) {
			Intent i = new Intent(this, MainActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(i);
			finish();
		}
	}

	/**
	 * Stores the created ad views in static WeatherState fields so other code can place them.
	 * showExitDialog, for example, puts exitAdView into its dialog.
	 */
	final void initAds() {
		loadBannerAd();
		WeatherState.exitAdView = AdViews.createExitAppAd(this);
		setupInterstitialAd();
	}

	private void loadBannerAd() {
		WeatherState.topBannerAd = AdViews.createBannerAd(getActivityContext(), new TopAdListener(this));
	}

	final void loadSecondaryAd() {
		WeatherState.bottomBannerAd = AdViews.createBannerAd(getActivityContext(), new BottomAdListener(this));
	}

	/**
	 * Hides the gift icon, then creates and loads a new interstitial with the shared
	 * WeatherState.adRequest. showInterstitialAd relies on this instance, which is assigned only
	 * here.
	 */
	final void setupInterstitialAd() {
		giftImage.setVisibility(View.GONE);
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.ADMOB_FULLSCREEN_ID_GIFT));
		interstitialAd.setAdListener(new InterstitialAdListener(this));
		interstitialAd.loadAd(WeatherState.adRequest);
	}

	private CirclePageIndicator pageIndicator;

	final void refreshCurrentPage() {
		if (pagerAdapter != null && viewPager != null) {
			pagerAdapter.refreshFragment(viewPager.getCurrentItem());
		}
	}

	/**
	 * Checks only the GPS provider, so a device with network location but GPS off counts as
	 * disabled and can trigger the settings dialog.
	 */
	public boolean isGpsEnabled() {
		boolean enable = ((LocationManager) getSystemService(LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);
		DebugLog.loge("Location enable:  " + enable);
		return enable;
	}

	/**
	 * The dialog cannot be cancelled, so the user has to pick Settings or Cancel.
	 */
	final void showGpsSettingsDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.title_gps_settings);
		builder.setMessage(R.string.msg_gps_settings);
		builder.setPositiveButton(R.string.button_settings, new LocationSettingsDialogListener(this));
		builder.setNegativeButton(R.string.button_cancel, new DismissDialogListener(this));
		builder.setCancelable(false);
		builder.show();
	}

	/**
	 * Both fine and coarse permission must be granted. Either one alone returns false.
	 */
	final boolean hasLocationPermission() {
		int res = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
		int res2 = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
		return ((res == PackageManager.PERMISSION_GRANTED) && (res2 == PackageManager.PERMISSION_GRANTED));
	}

	final void requestLocationPermission() {
		String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION};
		// Request code 117 is the one matched in onRequestPermissionsResult.
		ActivityCompat.requestPermissions(MainActivity.this, permissions,
				117);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		boolean hasGranted;
		switch (requestCode) {

			case 117:
				// Only the first result, for fine location, is checked. When it is granted,
				// LocationService starts after either the one-time GPS dialog or a progress
				// dialog. When denied, the code falls back to an IP-based lookup with a blocking
				// progress dialog.
				hasGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
				if (hasGranted) {
					if (!isGpsEnabled() && firstLaunch) {
						PreferenceHelper.saveBooleanSPR("KEY_FIRT_SETTINGS", false, getActivityContext());
						firstLaunch = false;
						showGpsSettingsDialog();
					} else {
						showProgressDialog(getString(R.string.alert_detecting_data));
					}
					startService(new Intent(this, LocationService.class));
				} else {
					requestLocationByIp(true);
				}
				DebugLog.loge("LOCATION PERMISSION GRANTED: " + hasGranted);
				break;
			case 1010:
				// A denial under code 1010 only shows a toast. Nothing else depends on this result
				// here.
				hasGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
				if (!hasGranted) {
					UtilsLib.showToast(this, getString(R.string.lbl_alert_phone_state_permission_denied));
				}
				break;

		}

	}

	/**
	 * The return value is inverted from the name. It returns true when there is no connected
	 * network, after opening Wi-Fi settings with request 0x73, and false when already connected.
	 * For example, a null active network info returns true, and the return to this screen is
	 * handled in the 0x73 branch of onActivityResult.
	 */
	public boolean ensureNetworkConnected() {
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if ((info == null) || (!info.isConnected())) {
			startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), 0x73);
			return true;
		}
		return false;

	}

	/**
	 * Mirrors the KEY_LOCK_SCREEN preference. updateLockIcon refreshes it.
	 */
	boolean lockScreenEnabled = false;

	private void updateLockScreenService() {
		if (PreferenceHelper.getBooleanSPR("KEY_LOCK_SCREEN", this)) {
			startLockScreenService();
		} else {
			stopLockScreenService();
		}
	}

	final void startLockScreenService() {
		startService(new Intent(this, ServiceLockScreen.class));
		// The lock screen service starts first. Phone-state permission is requested only when
		// missing, so later calls with the permission granted show no prompt.
		if (!PermissionHelper.getInstance().hasPhoneStatePermission(getActivityContext())) {
			PermissionHelper.getInstance().requestPhoneStatePermission(getActivityContext());
		}
	}

	final void stopLockScreenService() {
		stopService(new Intent(this, ServiceLockScreen.class));
	}

	final void initLibrary() {
		// Any exception from library setup is caught and printed, so a failed init does not stop
		// the activity.
		try {
			LibraryInitializer.init(this);
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	private boolean firstLaunch = false;

	/**
	 * Overwritten with the cached current address each time the 0x73 result arrives.
	 */
	private Address savedAddress = new Address();

	public CustomViewPager getViewPager() {
		return viewPager;
	}

	int adRetryCount = 0;
	private ProgressDialog progressDialog;

	void showProgressDialog(String message) {
		try {
			// Any earlier dialog is dismissed first, so at most one progress dialog is referenced
			// at a time. It cannot be dismissed by back or an outside touch, so
			// dismissProgressDialog must be reached on every success and failure path.
			dismissProgressDialog();
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(message);
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadAddresses() {
		// The list is refilled in place, so a pager adapter already holding it sees the new
		// entries. The current-location entry is not added here. onSuccess puts it first once the
		// IP lookup returns.
		addresses.clear();
		currentLocation = PreferenceHelper.getBooleanSPR("KEY_CURRENT_LOCATION", this);
		addresses.addAll(Preference.getAddressList(this));
		ensureAdEntry(addresses);
		if (WeatherUtils.isNetworkAvailable(this)) {
			if (currentLocation) {
				// With no cached address, or one without coordinates, the lookup shows a blocking
				// dialog. With a usable cache it refreshes silently in the background.
				Address addr = (Address) PreferenceHelper.getObjectSPR("KEY_OBJECT_ADDRESS", new AddressTypeToken(this).getType(), getActivityContext());
				if (addr == null || addr.getGeometry() == null) {
					requestLocationByIp(true);
				} else {
					requestLocationByIp(false);
				}
			}
		} else {
			showNetworkSettingsDialog();
		}
	}

	void requestLocationByIp(boolean showDialog) {
		// Skipped while a lookup is already running or the device is offline, so repeated callers
		// never stack requests. onSuccess and onError act on CURRENT_LOCATION_IP results.
		if (!ipLocationRequester.isRequesting() && WeatherUtils.isNetworkAvailable(this)) {
			DebugLog.loge("requestLocationIP");
			if (showDialog) {
				showProgressDialog(getString(R.string.alert_detecting_data));
			}
			ipLocationRequester.findAddress(getActivityContext());
		}
	}

	/**
	 * Kept so the 0x73 branch of onActivityResult can dismiss it once the network is back.
	 */
	AlertDialog networkDialog;

	final void showNetworkSettingsDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.network_not_found);
		builder.setMessage(R.string.msg_network_setttings);
		builder.setPositiveButton(R.string.button_settings, new RetryDialogListener(this));
		builder.setNegativeButton(R.string.button_cancel,
				new CloseDialogListener(this));
		builder.setCancelable(false);
		networkDialog = builder.create();
		networkDialog.show();
	}

	CustomViewPager viewPager;
	private PageChangeListener pageChangeListener;

	final void setupPager() {
		try {
			// A new adapter is built over the current addresses on every call, so it must run
			// again after the field is replaced, as reloadAddresses does.
			pagerAdapter = new AddressPagerAdapter(getSupportFragmentManager(), addresses);
			viewPager.setAdapter(pagerAdapter);
			pageIndicator.setViewPager(viewPager);
			// The indicator radius is 5 density-independent pixels in screen pixels. At density
			// 2.0 that is 10 pixels.
			pageIndicator.setRadius(5 * getResources().getDisplayMetrics().density);
			pageChangeListener = new PageChangeListener(viewPager, pagerAdapter, addresses);
			pageIndicator.setOnPageChangeListener(pageChangeListener);
			// selectPageByAddress maps address i to pager item i + 1, so item 1 here is
			// addresses[0]. It is chosen only when the list holds at least one real entry besides
			// the ad. Exceptions are swallowed, leaving the previous pager in place.
			if (addresses.size() >= 2) {
				viewPager.setCurrentItem(1);
			}
		} catch (Exception e) {

		}

	}

	/**
	 * Matches formatted addresses without regard to case, and the first match wins. With [A, B,
	 * ad] and "b", item 2 is selected. No match, or no pager yet, leaves the page unchanged.
	 */
	void selectPageByAddress(String formatted_address) {
		if (viewPager != null) {
			for (int i = 0; i < addresses.size(); i++) {
				if (addresses.get(i).getFormatted_address().equalsIgnoreCase(formatted_address)) {
					viewPager.setCurrentItem(i + 1);
					return;
				}
			}
		}
	}

	public void reloadAddresses() {
		// Builds a new list rather than mutating addresses: the cached current address first, if
		// the flag is on and one is cached, then the saved list, then the ad entry. With X cached
		// and [A, B] saved, the result is [X, A, B, ad].
		ArrayList<Address> listFinal = new ArrayList<Address>();
		Address addr = (Address) PreferenceHelper.getObjectSPR("KEY_OBJECT_ADDRESS", new AddressCacheTypeToken(this).getType(), getActivityContext());
		currentLocation = PreferenceHelper.getBooleanSPR("KEY_CURRENT_LOCATION",this);
		if (currentLocation && addr != null) {
			listFinal.add(addr);
		}
		if (Preference.getAddressList(this) == null || Preference.getAddressList(this).size() == 0) {
			if (listFinal == null) {
				listFinal = new ArrayList<Address>();
			}
			ensureAdEntry(listFinal);

		} else {
			listFinal.addAll(Preference.getAddressList(this));
			if (listFinal == null) {
				listFinal = new ArrayList<Address>();
			}
			ensureAdEntry(listFinal);

		}
		if (listFinal != null) {
			// The field is replaced by a new list object, so setupPager has to run straight away
			// for the adapter and page listener to see it.
			addresses = listFinal;
			setupPager();
			if (hasWidget) {
				selectPageByAddress(widgetLocation);
			}
		}
	}

	/**
	 * Shared with the pager adapter and PageChangeListener. Most rebuilds mutate this list in
	 * place, but reloadAddresses swaps in a new one.
	 */
	ArrayList<Address> addresses = new ArrayList<>();
	private AddressPagerAdapter pagerAdapter;

	/**
	 * Both come from the launching intent. After a rebuild, hasWidget makes the pager jump to the
	 * widget's address.
	 */
	String widgetLocation;
	boolean hasWidget;
	/**
	 * Zero until setHomeBackgroundResource is called. updateHomeBackground then falls back to bg1.
	 */
	private int homeBackgroundResource;
	private boolean currentLocation;

	private void initViews() {
		// The widget extras are read before loadAddresses, which may start the lookup whose
		// success uses them.
		widgetLocation = getIntent().getStringExtra("KEY_LOCATION_WIDGET");
		hasWidget = getIntent().getBooleanExtra("KEY_HAS_WIDGET", false);
		loadAddresses();

		boolean currentLocationOn =

				PreferenceHelper.getBooleanSPR("KEY_CURRENT_LOCATION", this);
		viewPager = (CustomViewPager) findViewById(R.id.pager);
		pageIndicator = (CirclePageIndicator) findViewById(R.id.indicatorHome);
		// The pager and indicator are found here, but setup is posted as SetupPagerTask one second
		// later.
		new Handler().postDelayed(new SetupPagerTask(this), 1000L);
		locationLayout = (LinearLayout) findViewById(R.id.llLocation);
		DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		View drawer = findViewById(R.id.navigation_drawer);
		optionLayout = (RelativeLayout) findViewById(R.id.rl_option_home);
		titleToolbarLayout = (LinearLayout) findViewById(R.id.llTitleToolbar);
		homeImage = (ImageView) findViewById(R.id.ivHome);
		locationImage = (ImageView) findViewById(R.id.ivLocation);
		giftImage = (ImageView) findViewById(R.id.iv_gift_home);
		lockImage = (ImageView) findViewById(R.id.iv_lock_home);
		lockHomeLayout = (LinearLayout) findViewById(R.id.ll_lock_home);
		lockTextView = (TextView) findViewById(R.id.tv_lock_home);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		assert toolbar != null;
		toolbar.setNavigationIcon(R.drawable.ic_menu);
		titleView = (TextView) toolbar.findViewById(R.id.tvTitle);
		// The toolbar title starts as the advertisement label until setTitleText replaces it.
		titleView.setText(getString(R.string.txt_advertisement));
		titleView.setSelected(true);
		giftImage.setVisibility(View.GONE);
		navigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
		navigationDrawerFragment.setListener(this);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenWidth = metrics.widthPixels;
		assert drawer != null;
		// The drawer takes 80% of the screen width. On a 1080-pixel-wide display that is 1080 * 8
		// / 10 = 864 pixels.
		drawer.getLayoutParams().width = screenWidth * 8 / 10;
		if (currentLocationOn) {
			locationImage.setVisibility(View.VISIBLE);
		} else {
			locationImage.setVisibility(View.GONE);
		}
		// The drawer fragment is set up with the toolbar before the toolbar becomes the support
		// action bar.
		navigationDrawerFragment.setUp(R.id.navigation_drawer, drawerLayout, toolbar);
		setSupportActionBar(toolbar);
		assert getSupportActionBar() != null;
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		drawerLayout.addDrawerListener(new DrawerStateListener(this));
		toolbar.setNavigationOnClickListener(new MenuClickListener(this));
		titleToolbarLayout.setOnClickListener(new TitleClickListener(this));
		assert locationLayout != null;
		locationImage.setOnClickListener(new StartLocationClickListener(this));
		giftImage.setOnClickListener(new GiftClickListener(this));
		lockHomeLayout.setOnClickListener(new LockScreenClickListener(this));
		// Must follow the lookup of lockImage above, since updateLockIcon sets its drawable.
		updateLockIcon();
	}

	private TextView lockTextView;

	public TextView getLockTextView() {
		return lockTextView;
	}

	public View getAddLocationView() {
		return locationLayout;
	}

	private LinearLayout lockHomeLayout;

	private LinearLayout locationLayout;
	private Toolbar toolbar;
	ImageView giftImage;
	private RelativeLayout optionLayout;
	private ImageView homeImage;
	private ImageView locationImage;
	private LinearLayout titleToolbarLayout;
	TextView titleView;
	AlertDialog exitDialog;

	@Override
	public boolean onSupportNavigateUp() {
		// Runs the app's own back handling before the default up behaviour.
		handleBackNavigation();
		return super.onSupportNavigateUp();
	}

	final void showLockScreenOffDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.txt_off_lock_screen);
		builder.setPositiveButton(getString(R.string.txt_turn_off),
				new UnlockConfirmListener(this));
		builder.setNegativeButton(getString(R.string.txt_keep),
				new NoOpDialogListener(this));
		builder.setCancelable(false);
		builder.show();
	}

	private void updateLockIcon() {
		// Reads the preference on every call, so onResume picks up lock changes made on other
		// screens.
		lockScreenEnabled = PreferenceHelper.getBooleanSPR("KEY_LOCK_SCREEN", getActivityContext());
		if (lockScreenEnabled) {
			lockImage.setImageResource(R.drawable.ic_lock_home);
		} else {
			lockImage.setImageResource(R.drawable.ic_unlock_home);
		}
	}

	public void setLocationClickable(boolean isClickable) {
		locationLayout.setClickable(isClickable);
		titleToolbarLayout.setClickable(isClickable);
	}

	public void setToolbarNavigationIcon(Drawable navigationIcon) {
		toolbar.setNavigationIcon(navigationIcon);
	}

	public void setTitleText(String title) {
		titleView.setText(title);
		startTitleMarquee();
		// titleText is stored so both back handlers can restore it when they return to the pager.
		titleText = title;
	}

	private String titleText;

	/**
	 * The title is kept to one line; titleMarqueeTask is reposted, so only the latest call fires, 3
	 * seconds later.
	 */
	public void startTitleMarquee() {
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		titleView.setSingleLine(true);
		titleView.setFocusable(true);
		// The handler is created lazily on the first call and reused, so removeCallbacks always
		// targets the same queue.
		if (titleHandler == null) {
			titleHandler = new Handler();
		}
		titleHandler.removeCallbacks(titleMarqueeTask);
		titleHandler.postDelayed(titleMarqueeTask, 3000L);
	}

	@TargetApi(16)
	public void showHomeBackground(int resId) {
		// Hides the pager, option row and location icon for a full-screen fragment. The back
		// handlers make the pager and options visible again.
		homeImage.setBackgroundResource(resId);
		locationImage.setVisibility(View.GONE);
		viewPager.setVisibility(View.GONE);
		optionLayout.setVisibility(View.GONE);
	}

	/**
	 * Passing true always shows bg1. With false, the stored resource is shown, or bg1 while it is
	 * still zero.
	 */
	public void updateHomeBackground(boolean useDefault) {
		if (!useDefault) {
			if (homeBackgroundResource != 0) {
				homeImage.setBackgroundResource(homeBackgroundResource);
			} else {
				homeImage.setBackgroundResource(R.drawable.bg1);
			}
		} else {
			homeImage.setBackgroundResource(R.drawable.bg1);
		}
	}

	public void setHomeBackgroundResource(int homeBackgroundResource) {
		// Recorded for updateHomeBackground and handleBackOrOpenDrawer, and also applied now as
		// the image of homeImage.
		this.homeBackgroundResource = homeBackgroundResource;
		homeImage.setImageResource(homeBackgroundResource);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every attached, non-null fragment sees each result before the activity's own
		// request-code branches run below.
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		for (Fragment f : fragments) {
			if (f != null) {
				f.onActivityResult(requestCode, resultCode, data);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
		// This local flag shadows the field and is read fresh from preferences.
		boolean currentLocation = PreferenceHelper.getBooleanSPR("KEY_CURRENT_LOCATION", this);
		// 0x73 returns from the Wi-Fi settings opened by ensureNetworkConnected. When the network
		// is now up, it repeats the permission and GPS checks from onCreate.
		if (requestCode == 0x73) {
			savedAddress = (Address) PreferenceHelper.getObjectSPR("KEY_OBJECT_ADDRESS", new TempAddressTypeToken(this).getType(), this);

			if (WeatherUtils.isNetworkAvailable(this)) {
				if (networkDialog != null && networkDialog.isShowing()) {
					networkDialog.dismiss();
				}
				if (hasLocationPermission()) {
					if (!isGpsEnabled() && firstLaunch) {
						PreferenceHelper.saveBooleanSPR("KEY_FIRT_SETTINGS", false, getActivityContext());
						firstLaunch = false;
						showGpsSettingsDialog();
					}
				} else {
					requestLocationPermission();
				}
				// With no cached address while current location is on, an IP lookup rebuilds the
				// list. Otherwise the list is rebuilt from the cache and the saved entries.
				if (savedAddress == null && currentLocation) {
					requestLocationByIp(true);
				} else {
					reloadAddresses();
				}
			} else {
				showNetworkSettingsDialog();
			}
		}
		// 0x6e is the code used for MyLocationActivity, from the drawer and from openMyLocation,
		// which lock the drawer closed while that screen is open.
		if (requestCode == 0x6e) {
			NavigationDrawerFragment.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		}
		// A changed list is reread from LocalDataStore, the pager is rebuilt and listeners are
		// notified before the returned address is selected. The selection would miss a newly added
		// entry if the order were reversed.
		if ((resultCode == RESULT_OK) && (requestCode == 0x6e)) {
			if (data.hasExtra("KEY_ADDRESS_LIST_BE_CHANGED")) {
				reloadAddressesFromApp();
				setupPager();
				WeatherUtils.notifyAddressListChanged(this);
			}
			if (data.hasExtra("KEY_FORMATTED_ADDRESS")) {
				selectPageByAddress(data.getStringExtra("KEY_FORMATTED_ADDRESS"));
			}

		}
		// 0x74 starts the location service only if GPS is now enabled, whichever screen returned
		// that code.
		if (requestCode == 0x74 && isGpsEnabled()) {
			showProgressDialog(getString(R.string.alert_detecting_data));
			startService(new Intent(this, LocationService.class));
		}

		// Request 1102 turns the lock screen on only if the permission is now held. Either way the
		// listener hears the outcome and the icon is redrawn from the saved flag.
		if ((requestCode == 1102)) {
			if (WeatherUtils.hasLockScreenPermission(this)) {
				PreferenceHelper.saveBooleanSPR("KEY_LOCK_SCREEN", true, getActivityContext());
				lockImage.setImageResource(R.drawable.ic_lock_home);
				lockStateListener.onLockStateChanged(true, "LOCK_HOME");
				Toast.makeText(getActivityContext(), R.string.msg_lock_screen_on, Toast.LENGTH_LONG).show();
				startLockScreenService();
			} else {
				lockStateListener.onLockStateChanged(false, "LOCK_HOME");
			}
			updateLockIcon();
		}
		// 888 is the code openRadar uses. The address name is selected after an optional list
		// rebuild, as in the 0x6e branch.
		if ((resultCode == RESULT_OK) && (requestCode == 888)) {
			if (data.getExtras() != null && data.getExtras().containsKey("ADDRESS_NAME")) {
				if (data.getExtras().containsKey("KEY_ADDRESS_LIST_BE_CHANGED")) {
					reloadAddressesFromApp();
					setupPager();
					WeatherUtils.notifyAddressListChanged(this);
				}
				selectPageByAddress(data.getExtras().getString("ADDRESS_NAME"));
			}
		}
	}

	/**
	 * Reads the list from LocalDataStore rather than Preference; a current-address first entry
	 * with no coordinates starts a blocking IP lookup.
	 */
	private void reloadAddressesFromApp() {
		// Refills in place, so the existing adapter sees the entries, though setupPager is still
		// called by both callers.
		addresses.clear();
		addresses.addAll(LocalDataStore.getAddressList(getActivityContext()));
		ensureAdEntry(addresses);
		if (!addresses.isEmpty() && addresses.get(0).isCurrentAddress && addresses.get(0).getGeometry() == null) {
			requestLocationByIp(true);
		}
	}

	final void dismissProgressDialog() {
		try {
			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// The reference is cleared even when the dialog was already hidden, so later calls
				// treat it as gone.
				progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Used when the IP lookup fails with no usable cached location. It shows only the saved list
	 * and the ad entry, and exceptions leave the pager as it was.
	 */
	private void resetAddresses() {
		try {
			dismissProgressDialog();
			addresses.clear();
			if (Preference.getAddressList(this) != null) {
				addresses.addAll(Preference.getAddressList(this));
			}
			ensureAdEntry(addresses);
			setupPager();
		} catch (Exception e) {

		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
		dismissProgressDialog();
	}

	@Override
	public void onError(WeatherRequestType requestType, int errorCode, String content) {
		super.onError(requestType, errorCode, content);
		// Only failed IP-location lookups are handled, and only while the activity is alive. A
		// cached address with coordinates keeps the current pages silently. Without one, the list
		// falls back to saved entries and the error content is shown as a toast.
		if (requestType.equals(WeatherRequestType.CURRENT_LOCATION_IP) && activityAlive) {
			dismissProgressDialog();
			Address addr = (Address) PreferenceHelper.getObjectSPR("KEY_OBJECT_ADDRESS", new HistoryAddressTypeToken(this).getType(), getActivityContext());
			if (addr == null || addr.getGeometry() == null) {
				resetAddresses();
				UtilsLib.showToast(this, content);
			}
		}
	}

	@Override
	public void onSuccess(WeatherRequestType requestType, String response, String newItem) {
		super.onSuccess(requestType, response, newItem);
		try {
			if (requestType.equals(WeatherRequestType.CURRENT_LOCATION_IP) && activityAlive) {
				// Responses without "country_code" are ignored, leaving any progress dialog
				// showing.
				if (response.contains("country_code")) {
					locationImage.setVisibility(View.VISIBLE);
					LocationNetwork locationNetwork = parseLocationNetwork(response);
					Address addr = (Address) PreferenceHelper.getObjectSPR("KEY_OBJECT_ADDRESS", new SavedAddressTypeToken(this)
							.getType(), getActivityContext());
					// A cached address is preferred over the new lookup. Only when none exists is
					// one built, for example "Paris,France" with no space, plus its coordinates.
					// It is then saved and the current-location flag is turned on. If building
					// fails, the entry keeps the placeholder title and nothing is saved.
					if (addr == null) {
						addr = new Address();
						try {
							addr.setFormatted_address(locationNetwork.getCity() + "," + locationNetwork.getCountry());
							addr.setGeometry(new Geometry(new Location(locationNetwork.getLatitude(), locationNetwork.getLongitude())));
							PreferenceHelper.saveObjectSPR(addr, "KEY_OBJECT_ADDRESS", getActivityContext());
							PreferenceHelper.saveBooleanSPR("KEY_CURRENT_LOCATION", true, this);
						} catch (Exception e) {
							addr.setFormatted_address(getString(R.string.txt_advertisement));
						}

					}
					// Rebuilt in place as the current address first, then saved entries, then the
					// ad. The dialog is dismissed before the pager is rebuilt. Any exception in
					// this method is swallowed.
					addresses.clear();
					addresses.add(0, addr);

					if (Preference.getAddressList(this) != null) {
						addresses.addAll(Preference.getAddressList(this));
					}
					ensureAdEntry(addresses);
					dismissProgressDialog();
					setupPager();
					if (hasWidget) {
						selectPageByAddress(widgetLocation);
					}
					CityRepository.ensureLocalCities(this, locationNetwork.getCountry());
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Parses twice: first into a generic JsonObject, then into LocationNetwork through the type
	 * token. Any parse failure returns null.
	 */
	private LocationNetwork parseLocationNetwork(String response) {
		LocationNetwork location = null;
		try {
			Gson gson = new Gson();
			JsonObject obj = gson.fromJson(response, JsonObject.class);
			location = gson.fromJson(obj, new LocationNetworkTypeToken(this).getType());

		} catch (Exception e) {
			e.printStackTrace();
			location = null;
		}
		return location;
	}

	public void replaceFragment(Fragment fragment, boolean addToBackStack) {
		try {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			// Replaces whatever fills R.id.fragment_container. Exceptions are swallowed, including
			// the one commit throws after the activity state is saved.
			transaction.replace(R.id.fragment_container, fragment);
			if (addToBackStack) {
				transaction.addToBackStack(null);
			}
			transaction.commit();
		} catch (Exception e) {

		}
	}

	final void postFinishTask() {
		// Posts FinishActivityTask 150 ms later on a new main-thread handler.
		new Handler().postDelayed(new FinishActivityTask(this), 150L);
	}

	public void handleBackOrOpenDrawer() {
		try {
			// When offline with an empty saved list, back only shows a toast and nothing is popped
			// or opened.
			if (!WeatherUtils.isNetworkAvailable(this) && Preference.getAddressList(getActivityContext()) != null && Preference.getAddressList(getActivityContext()).size() == 0) {
				Toast.makeText(getActivityContext(), R.string.txt_detele_back, Toast.LENGTH_LONG).show();
			} else {
				if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
					// A pending ad flag is cleared when openCount is 1 or 5 or more with openCount
					// % 4 == 1. So 1, 5, 9 and 13 clear it, while 6 does not.
					if (WeatherState.primaryAdPending && ((WeatherState.openCount > 4) && (WeatherState.openCount % 4 == 1) || WeatherState.openCount == 1 || WeatherState.openCount == 5)) {
						WeatherState.primaryAdPending = false;
					}
					if (WeatherState.secondaryAdPending && ((WeatherState.openCount > 4) && (WeatherState.openCount % 4 == 1) || WeatherState.openCount == 1 || WeatherState.openCount == 5)) {
						WeatherState.secondaryAdPending = false;
					}
					getSupportFragmentManager().popBackStack();
					viewPager.setVisibility(View.VISIBLE);
					optionLayout.setVisibility(View.VISIBLE);
					// Unlike handleBackNavigation, this restores the stored background right away,
					// even before the home state is confirmed.
					homeImage.setBackgroundResource(homeBackgroundResource);
					WeatherUtils.updateScreenState(this, false);
					// popBackStack runs asynchronously, so this count still includes the entry
					// being popped. A count of 1 means the pager is back on top and the home
					// toolbar state is restored.
					if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
						setToolbarNavigationIcon(getResources().getDrawable(R.drawable.ic_back));
					} else {
						NavigationDrawerFragment.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
						updateHomeBackground(false);
						setToolbarNavigationIcon(getResources().getDrawable(R.drawable.ic_menu));
						resetToolbarState();
						setTitleText(titleText);
						setLocationViewsDisabled(false);
						optionLayout.setVisibility(View.VISIBLE);
					}
				} else {

					// With no fragments stacked, this toggles the drawer instead of offering to
					// exit.
					if (NavigationDrawerFragment.drawerLayout.isDrawerOpen(GravityCompat.START)) {
						NavigationDrawerFragment.drawerLayout.closeDrawer(NavigationDrawerFragment.drawerView);
					} else {
						NavigationDrawerFragment.drawerLayout.openDrawer(NavigationDrawerFragment.drawerView);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void handleBackNavigation() {
		try {
			if (!WeatherUtils.isNetworkAvailable(this) && Preference.getAddressList(getActivityContext()) != null && Preference.getAddressList(getActivityContext()).size() == 0) {
				Toast.makeText(getActivityContext(), R.string.txt_detele_back, Toast.LENGTH_LONG).show();
			} else {
				if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
					if (WeatherState.primaryAdPending && ((WeatherState.openCount > 4) && (WeatherState.openCount % 4 == 1) || WeatherState.openCount == 1 || WeatherState.openCount == 5)) {
						WeatherState.primaryAdPending = false;
					}
					if (WeatherState.secondaryAdPending && ((WeatherState.openCount > 4) && (WeatherState.openCount % 4 == 1) || WeatherState.openCount == 1 || WeatherState.openCount == 5)) {
						WeatherState.secondaryAdPending = false;
					}
					getSupportFragmentManager().popBackStack();
					viewPager.setVisibility(View.VISIBLE);
					optionLayout.setVisibility(View.VISIBLE);
					WeatherUtils.updateScreenState(this, false);
					// The count still includes the entry being popped, so 1 means the last
					// fragment is leaving and the home state is restored.
					if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
						NavigationDrawerFragment.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
						updateHomeBackground(false);
						setTitleText(titleText);
						setToolbarNavigationIcon(getResources().getDrawable(R.drawable.ic_menu));
						resetToolbarState();
						optionLayout.setVisibility(View.VISIBLE);
						setLocationViewsDisabled(false);
					}
				} else {

					if (NavigationDrawerFragment.drawerLayout.isDrawerOpen(GravityCompat.START)) {
						NavigationDrawerFragment.drawerLayout.closeDrawer(NavigationDrawerFragment.drawerView);
					} else {
						// At the root with the drawer closed, the library prompt comes first. If
						// it is not shown, the exit dialog appears unless the user chose never to
						// see it again, in which case the activity finishes directly.
						if (ExitPromptHelper.showExitPrompt(this, 1, WeatherState.exitPromptConfig, getString(R.string.app_name))) {
							postExitTask();

						} else {
							if (!getSharedPreferences("com.bralazo.weather.EXIT_APP_PREF", MODE_PRIVATE).getBoolean(
									"EXIT_APP_SEL",
									false)) {
								showExitDialog();
							} else {
								finish();
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posted on the shared handler by postExitTask.
	 */
	Runnable exitTask = new ExitWhenReadyTask(this);

	private void postExitTask() {
		// Uses the field handler, created on the main thread along with the activity.
		handler.postDelayed(exitTask, 100L);
	}

	/**
	 * Re-enables the title and shows the location icon only while the current-location preference
	 * is on.
	 */
	private void resetToolbarState() {
		titleToolbarLayout.setEnabled(true);
		if (PreferenceHelper.getBooleanSPR("KEY_CURRENT_LOCATION", this)) {
			locationImage.setEnabled(true);
			locationImage.setVisibility(View.VISIBLE);
		} else {
			locationImage.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows a dialog with the pro-version message, a "never show again" button and a "get pro
	 * version" button. Both actions belong to listeners defined elsewhere.
	 */
	public void onDataRefreshed() {
		new MaterialDialog.Builder(this)
				.content(R.string.msg_pro_version)
				.positiveText(R.string.lbl_never_show_again)
				.onPositive(new DisableProPromptPositiveListener(this))
				.negativeText(R.string.btn_get_pro_version)
				.onNegative(new DisableProPromptWithStoreListener(this))
				.show();
	}

	@Override
	public synchronized void finishOnce() {
		handleBackNavigation();
	}

	private void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.msg_exit_app);

		View customView = getLayoutInflater().inflate(R.layout.dialog_exit_app_2, null);
		LinearLayout adsContainer = (LinearLayout) customView.findViewById(R.id.ll_ads_container_exit);
		// The shared exit ad view built in initAds is placed in this dialog's container. The
		// never-show checkbox and the Yes and No buttons use their own listeners.
		AdViews.showAd(adsContainer, WeatherState.exitAdView);
		CheckBox checkBox = (CheckBox) customView.findViewById(R.id.cb_never_show_again);
		checkBox.setOnCheckedChangeListener(new ExitAppCheckListener(this));
		builder.setView(customView);
		builder.setPositiveButton(R.string.btn_yes, new ExitConfirmListener(this));

		builder.setNegativeButton(R.string.btn_no, new CancelDialogListener(this));

		exitDialog = builder.create();

		exitDialog.show();
	}

	public void showInterstitialAd() {
		// Requires setupInterstitialAd to have run. If the ad is not loaded yet, the call starts
		// another load instead of showing anything.
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		} else {
			interstitialAd.loadAd(WeatherState.adRequest);
		}
	}

	@Override
	public void onIndexSelected(int index) {
		// Index 0 opens MyLocationActivity only when online and locks the drawer closed until the
		// 0x6e result unlocks it. Index 1 shows pager item 1, the first address. Other indexes are
		// ignored.
		switch (index) {
			case 0:
				if (WeatherUtils.isNetworkAvailable(this)) {
					startActivityForResult(new Intent(this, MyLocationActivity.class), 0x6e);
					NavigationDrawerFragment.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
				} else {
					showNetworkSettingsDialog();
				}
				break;
			case 1:
				viewPager.setCurrentItem(1);
				break;
		}
	}

	public void openMyLocation() {
		// Same as drawer index 0 but without the network check. The 0x6e result unlocks the drawer
		// again.
		startActivityForResult(new Intent(this, MyLocationActivity.class), 0x6e);
		NavigationDrawerFragment.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
	}

	/**
	 * Passing true makes both views not clickable.
	 */
	public void setLocationViewsDisabled(boolean disabled) {
		if (disabled) {
			locationLayout.setClickable(false);
			titleToolbarLayout.setClickable(false);
		} else {
			locationLayout.setClickable(true);
			titleToolbarLayout.setClickable(true);
		}
	}

	// Moves the advertisement entry to the end of the list, adding one if missing
	private void ensureAdEntry(ArrayList<Address> list) {
		// A null list gets a local replacement only, so the caller's reference does not receive
		// the ad entry.
		try {
			if (list == null) {
				list = new ArrayList<>();
			}
			Address adEntry = null;
			for (int i = 0; i < list.size(); i++) {
				Address entry = list.get(i);
				// Only the first ad entry is moved. [ad, A, B] becomes [A, B, ad], and [A] becomes
				// [A, ad] with a new entry.
				if (entry.isAdView()) {
					adEntry = entry;
					list.remove(i);
					break;
				}
			}
			if (adEntry == null) {
				adEntry = new Address(getString(R.string.txt_advertisement), true);
			}
			list.add(adEntry);
		} catch (Exception e) {
			DebugLog.loge(e);
		}
	}

	@Override
	public void onLockStateChanged(boolean isLock, String from) {
		// Only the icon changes here. The saved flag and the service are handled by the caller.
		if (isLock) {
			lockImage.setImageResource(R.drawable.ic_lock_home);
		} else {
			lockImage.setImageResource(R.drawable.ic_unlock_home);
		}
	}

	public void checkFamousCities() {
		List<FamousCity> cities = LocalDataStore.getInstance().getFamousCities(this);
		// Runs on every onCreate, but inserts the asset data only when the table is empty or
		// unreadable.
		if (cities == null || cities.isEmpty()) {
			CityRepository.insertFamousCities(this, WeatherUtils.readAssetFile(this, "Famous_Cities"));
		}
	}

	public void openRadar() {
		try {
			if (pagerAdapter != null) {
				// Converts the pager position into a list index with the adapter. On the ad page,
				// and only when at least two entries exist, the entry before it is used. With [A,
				// B, ad] on the ad page, B is chosen.
				int realPosition = pagerAdapter.toAddressIndex(viewPager.getCurrentItem());
				Address address = addresses.get(realPosition);
				if (address.isAdView() && addresses.size() >= 2) {
					address = addresses.get(realPosition - 1);
				}
				// An address without coordinates gets a 0, 0 geometry set on the list entry
				// itself, so the radar key is always built from numbers.
				if (address == null || address.getGeometry() == null || address.getGeometry().getLocation() == null) {
					if (address == null) {
						address = new Address();
					}
					Location location = new Location(0.0, 0.0);
					address.setGeometry(new Geometry(location));
				}
				String addressId = WeatherUtils.buildLocationKey(address.getGeometry().getLocation().getLat(), address.getGeometry().getLocation().getLng());
				Intent intent = new Intent(getActivityContext(), RadarActivity.class);
				intent.putExtra("ADDRESS_ID", addressId);
				// Returns with code 888, handled in onActivityResult.
				startActivityForResult(intent, 888);
			}
		} catch (Exception e) {
			DebugLog.loge(e);
		}
	}

	public HourlyForecastFragment hourlyFragment;
	public DailyForecastFragment dailyFragment;
	public WeatherDetailFragment detailFragment;
	private LocationFinder ipLocationRequester;

	/**
	 * Volatile flags shared with other threads. restartRequested is read in
	 * onRestoreInstanceState, and activityAlive gates the lookup callbacks.
	 */
	public volatile boolean restartRequested = false;
	public volatile boolean activityAlive = true;

	Handler handler = new Handler();

	/**
	 * Each receiver is created with this activity, registered in onCreate and unregistered in
	 * onDestroy.
	 */
	private BroadcastReceiver locationReceiver = new LocationReceiver(this);

	private BroadcastReceiver localeReceiver = new LocaleChangeReceiver(this);

	private BroadcastReceiver connectivityReceiver = new NetworkStateReceiver(this);
	private BroadcastReceiver unlockReceiver = new LockScreenReceiver(this);

	public BroadcastReceiver timeTickReceiver = new WeatherUpdateReceiver(this);

	/**
	 * Posted three seconds after each startTitleMarquee call, and replaced by each later call.
	 */
	Runnable titleMarqueeTask = new MarqueeTask(this);

	Handler titleHandler;
}
