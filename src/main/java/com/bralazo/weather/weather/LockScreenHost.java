package com.bralazo.weather.weather;

/**
 * What the lock-screen pages ask of the lock screen that holds them.
 */
public interface LockScreenHost {
    /**
     * Removes the lock screen, once it is unlocked.
     */
    void dismiss();

    /**
     * Keeps the pager from taking a touch that a page handles.
     */
    void disallowPagerIntercept();
}
