/*
 * Holds one fixed switch that only isShowBannerExit reads. There is no setter, so the behaviour
 * can change only by editing the field.
 */
package com.valmeren.bluetoothbattery.utils;

public class Config {
    // true: back on the main screen opens StartActivity; false: press back twice to exit.
    private static boolean showBannerExit = false;

    public static boolean isShowBannerExit() {
        return showBannerExit;
    }
}
