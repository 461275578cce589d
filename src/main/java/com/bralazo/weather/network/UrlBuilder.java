/*
 * Builds the request URLs the network classes send. buildAuthUrl points straight at the location
 * service with the key in its query; each other builder writes a plain query holding a type value,
 * the app id and an inner request URL with the literal "TOH_KEY", encrypts it with
 * WeatherUtils.encrypt, and appends the result as the param value of the api.php path. host lets
 * one property redirect all of them.
 */
package com.bralazo.weather.network;

import com.bralazo.weather.common.WeatherUtils;
import com.utility.DebugLog;

import java.text.DecimalFormat;

public class UrlBuilder {

	/**
	 * The host a request goes to: the given one, unless the "weather.host" setting (a system
	 * property) names one server for all requests, such as a stand-in on this machine.
	 */
	static String host(String defaultHost) {
		return System.getProperty("weather.host", defaultHost);
	}

	public static String buildAuthUrl(String apiKey) {
		// The key is appended as given, with no URL encoding.
		String url = host("https://ipfind.co") + "/me?auth=" + apiKey;
		return url;
	}

	public static String buildApiKeyUrl(){
		StringBuilder sb = new StringBuilder();
		// Each builder uses its own type value: 1 here, 4 for both geocode forms, 2 for the
		// forecast and 5 for the hourly forecast.
		sb.append("version=").append("1").append("&");
		sb.append("type=").append("1");
		sb.append("&app_id=").append("com.bralazo.weather");
		sb.append("&request=").append("https://ipfind.co/me?auth=").append("TOH_KEY");

		// The plain query is logged before encryption, and the encrypted text is appended with no
		// further encoding.
		String ecrypted = WeatherUtils.encrypt(sb.toString());
		DebugLog.loge("URL: " + sb.toString());
		String str = host("https://api.weather.example") + "/api.php" + "?param=" + ecrypted;
		// trim strips leading and trailing whitespace from the whole URL, including any left at
		// the end of the encrypted text.
		str = str.trim();

		return str;
	}

	public static String buildGeocodeUrl(double latitude, double longitude) {

		DecimalFormat df = new DecimalFormat("#.####");
		String latitudeStr = df.format(latitude);
		latitudeStr = latitudeStr.replaceAll("\\,", ".");
		String longitudeStr = df.format(longitude);
		longitudeStr = longitudeStr.replaceAll("\\,", ".");

		StringBuilder sb = new StringBuilder();
		sb.append("version=").append("1").append("&");
		sb.append("type=").append("4");
		sb.append("&app_id=").append("com.bralazo.weather");
		sb.append("&request=").append("https://maps.googleapis.com/maps/api/geocode/json?");
		// The coordinates go in through Double.toString at full precision, e.g. 21.0285 and
		// 105.8542 give "latlng=21.0285,105.8542".
		sb.append("latlng=").append(latitude).append(",").append(longitude);
		sb.append("&key=").append("TOH_KEY");

		String ecrypted = WeatherUtils.encrypt(sb.toString());
		DebugLog.loge("URL: " + sb.toString());
		String str = host("https://api.weather.example") + "/api.php" + "?param=" + ecrypted;
		str = str.trim();

		return str;
	}

	public static String buildAddressUrl(String address) {
		StringBuilder sb = new StringBuilder();
		sb.append("version=").append("1").append("&");
		sb.append("type=").append("4");
		sb.append("&app_id=").append("com.bralazo.weather");
		sb.append("&request=").append("https://maps.googleapis.com/maps/api/geocode/json?");
		// The address passes through WeatherUtils.encodeUrl before it joins the inner query; every
		// other value is appended as it is.
		sb.append("address=").append(WeatherUtils.encodeUrl(address));
		sb.append("&key=").append("TOH_KEY");

		String ecrypted = WeatherUtils.encrypt(sb.toString());
		DebugLog.loge("URL: " + sb.toString());
		String str = host("https://api.weather.example") + "/api.php" + "?param=" + ecrypted;
		str = str.trim();

		return str;
	}

	public static String buildForecastUrl(double latitude, double longitude) {

		DecimalFormat df = new DecimalFormat("#.00");
		String latitudeStr = df.format(latitude);
		latitudeStr = latitudeStr.replaceAll("\\,", ".");
		String longtitudeStr = df.format(longitude);
		longtitudeStr = longtitudeStr.replaceAll("\\,", ".");

		StringBuilder sb = new StringBuilder();
		sb.append("version=").append("1").append("&");
		sb.append("type=").append("2");
		sb.append("&app_id=").append("com.bralazo.weather");
		sb.append("&request=").append("https://api.forecast.io/forecast/").append("TOH_KEY").append("/");
		// Example: (10.5, 20.25) ends the inner request with "TOH_KEY/10.5,20.25".
		sb.append(latitude).append(",").append(longitude);

		String ecrypted = WeatherUtils.encrypt(sb.toString());
		DebugLog.loge("URL: " + sb.toString());
		String str = host("https://api.weather.example") + "/api.php" + "?param=" + ecrypted;
		str = str.trim();

		return str;
	}

	public static String buildHourlyForecastUrl(double latitude, double longitude, long unixTime) {
		StringBuilder sb = new StringBuilder();
		sb.append("version=").append("1").append("&");
		sb.append("type=").append("5");
		sb.append("&app_id=").append("com.bralazo.weather");
		sb.append("&request=").append("https://api.forecast.io/forecast/").append("TOH_KEY").append("/");
		sb.append(latitude).append(",").append(longitude);
		// The hourly variant adds the given unixTime after the coordinates, e.g.
		// "10.5,20.25,1234".
		sb.append(",").append(unixTime);

		String ecrypted = WeatherUtils.encrypt(sb.toString());
		DebugLog.loge("URL: " + sb.toString());
		String str = host("https://api.weather.example") + "/api.php" + "?param=" + ecrypted;
		str = str.trim();

		return str;
	}
}
