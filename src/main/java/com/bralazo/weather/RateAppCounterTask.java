/*
 * Counts app uses in GET_PRO_APP_VERSION unless GET_PRO_APP_VERSION_DISABLE is set, and calls
 * activity.onDataRefreshed() when the count reaches a prompt value.
 */
package com.bralazo.weather;

import com.utility.SharedPreference;

class RateAppCounterTask implements Runnable {

    final MainActivity activity;

    RateAppCounterTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!SharedPreference.getBoolean(activity.getActivityContext(), "GET_PRO_APP_VERSION_DISABLE", false)) {
            int usageCount = SharedPreference.getInt(activity.getActivityContext(), "GET_PRO_APP_VERSION", 0);
            usageCount++;

            SharedPreference.setInt(activity.getActivityContext(), "GET_PRO_APP_VERSION", usageCount);

            // Prompt on the 3rd use, then on every 5th
            if (usageCount > 0 && (usageCount == 3 || usageCount % 5 == 0)) {
                // Trace: uses 1 and 2 do nothing. At 3 it prompts and stores 5, so the next run
                // reads 5 and becomes 6. It prompts again at 10, 15 and 20, and so on.
                if (usageCount == 3) {
                    SharedPreference.setInt(activity.getActivityContext(), "GET_PRO_APP_VERSION", 5);
                }
                activity.onDataRefreshed();
            }
        }
    }
}
