package com.bralazo.weather.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bralazo.weather.R;
import com.bralazo.weather.models.weather.WeatherEntity;
import com.bralazo.weather.service.LockScreen;
import com.bralazo.weather.widgets.WidgetProvider;
import com.google.gson.Gson;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Static helpers shared by the screens and services: the request encoding, parsing, place keys,
 * search text, bundled data, dates, units, texts and icons.
 */
public class WeatherUtils {

    /**
     * Both encrypt and decrypt use these same flags; decoding with other flags would reject the
     * unpadded, URL-safe form.
     */
    private static final int ENCODING = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    /**
     * The proxy's encoding of a request: URL-safe Base64 of the UTF-8 text, so it can be put into
     * the URL as it is.
     */
    public static String encrypt(String plain) {
        try {
            // A null text throws here and so yields an empty string.
            return Base64.encodeToString(plain.getBytes("UTF-8"), ENCODING);
        } catch (Exception e) {
            DebugLog.loge(e);
            return "";
        }
    }

    /**
     * Reverses encrypt for the proxy's replies; null when the body is not in that encoding.
     */
    public static String decrypt(String body) {
        try {
            // Trimming drops a trailing newline or spaces around the body before decoding. A null
            // body gives null.
            return new String(Base64.decode(body.trim(), ENCODING), "UTF-8");
        } catch (Exception e) {
            DebugLog.loge(e);
            return null;
        }
    }

    public static String encodeUrl(String text) {
        try {
            // Spaces become "+" and other reserved characters become %XX.
            return URLEncoder.encode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        return UtilsLib.isNetworkConnect(context);
    }

    public static boolean isNetworkConnected(Context context) { return isNetworkAvailable(context); }

    /**
     * A forecast reply as a WeatherEntity; null when the text is not one.
     */
    public static WeatherEntity parseWeather(String json) {
        try {
            return new Gson().fromJson(json, WeatherEntity.class);
        } catch (Exception e) {
            DebugLog.loge(e);
            return null;
        }
    }

    public static WeatherEntity parseWeatherEntity(String json) { return parseWeather(json); }

    /**
     * The key a place's weather is kept under, "lat,lng", as LocalDataStore builds it.
     */
    public static String buildLocationKey(double latitude, double longitude) {
        // Double concatenation keeps a trailing ".0": 10.5 and 106 give "10.5,106.0". Every writer
        // and reader of a key must build it here so the texts match.
        return latitude + "," + longitude;
    }

    /**
     * Search text in one form for stored names and typed queries: lower case, without accents.
     */
    public static String normalizeText(String text) {
        if (text == null) {
            return "";
        }
        // NFD splits an accented letter into its base letter and combining marks, which the next
        // line removes: "Đà Nẵng" becomes "da nang".
        String decomposed = Normalizer.normalize(text, Normalizer.Form.NFD);
        // Đ and đ are whole letters that NFD does not split, so they are mapped by hand. Locale.US
        // keeps lower-casing the same on every device language.
        return decomposed.replaceAll("\\p{M}", "").replace('đ', 'd').replace('Đ', 'D')
                .toLowerCase(Locale.US).trim();
    }

    public static String toSearchName(String text) { return normalizeText(text); }

    public static String readAssetFile(Context context, String name) {
        try {
            InputStream in = context.getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // Reads in chunks until end of stream; any failure, including a missing asset, gives
            // an empty string.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            DebugLog.loge(e);
            return "";
        }
    }

    /**
     * The bundled cities of a country of CountryList, in the same format as the famous cities.
     */
    public static String readLocalCitiesData(Context context, String country) {
        return readAssetFile(context, "local_cities/" + country);
    }

    public static String formatTime(long millis, String pattern) { return UtilsLib.getDateTime(millis, pattern); }

    /**
     * A date in the user's date format, in this device's time zone.
     */
    public static String formatDate(Context context, long millis) {
        return android.text.format.DateFormat.getMediumDateFormat(context).format(new Date(millis));
    }

    /**
     * The weekday of a forecast day, in the place's time zone.
     */
    public static String formatDay(long unixSeconds, String timezoneId, Context context) {
        SimpleDateFormat format = new SimpleDateFormat("EEEE", Locale.getDefault());
        // A null or empty zone id leaves the device's zone. An id Java does not know falls back to
        // GMT.
        if (timezoneId != null && !timezoneId.isEmpty()) {
            format.setTimeZone(TimeZone.getTimeZone(timezoneId));
        }
        // The forecast gives seconds; Date wants milliseconds.
        return format.format(new Date(unixSeconds * 1000L));
    }

    public static double toCelsius(double fahrenheit) {
        // 212 °F gives 100 °C, and 32 °F gives 0.
        return (fahrenheit - 32) * 5 / 9;
    }

    public static double fahrenheitToCelsius(double fahrenheit) { return toCelsius(fahrenheit); }

    public static double convertTemperature(double celsius) {
        // The inverse of toCelsius: 100 °C gives 212 °F.
        return celsius * 9 / 5 + 32;
    }

    public static String formatTemperature(long degrees) {
        // 25 gives "25°"; no unit letter is added.
        return degrees + "°";
    }

    public static double toMillimeters(double inches) {
        // 1 inch gives 25.4 mm.
        return inches * 25.4;
    }

    public static double toKmPerHour(double milesPerHour) {
        // Miles to kilometres at 1.609344 km per mile: 10 mph gives 16.09344 km/h.
        return milesPerHour * 1.609344;
    }

    public static double toKilometersPerHour(double milesPerHour) { return toKmPerHour(milesPerHour); }

    public static double milesToKilometers(double miles) { return toKmPerHour(miles); }

    public static String getSummaryText(String summary, Context context) {
        return summary == null ? "" : summary;
    }

    public static String formatSummary(String summary, Context context) { return getSummaryText(summary, context); }

    /**
     * The compass point the wind comes from, from its bearing in degrees.
     */
    public static String getWindDirection(double bearing, Context context) {
        String[] points = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};
        // The bearing is first brought into 0..360, then rounded to the nearest 45°; the final
        // modulo wraps 8 back to N. Examples: -30 gives 330, index 7, NW; 350 gives index 8, which
        // becomes 0, N.
        int index = (int) Math.round((((bearing % 360) + 360) % 360) / 45.0) % points.length;
        return points[index];
    }

