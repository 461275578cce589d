package com.bralazo.weather.network;

import com.utility.DebugLog;

/**
 * Fires 10000 ms after an address request and reports a timeout if it has not answered.
 */
class NetworkTimeoutTask implements Runnable {
    final LocationFinder owner;

    NetworkTimeoutTask(LocationFinder owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if(!owner.networkIdle) { // request failed due to timeout
            DebugLog.loge("Cancel get location from network");
            String key = "GET_ADDRESS_FROM_NETWORK";
            // Cancels by the same tag findAddress uses, "GET_ADDRESS_FROM_NETWORK".
            BaseApplication.getInstance().getRequestQueue().cancelAll(key);
            // The cancelled request never answers, so the finder is idle again.
            owner.requesting = false;
            owner.networkIdle = true;
            if(owner.listener != null){
                owner.listener.onError(owner.requestType, -101,"Detect current location failed.");
            }
        }
    }
}
