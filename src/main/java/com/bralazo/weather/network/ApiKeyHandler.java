/*
 * Handles the reply to LocationFinder's key request and decides whether the address stage may run.
 * It first marks the key stage idle and removes both pending timeout runnables, so neither fires
 * after this reply. A body that is empty or holds either marker string is not taken as a key and,
 * like a failed request, ends the lookup with -101. A usable key is written to preferences only
 * when it differs from the stored one, then findAddress runs again and, now finding a key, sends
 * the address request while requesting stays true.
 */
package com.bralazo.weather.network;

import android.content.Context;

import com.bralazo.weather.database.PreferenceHelper;
import com.utility.DebugLog;

class ApiKeyHandler implements ResponseCallback {
    final LocationFinder owner;
    final Context context;

    ApiKeyHandler(LocationFinder owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onResult(boolean success, Object result) {
        owner.keyIdle = true;
        owner.handler.removeCallbacks(owner.networkTimeoutTask);
        owner.handler.removeCallbacks(owner.keyTimeoutTask);
        if( success) {
            String apiKey = String.valueOf(result);
            DebugLog.loge("apiKey received");
            if (apiKey == null || apiKey.isEmpty() || apiKey.contains("com.android.volley") || apiKey.contains("Exception")) {
                owner.requesting = false;
                if(owner.listener != null){
                    owner.listener.onError(owner.requestType, -101, "Detect current location failed.");
                }
            }else{
                String key = PreferenceHelper.getApiKeyFindLocation(context);
                if(!apiKey.equals(key)){
                    // Save API key to preference
                    PreferenceHelper.saveApiKeyFindLocation(context, apiKey);
                }

                owner.findAddress(context);
            }
        }else{
            owner.requesting = false;
            if(owner.listener != null){
                owner.listener.onError(owner.requestType, -101, "Detect current location failed.");
            }
        }
    }
}
