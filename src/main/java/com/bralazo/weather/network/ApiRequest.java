/*
 * Builds Volley GET requests, each an ApiStringRequest, and adds them to the single queue
 * BaseApplication holds, under a tag. The senders differ in the listeners they attach: sendRequest
 * decrypts the body and reports to a ResponseCallback, sendTypedRequest and sendTaggedRequest
 * report to a WeatherListener together with a request type, and sendContextRequest passes the body
 * on only when it contains "country_code". With cancelPreviousRequests set, queued requests
 * carrying the same tag object are cancelled before the new one is added, so at most the newest
 * request under that tag answers.
 */
package com.bralazo.weather.network;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.utility.DebugLog;
import com.utility.UtilsLib;

public class ApiRequest {

    public void sendRequest(String uri, String tag, boolean cancelPreviousRequests, ResponseCallback callback) {

        StringRequest request = new ApiStringRequest(this, Request.Method.GET, uri, new DecryptingResponseListener(this, callback),
                new ErrorResponseListener(this, callback));

        // 5000 ms socket timeout, zero retries and no backoff multiplier, so a single slow attempt
        // ends in a Volley error that reaches the error listener.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 0.0F));
        // Caching is off so every call goes to the network instead of answering from a stored
        // reply.
        request.setShouldCache(false);

        try {
            if (cancelPreviousRequests) {
                BaseApplication.getInstance().getRequestQueue().cancelAll(tag);
            }

            BaseApplication.getInstance().addToRequestQueue(request, tag);
        } catch (Exception e) {
        }

        DebugLog.loge("getResponseFromRequestGet TIME: " + UtilsLib.getDateTime(System.currentTimeMillis(), "HH:mm:ss"));
    }

    public void sendTypedRequest(String uri, String tag, boolean cancelPreviousRequests, WeatherListener listener, final WeatherRequestType requestType) {

        // Same as sendTaggedRequest with an empty requestTag, except that no send time is logged.
        StringRequest request = new ApiStringRequest(this, Request.Method.GET, uri, new TaggedResponseListener(this, listener, requestType, ""),
                new ErrorCodeListener(this, listener, requestType));

        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 0.0F));
        request.setShouldCache(false);

        try {
            if (cancelPreviousRequests) {
                BaseApplication.getInstance().getRequestQueue().cancelAll(tag);
            }

            BaseApplication.getInstance().addToRequestQueue(request, tag);
        } catch (Exception e) {
        }
    }

    public void sendTaggedRequest(String uri, String tag, boolean cancelPreviousRequests, WeatherListener listener,
                                  WeatherRequestType requestType, String requestTag) {
        StringRequest request = new ApiStringRequest(this,
                Request.Method.GET,
                uri,
                new TaggedResponseListener(this, listener, requestType, requestTag),
                new ErrorCodeListener(this, listener, requestType));

        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 0.0F));
        request.setShouldCache(false);

        try {
            if (cancelPreviousRequests) {
                BaseApplication.getInstance().getRequestQueue().cancelAll(tag);
            }

            BaseApplication.getInstance().addToRequestQueue(request, tag);
            DebugLog.loge("getResponseFromRequestGet TIME: " + UtilsLib.getDateTime(System.currentTimeMillis(), "HH:mm:ss"));
        } catch (Exception e) {
        }
    }

    public void sendContextRequest(Context context, String uri, String tag, boolean cancelPreviousRequests, ResponseCallback callback) {
        StringRequest request = new ApiStringRequest(this, Request.Method.GET, uri, new CountryResponseListener(this, callback),
                new ErrorResponseListener(this, callback));

        // No retry policy is set here, so Volley's default applies instead of the single 5000 ms
        // attempt the other senders use.
        request.setShouldCache(false);

        try {
            if (cancelPreviousRequests) {
                BaseApplication.getInstance().getRequestQueue().cancelAll(tag);
            }

            BaseApplication.getInstance().addToRequestQueue(request, tag);
        } catch (Exception e) {
        }
    }
}
