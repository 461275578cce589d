/*
 * Volley string request that always decodes the body bytes as UTF-8, whatever charset the response
 * headers name, and builds its cache entry from those headers; the senders in ApiRequest still
 * switch caching off.
 */
package com.bralazo.weather.network;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

class ApiStringRequest extends StringRequest {
    final ApiRequest owner;

    ApiStringRequest(ApiRequest owner, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.owner = owner;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        Response<String> result = null;
        try {
            String responseData = new String(response.data, "UTF-8");
            result = Response.success(responseData, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
        }
        return result;
    }
}
