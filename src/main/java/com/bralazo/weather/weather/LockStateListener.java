package com.bralazo.weather.weather;

/**
 * Told when the lock screen is turned on or off, by the home screen's icon or by the drawer's switch.
 */
public interface LockStateListener {
    /**
     * locked is the new state, and source names the control that changed it.
     */
    void onLockStateChanged(boolean locked, String source);
}
