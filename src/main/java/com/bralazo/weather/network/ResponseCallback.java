/*
 * The one callback raw senders report to: a success flag and an untyped result, which the shown
 * listeners always pass as strings.
 */
package com.bralazo.weather.network;

public interface ResponseCallback {
    public void onResult(boolean success, Object result);
}