    /**
     * The icon of a forecast's condition, by its icon name.
     */
    public static int iconResource(String icon) {
        // null, "cloudy" and any name not listed all get the cloudy icon.
        if (icon == null) {
            return R.drawable.ic_cloudy;
        }
        switch (icon) {
            case "clear-day":
                return R.drawable.ic_clear_day;
            case "clear-night":
                return R.drawable.ic_clear_night;
            case "partly-cloudy-day":
                return R.drawable.ic_partly_cloudy_day;
            case "partly-cloudy-night":
                return R.drawable.ic_partly_cloudy_night;
            case "rain":
                return R.drawable.ic_rain;
            case "sleet":
                return R.drawable.ic_sleet;
            case "snow":
                return R.drawable.ic_snow;
            case "wind":
                return R.drawable.ic_wind;
            case "fog":
                return R.drawable.ic_fog;
            default:
                return R.drawable.ic_cloudy;
        }
    }

    public static int getIconRes(String icon) { return iconResource(icon); }

    public static int getWeatherIconResource(String icon) { return iconResource(icon); }

    public static int getDetailIconRes(String icon) { return iconResource(icon); }

    /**
     * The background image for a forecast's condition.
     */
    public static int getBackgroundResource(String icon) {
        // null and the day-time clear and partly cloudy names fall back to bg1.
        if (icon == null) {
            return R.drawable.bg1;
        }
        switch (icon) {
            case "clear-night":
            case "partly-cloudy-night":
                return R.drawable.bg_night;
            case "rain":
            case "sleet":
                return R.drawable.bg_rain;
            case "snow":
                return R.drawable.bg_snow;
            case "cloudy":
            case "fog":
            case "wind":
                return R.drawable.bg_cloudy;
            default:
                return R.drawable.bg1;
        }
    }

    /* ---- Lock screen and background: overlay permission, lock screen, widget redraws ---- */

