/*
 * Runnable on activity.handler that finishes the activity once ExitPromptHelper reports ready.
 * Before finishing, it resets that flag and drops both the handler and the exitTask references.
 */
package com.bralazo.weather;

import com.tohsoft.lib.ExitPromptHelper;

class ExitWhenReadyTask implements Runnable {

    final MainActivity activity;

    ExitWhenReadyTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Poll every 100 ms until the helper allows exiting, then finish
        if (ExitPromptHelper.isReadyToExit()) {
            ExitPromptHelper.setReadyToExit(false);

            // Removes any still-queued copy of exitTask while the handler reference is still
            // available to do it.
            activity.handler.removeCallbacks(activity.exitTask);
            activity.exitTask = null;
            activity.handler = null;

            activity.finish();

        } else {
            activity.handler.postDelayed(this, 100);
        }
    }
}
