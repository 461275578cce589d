/*
 * Handles a successful Volley string reply: it decodes the reply with WeatherUtils.decrypt and
 * passes the text, request type and tag to the WeatherListener.
 */
package com.bralazo.weather.network;

import com.android.volley.Response;
import com.bralazo.weather.common.WeatherUtils;
import com.utility.DebugLog;

/**
 * Decrypts the body and reports it with requestTag; a body that decodes to nothing is an error.
 */
class TaggedResponseListener implements Response.Listener<String> {
    final ApiRequest owner;
    final WeatherListener listener;
    final WeatherRequestType requestType;
    /**
     * Returned unchanged, with the decoded text, in onSuccess.
     */
    final String requestTag;

    TaggedResponseListener(ApiRequest owner, WeatherListener listener, WeatherRequestType requestType, String requestTag) {
        this.owner = owner;
        this.listener = listener;
        this.requestType = requestType;
        this.requestTag = requestTag;
    }

    @Override
    public void onResponse(String response) {
        String decoded = WeatherUtils.decrypt(response);
        DebugLog.logd("response: " + decoded);
        if (listener != null) {
            // decrypt gives null when the body is not URL-safe Base64, and a blank body decodes to
            // empty text. Both go out as -101, the same code ErrorCodeListener uses when no
            // response came.
            if (decoded == null || decoded.isEmpty()) {
                listener.onError(requestType, -101, "Empty response");
            } else {
                listener.onSuccess(requestType, decoded, requestTag);
            }
        }
    }
}
