/*
 * Labels a current in milliamps by charging speed; the upper bounds are exclusive, so 499 reads as
 * slow, 500 as normal and 1500 as fast.
 */
package com.valmeren.bluetoothbattery;

public class BatteryInfoParser {

    /**
     * Charging speed from the current in mA: below 500 slow, below 1500 normal, else fast.
     */
    public static String modeCharging(int mA) {
        if (mA < 500) {
            return "Slow charging";
        } else if (mA < 1500) {
            return "Normal charging";
        }
        return "Fast charging";
    }
}
