package com.bralazo.weather.network;

import com.utility.DebugLog;

/**
 * Fires 10000 ms after a key request and reports a timeout if no answer came.
 */
class ApiKeyTimeoutTask implements Runnable {
    final LocationFinder owner;

    ApiKeyTimeoutTask(LocationFinder owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if(!owner.keyIdle) { // request failed due to timeout
            DebugLog.loge("Cancel get API key");
            String keyTag = "REQUEST_TAG_GET_KEY";
            // Tag matches the one fetchApiKey sends with.
            BaseApplication.getInstance().getRequestQueue().cancelAll(keyTag);
            // The cancelled request never answers, so the finder is idle again.
            owner.requesting = false;
            owner.keyIdle = true;
            if(owner.listener != null){
                owner.listener.onError(owner.requestType, -101,"Detect current location failed.");
            }
        }
    }
}
