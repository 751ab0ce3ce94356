/*
 * Checks and requests the two location permissions, and tests whether usage-stats access really
 * works. isPermission and givePermission share the static permissions array, so the request asks
 * for exactly what the check tests. checkUsageStatsPermission needs two things: the app-ops mode
 * must allow access and a live usage-stats query must return data.
 */
package com.valmeren.bluetoothbattery.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.List;

public class PermissionUtil {
    /**
     * isPermission reads indexes 0 and 1 directly, so the array must hold at least two entries.
     * The field is public and not final, so replacing it changes both the check and the request.
     */
    public static String[] permissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * The activity's permission-result callback must compare against this code to recognize the
     * reply to givePermission.
     */
    public static final int REQUEST_CODE_PERMISSION = 9999;

    public static boolean isPermission(Context context) {
        // Both permissions must be granted, so having only coarse location returns false.
        return ((ContextCompat.checkSelfPermission(context, permissions[0]) == PackageManager.PERMISSION_GRANTED) &&
                (ContextCompat.checkSelfPermission(context, permissions[1]) == PackageManager.PERMISSION_GRANTED));
    }

    public static void givePermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE_PERMISSION);
    }

    /**
     * Check user usage permissions for phone
     */
    public static boolean checkUsageStatsPermission(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOps != null) {
            // checkOpNoThrow returns a mode instead of throwing, and any mode other than
            // MODE_ALLOWED (for example MODE_DEFAULT or MODE_IGNORED) falls through to false.
            int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
            if (mode == AppOpsManager.MODE_ALLOWED) {
                long currTime = System.currentTimeMillis();
                UsageStatsManager mUsageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);

                // Asks for daily buckets covering the last 10 seconds (10 * 1000 ms). An allowed
                // mode still returns false if the query yields null or an empty list.
                List<UsageStats> stats = mUsageStatsManager.queryUsageStats(
                        UsageStatsManager.INTERVAL_DAILY, currTime - 10 * 1000, currTime);
                return stats != null && !stats.isEmpty();
            }
        }
        return false;
    }
}
