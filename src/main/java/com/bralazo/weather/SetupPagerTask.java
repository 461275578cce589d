/*
 * Runnable that builds the pager and then, if hasWidget is set, selects the page for
 * widgetLocation; the selection relies on setupPager() having already run.
 */
package com.bralazo.weather;

class SetupPagerTask implements Runnable {

    final MainActivity activity;

    SetupPagerTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setupPager();
        if (activity.hasWidget)
            activity.selectPageByAddress(activity.widgetLocation);
    }
}
