/*
 * Static helpers over system services and intents: the battery current and design capacity, a
 * millis formatter, the stored install date, and intents to share or open this app's store
 * listing. The install date lives in BatteryUtil's preferences file, written with its dd/MM/yyyy
 * format.
 */
package com.valmeren.bluetoothbattery.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.BatteryManager;

import com.valmeren.bluetoothbattery.App;

public class Utils {
    private static final String DATE_INSTALL_APP = "date_install_app";

    /**
     * The battery current now in mA (the device reports microamps).
     */
    public static int getCurrentAmpeCharge() {
        BatteryManager bm = (BatteryManager) App.getApp().getSystemService(Context.BATTERY_SERVICE);
        // Integer division truncates toward zero: -450000 gives -450 and 999 gives 0. The sign is
        // kept, so callers take Math.abs when they need the size of the current.
        return bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW) / 1000;
    }

    /**
     * Design capacity in mAh from the hidden PowerProfile ("battery.capacity"), or 0 when it
     * cannot be read.
     */
    public static double getBatteryCapacity(Context context) {
        try {
            Object powerProfile = Class.forName("com.android.internal.os.PowerProfile")
                    .getConstructor(Context.class).newInstance(context);
            // getAveragePower comes back boxed through invoke, so the cast unboxes it to double.
            return (double) powerProfile.getClass().getMethod("getAveragePower", String.class)
                    .invoke(powerProfile, "battery.capacity");
        } catch (Exception e) {
            // One catch covers a missing class, a missing method and a failed invocation alike.
            return 0;
        }
    }

    /**
     * Millis as hours and zero-padded minutes, so 3900000 gives "1h 05m".
     */
    public static String convertTimes(int ms) {
        // Only whole minutes are counted: 3959999 ms still gives 65 minutes, which is "1h 05m".
        int minutes = ms / 60000;
        return minutes / 60 + "h " + String.format("%02d", minutes % 60) + "m";
    }

    /**
     * The stored install date ("dd/MM/yyyy"), or "null" when none is stored.
     */
    public static String getDateInstallApp() {
        // The default is the text "null", not a null reference, so callers must compare against
        // that string.
        return BatteryUtil.prefs().getString(DATE_INSTALL_APP, "null");
    }

    public static void setDateInstallApp(long time) {
        // DateFormat.format accepts a Number as millis since the epoch, so the long is formatted
        // directly.
        BatteryUtil.prefs().edit().putString(DATE_INSTALL_APP, BatteryUtil.sdf.format(time)).apply();
    }

    public static void shareApp(Context context, String pkg) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + pkg);
        // A chooser lets the user pick the sharing app each time.
        context.startActivity(Intent.createChooser(intent, "Share"));
    }

    public static void goToStore(Context context, String pkg) {
        // The package is passed in, so the same call can open any listing.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
    }
}
