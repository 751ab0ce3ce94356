/*
 * Immutable row for the app usage list, built by UsedTimeTask from a package's label, its
 * foreground time today and its icon.
 */
package com.valmeren.bluetoothbattery.models;

import android.graphics.drawable.Drawable;

/**
 * An app's foreground time today, in millis.
 */
public class TimeUsed {
    private String appName;
    /**
     * The value UsedTimeTask sorts on, longest first.
     */
    private long totalTime;
    private Drawable iconApp;

    public TimeUsed(String appName, long totalTime, Drawable iconApp) {
        this.appName = appName;
        this.totalTime = totalTime;
        this.iconApp = iconApp;
    }

    public String getAppName() {
        return appName;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public Drawable getIconApp() {
        return iconApp;
    }
}
