/*
 * Passes a successful body on to the callback only when it contains the text "country_code"; a
 * null, empty or other body is reported as a failure with "Server error". LocationFinder's address
 * stage receives its replies this way through sendContextRequest.
 */
package com.bralazo.weather.network;

import com.android.volley.Response;

class CountryResponseListener implements Response.Listener<String> {
    final ApiRequest owner;
    final ResponseCallback callback;

    CountryResponseListener(ApiRequest owner, ResponseCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        handleResponse(response);
    }

    public void handleResponse(String response) {
        if(response == null || response.isEmpty() || !response.contains("country_code")){
            if(callback != null){
                callback.onResult(false, "Server error");
            }
        }else{
            if(callback != null){
                callback.onResult(true, response);
            }
        }
    }
}
