/*
 * Decrypts each successful body with WeatherUtils.decrypt and always reports success, turning a
 * null result into an empty string. Deciding whether the text is usable is left to the callbacks,
 * which check it for expected content.
 */
package com.bralazo.weather.network;

import com.android.volley.Response;
import com.bralazo.weather.common.WeatherUtils;
import com.utility.DebugLog;

class DecryptingResponseListener implements Response.Listener<String> {
    final ApiRequest owner;
    final ResponseCallback callback;

    DecryptingResponseListener(ApiRequest owner, ResponseCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        handleResponse(response);
    }

    public void handleResponse(String response) {
        response = WeatherUtils.decrypt(response);
        DebugLog.logd("response: " + response);
        if(callback != null){
            callback.onResult(true, response == null ? "" : response);
        }
    }
}
