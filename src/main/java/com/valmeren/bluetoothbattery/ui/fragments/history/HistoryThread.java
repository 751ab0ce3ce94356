/*
 * Loads charge history on a background thread and returns it through a callback. Each load opens
 * the database, turns cursor rows into entries with dates formatted as day, short month and time,
 * appends one entry for the current battery percentage, reverses the list so that entry comes
 * first, then calls back and closes the database.
 */
package com.valmeren.bluetoothbattery.ui.fragments.history;

import android.content.Context;
import android.database.Cursor;

import com.valmeren.bluetoothbattery.db.DBManager;
import com.valmeren.bluetoothbattery.models.ChargingHistory;
import com.valmeren.bluetoothbattery.ui.fragments.phone.PhoneBatteryFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class HistoryThread {

    private Context context;
    private static final SimpleDateFormat sdf =
            new SimpleDateFormat("dd MMM HH:mm", Locale.ENGLISH);

    public HistoryThread(Context context) {
        this.context = context;
    }

    public void loadHistory(HistoryThread.Callback callback) {
        new Thread(() -> {
            ArrayList<ChargingHistory> chargingHistoryList = new ArrayList<ChargingHistory>();
            // SimpleDateFormat is not thread-safe, so each load formats with its own copy.
            SimpleDateFormat format = (SimpleDateFormat) sdf.clone();
            DBManager dbManager = new DBManager(context);
            dbManager.openDB();
            Cursor cursor = dbManager.queryDB();
            for (int i = 0; i < cursor.getCount() - 1; i++) {
                ChargingHistory chargingHistory = new ChargingHistory();
                chargingHistory.setId(cursor.getInt(0));
                chargingHistory.setStartTime(format.format(cursor.getLong(1)));
                chargingHistory.setEndTime(format.format(cursor.getLong(2)));
                chargingHistory.setStartPercent(cursor.getInt(3));
                chargingHistory.setEndPercent(cursor.getInt(4));
                // Only the first row read is marked to show a line; after the reversal it ends up
                // last.
                if (i == 0) chargingHistory.setShowLine(true);
                chargingHistoryList.add(chargingHistory);
                cursor.moveToNext();
            }
            // Example: rows A and B give [A, B, start], which the reversal turns into [start, B,
            // A].
            chargingHistoryList.add(new ChargingHistory("start", PhoneBatteryFragment.getBatteryPercentage(context)));
            Collections.reverse(chargingHistoryList);
            // The callback runs on the loader thread before the database is closed, so callers
            // must switch threads to touch views.
            callback.onCallback(chargingHistoryList);
            dbManager.closeDB();
        }).start();
    }

    public interface Callback {
        void onCallback(ArrayList<ChargingHistory> chargingHistoryList);
    }
}
