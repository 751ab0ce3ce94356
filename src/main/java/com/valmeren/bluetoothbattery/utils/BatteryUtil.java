/*
 * Static accessors over one private SharedPreferences file reached through prefs(), plus two
 * helpers that reformat an HH:mm time for display. Every setter uses apply, so the write reaches
 * disk asynchronously while later reads in the process see the new value at once. Utils uses
 * prefs() to store the install date in the same file.
 */
package com.valmeren.bluetoothbattery.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.valmeren.bluetoothbattery.App;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Charge state and history counters, kept in the app's SharedPreferences.
 */
public class BatteryUtil {
    private static final String TOTAL_CHARGED = "total_charged";
    private static final String LAST_CHARGING = "last_charging";
    private static final String STATUS_CHARGING = "status_charging";
    private static final String TYPE_CHARGE = "type_charge";

    /**
     * Parses 24-hour times such as "13:05"; both converters below start from this form.
     */
    public static SimpleDateFormat hour24Format = new SimpleDateFormat("HH:mm");
    /**
     * Day/month/year format, used by Utils for the stored install date.
     */
    public static SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

    /**
     * Package-private so Utils can share the same file. App.getApp() must already be set before
     * any call.
     */
    static SharedPreferences prefs() {
        return App.getApp().getSharedPreferences("battery_prefs", Context.MODE_PRIVATE);
    }

    public static void setTotalCharged(int total) {
        prefs().edit().putInt(TOTAL_CHARGED, total).apply();
    }

    public static int getTotal() {
        return prefs().getInt(TOTAL_CHARGED, 0);
    }

    /**
     * Start time of the last charge in millis; 0 means never.
     */
    public static void setLastCharging(long time) {
        prefs().edit().putLong(LAST_CHARGING, time).apply();
    }

    public static long getLastCharging() {
        return prefs().getLong(LAST_CHARGING, 0L);
    }

    public static void setStatusCharging(boolean charging) {
        prefs().edit().putBoolean(STATUS_CHARGING, charging).apply();
    }

    public static boolean isCharge() {
        return prefs().getBoolean(STATUS_CHARGING, false);
    }

    public static void setTypeCharge(String type) {
        prefs().edit().putString(TYPE_CHARGE, type).apply();
    }

    public static String getTypeCharge() {
        // Returns an empty string when no type has been stored.
        return prefs().getString(TYPE_CHARGE, "");
    }

    /**
     * "13:05" gives "01:05"; text that is not a time (such as "Unknown") comes back as it is.
     */
    public static String convert12hour(String time) {
        try {
            // The hh pattern gives 12 for both noon and midnight, so "00:30" becomes "12:30".
            return new SimpleDateFormat("hh:mm").format(hour24Format.parse(time));
        } catch (ParseException e) {
            return time;
        }
    }

    /**
     * "13:05" gives "PM"; text that is not a time gives "".
     */
    public static String getUnit(String time) {
        try {
            // Locale.US fixes the marker to AM or PM whatever the device language.
            return new SimpleDateFormat("a", Locale.US).format(hour24Format.parse(time));
        } catch (ParseException e) {
            return "";
        }
    }
}
