/*
 * Sets up the application process: once the platform creates the application, it keeps a static
 * reference to it and immediately starts ConnectionService, choosing the foreground-start call
 * when the OS version requires it.
 */
package com.valmeren.bluetoothbattery;

import android.content.Intent;
import android.os.Build;

import com.valmeren.bluetoothbattery.services.ConnectionService;

import vocsy.ads.AdsApplication;

public class App extends AdsApplication {
    /**
     * Set in onCreate, so getApp returns null for anything that runs before the application object
     * is created.
     */
    private static App app;

    public static App getApp() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        startService();
    }

    public void startService() {
        // Android requires a service started with startForegroundService to call startForeground
        // shortly after it starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent(this, ConnectionService.class);
            startForegroundService(intent);
        } else
            startService(new Intent(this, ConnectionService.class));
    }

    public void stopServices() {
        stopService(new Intent(this, ConnectionService.class));
    }
}
