/*
 * Receives the current forecast reply: clears pending first, so a listener may start the next
 * request at once, then reports success only when the text holds both "timezone" and "hourly",
 * otherwise -101. Each path returns the manager's tag as the third argument.
 */
package com.bralazo.weather.network;

class WeatherResponseHandler implements ResponseCallback {
    final WeatherRequestManager owner;

    WeatherResponseHandler(WeatherRequestManager owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(boolean success, Object result) {
        owner.pending = false;
        if(success){
            String data = String.valueOf(result);
            boolean invalid = (data == null || data.isEmpty() || !data.contains("timezone") || !data.contains("hourly"));
            if(!invalid){
                if(owner.listener != null){
                    owner.listener.onSuccess(owner.requestType, data, owner.tag);
                }
            }else{
                if(owner.listener != null){
                    owner.listener.onError(owner.requestType, -101, owner.tag);
                }
            }
        }else{
            if(owner.listener != null){
                owner.listener.onError(owner.requestType, -101, owner.tag);
            }
        }
    }
}
