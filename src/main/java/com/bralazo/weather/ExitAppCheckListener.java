/*
 * Saves a checkbox's state as EXIT_APP_SEL in the private preferences file
 * com.bralazo.weather.EXIT_APP_PREF each time it changes.
 */
package com.bralazo.weather;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

class ExitAppCheckListener implements CompoundButton.OnCheckedChangeListener {

    final MainActivity activity;

    ExitAppCheckListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("com.bralazo.weather.EXIT_APP_PREF", Context.MODE_PRIVATE).edit();
        editor.putBoolean("EXIT_APP_SEL", isChecked);
        // apply() updates memory at once and writes to disk in the background, so the UI thread is
        // not blocked.
        editor.apply();
    }
}
