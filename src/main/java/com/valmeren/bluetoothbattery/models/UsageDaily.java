/*
 * Wraps the per-package foreground times that UsageDailyTask reads, so UsedTimeTask can turn them
 * into labelled rows.
 */
package com.valmeren.bluetoothbattery.models;

import java.util.Map;

/**
 * Today's foreground time in millis per package name.
 */
public class UsageDaily {
    private Map<String, Long> timeByPackage;

    public UsageDaily(Map<String, Long> timeByPackage) {
        this.timeByPackage = timeByPackage;
    }

    public Map<String, Long> getTimeByPackage() {
        return timeByPackage;
    }
}
