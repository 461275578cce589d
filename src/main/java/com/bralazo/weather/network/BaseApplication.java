/*
 * Application class that owns the process-wide Volley request queue and a static visibility flag.
 * onCreate stores the running instance, which getInstance returns, so every ApiRequest and every
 * timeout task reach the same queue and cancelling by tag works across them.
 */
package com.bralazo.weather.network;

import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class BaseApplication extends MultiDexApplication {

	public static final String TAG = BaseApplication.class.getSimpleName();

	private RequestQueue requestQueue;

	private static BaseApplication instance;
	/**
	 * Static flag that other code flips through activityResumed and activityPaused.
	 */
	private static boolean active = false;
	public static boolean isActivityVisible(){
		return active;
	}
	
	public static void activityResumed(){
		active = true;
	}
	
	public static void activityPaused(){
		active = false;
	}

	public static synchronized BaseApplication getInstance() {
		if(instance == null)
			instance = new BaseApplication();
		return instance;
	}

	public RequestQueue getRequestQueue() {
		if(requestQueue == null)
			requestQueue = Volley.newRequestQueue(getApplicationContext());

		return requestQueue;
	}

	public <T> void addToRequestQueue(Request<T> req, String tag) {
		// A null or empty tag falls back to TAG, "BaseApplication", so such requests still share
		// one tag they can be cancelled by.
		req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
		getRequestQueue().add(req);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		MultiDex.install(this);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Runtime.getRuntime().gc();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}
}
