/*
 * Keeps two broadcast receivers registered for the whole life of the service and keeps a
 * foreground notification showing the battery state. onCreate registers a PowerConnectionReceiver
 * for plug and unplug events and an inner receiver for battery changes. Each start command builds
 * the notification through Notification, and each battery broadcast pushes the new level into it.
 * onDestroy unregisters both receivers and cancels the notification.
 */
package com.valmeren.bluetoothbattery.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.IBinder;

import com.valmeren.bluetoothbattery.receivers.PowerConnectionReceiver;

public class ConnectionService extends Service {
    private PowerConnectionReceiver powerConnectionReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, not bound, so binding yields no interface.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerPowerConnection();
        registerBatteryLevel();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification.onStartNotification(this);
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate and onStartCommand again.
        return START_STICKY;
    }

    /**
     * This method is responsible for register power receiver
     */
    private void registerPowerConnection() {
        IntentFilter chargeChangeFilter = new IntentFilter();
        chargeChangeFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        chargeChangeFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        powerConnectionReceiver = new PowerConnectionReceiver();
        // The instance is kept in a field because onDestroy must unregister the same object that
        // was registered here.
        registerReceiver(powerConnectionReceiver, chargeChangeFilter); //power receiver
    }

    /**
     * This method is responsible for register battery receiver
     */
    private void registerBatteryLevel() {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current state right away.
        // If that arrives before onStartCommand builds the notification, the null checks in
        // updateNotificationText skip the layout edit and the repost.
        registerReceiver(mBatInfoReceiver, intentFilter); //battery level receiver
    }

    private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing level defaults to 0, and the raw EXTRA_LEVEL is passed on without scaling
            // by EXTRA_SCALE.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            Notification.updateNotificationText(ConnectionService.this, level);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both receivers were registered in onCreate, so both are removed here before the
        // notification is cancelled.
        unregisterReceiver(powerConnectionReceiver);
        unregisterReceiver(mBatInfoReceiver);
        Notification.onDestroyNotification(this);
    }
}
