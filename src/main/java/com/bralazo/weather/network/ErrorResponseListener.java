/*
 * Turns a Volley error into a failed result carrying the error's string form, or "null" when no
 * error object is given, for a non-null callback.
 */
package com.bralazo.weather.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ErrorResponseListener implements Response.ErrorListener {
    final ApiRequest owner;
    final ResponseCallback callback;

    ErrorResponseListener(ApiRequest owner, ResponseCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if(callback != null){
            callback.onResult(false, String.valueOf(error));
        }
    }
}
