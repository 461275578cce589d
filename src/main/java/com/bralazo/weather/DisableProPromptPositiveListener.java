package com.bralazo.weather;

import com.afollestad.materialdialogs.e;
import com.afollestad.materialdialogs.j;
import com.afollestad.materialdialogs.x;
import com.utility.SharedPreference;

/**
 * Positive button of the pro-version prompt; it only turns the prompt off for good.
 */
class DisableProPromptPositiveListener implements x {

    final MainActivity activity;

    DisableProPromptPositiveListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(j dialog, e which) {
        // RateAppCounterTask checks this flag, so once it is true, usage stops being counted and
        // no further prompts appear.
        SharedPreference.setBoolean(activity.getActivityContext(), "GET_PRO_APP_VERSION_DISABLE", true);
    }
}