    /**
     * Whether the lock-screen overlay may be drawn; before API 23 the manifest permission is enough.
     */
    public static boolean hasOverlayPermission(Context context) {
        // The short-circuit keeps Settings.canDrawOverlays, added in API 23, from being called on
        // older devices.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public static boolean hasLockScreenPermission(Context context) { return hasOverlayPermission(context); }

    public static boolean canShowLockScreen(Context context) { return hasOverlayPermission(context); }

    /**
     * Opens the system's overlay permission screen; the answer comes back as request 1102.
     */
    public static void requestOverlayPermission(Activity activity) {
        // The package URI opens this app's own entry. The caller's onActivityResult must check for
        // request code 1102.
        activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName())), 1102);
    }

    public static void requestLockScreenPermission(Activity activity) { requestOverlayPermission(activity); }

    /**
     * Removes the lock-screen overlay.
     */
    public static void stopLockScreen(Context context) {
        context.stopService(new Intent(context, LockScreen.class));
    }

    /**
     * Whether a task of the given package is running, that is, the app has been opened.
     */
    public static boolean isAppRunning(Context context, String packageName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every task; tasks without a base activity are skipped.
        for (ActivityManager.RunningTaskInfo task : manager.getRunningTasks(Integer.MAX_VALUE)) {
            if (task.baseActivity != null && packageName.equals(task.baseActivity.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * No setting asks for the full address, so the current location is named by its short form.
     */
    public static boolean isFullAddressEnabled(Context context) {
        return false;
    }

    /**
     * Redraws the home-screen widgets' pages from the stored places and weather, and points their
     * refresh control at the first place.
     */
    public static void updateWidgets(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int[] ids = manager.getAppWidgetIds(new ComponentName(context, WidgetProvider.class));
        // The provider's update points the refresh control at the place that is first now.
        if (ids.length > 0) {
            new WidgetProvider().onUpdate(context, manager, ids);
        }
        // Asks each widget's flipper to reload its pages from the stored data.
        manager.notifyAppWidgetViewDataChanged(ids, R.id.adapter_view_flipper);
    }

    public static void refreshWidgets(Context context) { updateWidgets(context); }

    public static void onAddressesChanged(Context context) { updateWidgets(context); }

    public static void notifyAddressListChanged(Context context) { updateWidgets(context); }

    public static void notifyWeatherUpdated(Context context) { updateWidgets(context); }

    public static void onLocationUpdated(Context context) { updateWidgets(context); }

    /* ---- Main screen: forecast list rows, progress dialogs, dialog size, background, screen ---- */

    /**
     * No native ad is ever filled, so no row of a forecast list is an ad row.
     */
    public static boolean isAdPosition(int position, int count) {
        return false;
    }

    /**
     * Would put native ad rows between the forecast rows; none is filled, so the list stays as it is.
     */
    public static void prepareListItems(ArrayList<Object> items) {
    }

    private static MaterialDialog progressDialog;

    /**
     * An indeterminate "loading" dialog that the user cannot dismiss.
     */
    public static MaterialDialog buildProgressDialog(Context context) {
        return new MaterialDialog.Builder(context).content(R.string.alert_loading_data)
                .progress(true, 0).cancelable(false).build();
    }

    /**
     * Shows the one shared progress dialog with the message, closing any one still open.
     */
    public static void showProgressDialog(Context context, String message) {
        // Any dialog still open is closed first, so at most one progress dialog is referenced at a
        // time.
        dismissProgressDialog();
        progressDialog = buildProgressDialog(context);
        // The given message replaces the default loading text.
        progressDialog.setContent(message);
        progressDialog.show();
    }

    public static void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The reference is cleared even when the dialog was not showing, so a later dismiss does
        // nothing.
        progressDialog = null;
    }

    /**
     * Sizes a dialog's content view to percentages of the screen; a height below 1 keeps the
     * layout's own height.
     */
    public static void setDialogSize(Context context, View view, int widthPercent, int heightPercent) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The multiplication comes before the division so integer math keeps precision: 90% of
        // 1080 px gives 972.
        params.width = DisplayUtils.getScreenWidth(context) * widthPercent / 100;
        if (heightPercent > 0) {
            params.height = DisplayUtils.getScreenHeight(context) * heightPercent / 100;
        }
        view.setLayoutParams(params);
    }

    public static void loadBackground(Context context, int resId, ImageView imageView) {
        imageView.setImageResource(resId);
    }

    /**
     * Keeps an activity's screen on, or lets it turn off again.
     */
    public static void updateScreenState(Context context, boolean keepOn) {
        // For a context that is not an Activity, nothing changes.
        if (context instanceof Activity) {
            if (keepOn) {
                ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }
}
