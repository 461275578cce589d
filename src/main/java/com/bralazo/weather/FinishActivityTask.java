/*
 * Runnable that only calls finish() on the activity, wherever it is posted.
 */
package com.bralazo.weather;

class FinishActivityTask implements Runnable {

    final MainActivity activity;

    FinishActivityTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
