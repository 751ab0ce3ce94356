/*
 * Runs a usage-stats query on a background thread and delivers a UsageDaily to the listener on the
 * main thread through AsyncTask. The window runs from local midnight today until now, and the
 * aggregated stats give one total foreground time per package.
 */
package com.valmeren.bluetoothbattery.task;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.AsyncTask;

import com.valmeren.bluetoothbattery.models.UsageDaily;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads today's foreground time per package, since local midnight. Without the usage access
 * permission the result is empty.
 */
public class UsageDailyTask extends AsyncTask<Void, Void, UsageDaily> {
    private Context context;
    private OnLoadUsageDaily listener;

    public UsageDailyTask(Context context, OnLoadUsageDaily listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected UsageDaily doInBackground(Void... voids) {
        Calendar midnight = Calendar.getInstance();
        // Clearing the hour, minute, second and millisecond moves the calendar to 00:00 of the
        // current day in the default time zone. At 14:30 the window therefore covers the last 14.5
        // hours.
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        Map<String, UsageStats> stats = usm.queryAndAggregateUsageStats(midnight.getTimeInMillis(), System.currentTimeMillis());
        Map<String, Long> timeByPackage = new HashMap<>();
        for (Map.Entry<String, UsageStats> entry : stats.entrySet()) {
            // Only the foreground total is kept. Packages with zero time stay in the map and are
            // dropped later by UsedTimeTask.
            timeByPackage.put(entry.getKey(), entry.getValue().getTotalTimeInForeground());
        }
        return new UsageDaily(timeByPackage);
    }

    @Override
    protected void onPostExecute(UsageDaily usageDaily) {
        // Runs on the main thread, so the listener may update views.
        listener.onLoadFinish(usageDaily);
    }

    public interface OnLoadUsageDaily {
        void onLoadFinish(UsageDaily usageDaily);
    }
}
