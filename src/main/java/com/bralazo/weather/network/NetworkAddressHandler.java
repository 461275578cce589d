/*
 * Ends the address stage: marks the finder idle, removes both pending timeouts so neither fires
 * afterwards, and hands the body, already checked for "country_code", to onSuccess, or reports
 * -101.
 */
package com.bralazo.weather.network;

class NetworkAddressHandler implements ResponseCallback {
    final LocationFinder owner;

    NetworkAddressHandler(LocationFinder owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(boolean success, Object result) {
        owner.requesting = false;
        owner.networkIdle = true;
        owner.handler.removeCallbacks(owner.networkTimeoutTask);
        owner.handler.removeCallbacks(owner.keyTimeoutTask);
        if( success) {
            owner.listener.onSuccess(owner.requestType, String.valueOf(result), "");
        } else {
            if(owner.listener != null){
                owner.listener.onError(owner.requestType, -101, "Detect current location failed.");
            }
        }
    }
}
