/*
 * Second stage after UsageDailyTask. It takes the per-package millis, looks up each package's
 * label and icon through PackageManager on a background thread, and passes the sorted list to the
 * listener on the main thread.
 */
package com.valmeren.bluetoothbattery.task;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.valmeren.bluetoothbattery.models.TimeUsed;
import com.valmeren.bluetoothbattery.models.UsageDaily;

import java.util.ArrayList;
import java.util.Map;

/**
 * Turns today's usage into TimeUsed rows with label and icon, longest first. Apps with no time,
 * and packages PackageManager cannot see, are left out.
 */
public class UsedTimeTask extends AsyncTask<Void, Void, ArrayList<TimeUsed>> {
    private UsageDaily usageDaily;
    private Context context;
    private OnLoad listener;

    public UsedTimeTask(UsageDaily usageDaily, Context context, OnLoad listener) {
        this.usageDaily = usageDaily;
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected ArrayList<TimeUsed> doInBackground(Void... voids) {
        PackageManager pm = context.getPackageManager();
        ArrayList<TimeUsed> list = new ArrayList<>();
        for (Map.Entry<String, Long> entry : usageDaily.getTimeByPackage().entrySet()) {
            // Zero and negative totals are skipped before any PackageManager lookup is made.
            if (entry.getValue() <= 0) continue;
            try {
                // Flag 0 asks for no extra metadata; both the label and the icon come from this
                // ApplicationInfo.
                ApplicationInfo info = pm.getApplicationInfo(entry.getKey(), 0);
                list.add(new TimeUsed(pm.getApplicationLabel(info).toString(), entry.getValue(), pm.getApplicationIcon(info)));
            } catch (PackageManager.NameNotFoundException e) {
                // Uninstalled, or not visible to this app.
            }
        }
        // Comparing b before a sorts in descending order, and Long.compare avoids the overflow a
        // subtraction could hit. For example, 5000, 90000 and 12000 come out as 90000, 12000,
        // 5000.
        list.sort((a, b) -> Long.compare(b.getTotalTime(), a.getTotalTime()));
        return list;
    }

    @Override
    protected void onPostExecute(ArrayList<TimeUsed> timeUsed) {
        // Called on the main thread with a list that may be empty but is built fresh on every run.
        listener.onLoadFinish(timeUsed);
    }

    public interface OnLoad {
        void onLoadFinish(ArrayList<TimeUsed> timeUsed);
    }
}
