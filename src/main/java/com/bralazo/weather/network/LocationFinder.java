/*
 * Finds the current location in two network stages, each guarded by its own 10-second timer on a
 * Handler. findAddress sends the address request when a key is stored or one was already
 * requested, otherwise fetchApiKey asks for a key and ApiKeyHandler calls findAddress again with
 * it. keyIdle and networkIdle tell the timeout runnables whether their stage is still waiting;
 * requesting stays true from the first send until a result, an error or a timeout ends the lookup.
 */
package com.bralazo.weather.network;

import android.content.Context;
import android.os.Handler;

import com.bralazo.weather.database.PreferenceHelper;
import com.utility.DebugLog;

public class LocationFinder{

    private static int timeoutMs = 10000;   // 10 seconds
    private boolean keyRequested = false;

    WeatherRequestType requestType = WeatherRequestType.CURRENT_LOCATION_IP;
    WeatherListener listener;
    volatile boolean requesting = false;
    volatile boolean keyIdle = true;
    volatile boolean networkIdle = true;
    Handler handler;
    Runnable networkTimeoutTask;
    Runnable keyTimeoutTask;

    public LocationFinder(WeatherListener listener){
        networkTimeoutTask = new NetworkTimeoutTask(this);
        keyTimeoutTask = new ApiKeyTimeoutTask(this);
        this.listener = listener;
        // Handler() binds to the Looper of the thread that builds the finder, so both timeout
        // runnables run on that thread.
        handler = new Handler();
    }

    public boolean isRequesting(){
        return requesting;
    }

    public void findAddress(Context cntxtContext){
        if(cntxtContext != null){
            String authKey = PreferenceHelper.getApiKeyFindLocation(cntxtContext);
            // keyRequested breaks the cycle: once a key has been asked for, the address request is
            // sent even when no key was saved, instead of asking for a key again.
            if((!authKey.isEmpty()) || (authKey.isEmpty() && keyRequested)) {// ipfind API key is available
                DebugLog.loge("getAddressFromNetwork");
                networkIdle = false;
                requesting = true;
                ApiRequest request = new ApiRequest();
                String uri = UrlBuilder.buildAuthUrl(authKey);
                String tag = "GET_ADDRESS_FROM_NETWORK";
                request.sendContextRequest(cntxtContext, uri, tag, true, new NetworkAddressHandler(this));

                try {
                    handler.removeCallbacks(networkTimeoutTask);
                    handler.removeCallbacks(keyTimeoutTask);
                    handler.postDelayed(networkTimeoutTask, timeoutMs);
                } catch (Exception e) {
                }
            } else { // no ipfind api key available
                fetchApiKey(cntxtContext);
            }
        }
    }

    private void fetchApiKey(Context cntxtContext){
        keyRequested = true;
        keyIdle = false;
        requesting = true;

        new ApiRequest().sendRequest(UrlBuilder.buildApiKeyUrl(), "REQUEST_TAG_GET_KEY", true, new ApiKeyHandler(this, cntxtContext));
        try {
            handler.removeCallbacks(networkTimeoutTask);
            handler.removeCallbacks(keyTimeoutTask);
            handler.postDelayed(keyTimeoutTask, timeoutMs);
        } catch (Exception e) {
        }
    }
}
