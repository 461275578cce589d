/*
 * Button callback that turns off the upgrade prompt by setting GET_PRO_APP_VERSION_DISABLE, which
 * RateAppCounterTask checks. It then opens another app's store page through StoreIntents.
 */
package com.bralazo.weather;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bralazo.weather.common.StoreIntents;
import com.utility.SharedPreference;

class DisableProPromptWithStoreListener implements MaterialDialog.SingleButtonCallback {

    final MainActivity activity;

    DisableProPromptWithStoreListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        // The flag is written before the store page opens, so it is already stored whatever the
        // opening does.
        SharedPreference.setBoolean(activity.getActivityContext(), "GET_PRO_APP_VERSION_DISABLE", true);
        StoreIntents.openOtherAppPage(activity.getActivityContext());
    }
}
