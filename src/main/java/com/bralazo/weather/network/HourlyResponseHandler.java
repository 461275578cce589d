/*
 * Receives the hourly forecast reply for WeatherRequestManager and clears hourlyPending first, so
 * the next hourly request may start. Success is reported only when the text contains both
 * "timezone" and "hourly"; every other outcome gives -101 with an empty message.
 */
package com.bralazo.weather.network;

class HourlyResponseHandler implements ResponseCallback {
    final WeatherRequestManager owner;
    final long requestTime;

    HourlyResponseHandler(WeatherRequestManager owner, long requestTime) {
        this.owner = owner;
        this.requestTime = requestTime;
    }

    @Override
    public void onResult(boolean success, Object result) {
        owner.hourlyPending = false;
        if(success){
            String data = String.valueOf(result);
            boolean invalid = (data == null || data.isEmpty() || !data.contains("timezone") || !data.contains("hourly"));
            if(!invalid){
                if(owner.listener != null){
                    // The request time goes back as the third argument, e.g. 1234 becomes "1234".
                    owner.listener.onSuccess(owner.hourlyRequestType, data, String.valueOf(requestTime));
                }
            }else{
                if(owner.listener != null){
                    owner.listener.onError(owner.hourlyRequestType, -101,"");
                }
            }
        }else{
            if(owner.listener != null){
                owner.listener.onError(owner.hourlyRequestType, -101, "");
            }
        }
    }
}
