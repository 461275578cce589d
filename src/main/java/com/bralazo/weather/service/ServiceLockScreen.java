package com.bralazo.weather.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.telephony.TelephonyManager;

/**
 * Keeps the lock-screen weather on while KEY_LOCK_SCREEN is on: it holds the one ReceiverLockScreen
 * that hears screen on, screen off and the phone state, which can only be registered at runtime.
 */
public class ServiceLockScreen extends Service {
    private ReceiverLockScreen receiver;

    @Override
    public void onCreate() {
        super.onCreate();
        receiver = new ReceiverLockScreen();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // These broadcasts reach only a receiver registered in code, so the receiver lives as long
        // as this service.
        registerReceiver(receiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY has the system recreate a killed service, and onCreate then registers the
        // receiver again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // This pairs one to one with the registration in onCreate.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }
}
