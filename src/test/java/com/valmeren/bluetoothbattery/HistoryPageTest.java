/*
 * Checks the charging-history page. Sessions are written straight to the database, one open row at
 * a time, each closed at once. The app is then launched through StartActivity, and the rows that
 * the background load lays out are read back, newest first. The second half adds a session and
 * fires the update view model twice. It checks that the list is reloaded once, not filled twice.
 */
package com.valmeren.bluetoothbattery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.BatteryManager;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlevio.battery.saver.R;
import com.valmeren.bluetoothbattery.db.DBManager;
import com.valmeren.bluetoothbattery.ui.activities.MainActivity;
import com.valmeren.bluetoothbattery.ui.fragments.viewmodels.UpdateHistoryViewModel;
import com.valmeren.bluetoothbattery.utils.BatteryUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HistoryPageTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Locale.ENGLISH lets month names such as "Mar" parse whatever the default locale is.
     */
    private final SimpleDateFormat at = new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.ENGLISH);

    private void level(int percent) {
        shadowOf((BatteryManager) app.getSystemService(Context.BATTERY_SERVICE))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, percent);
    }

    /** As the power receivers do: a row opened on plug-in, closed on unplug. */
    private void charge(String from, String to, int fromPercent, int toPercent) throws Exception {
        DBManager db = new DBManager(app);
        db.openDB();
        // An end time of "0" and an end percent of 0 leave the row open, which is what
        // getIdHasEndPercentEqualsZero finds next.
        db.insertDB(String.valueOf(at.parse(from).getTime()), "0", fromPercent, 0);
        // Closes the row just opened. Each session is closed before the next is inserted, because
        // with several open rows the lookup returns the newest.
        db.updateHistory(db.getIdHasEndPercentEqualsZero(), String.valueOf(at.parse(to).getTime()), toPercent);
        db.closeDB();
    }

    /** The laid-out rows' texts, top down, once HistoryThread's load shows n rows. */
    private static List<String> rows(RecyclerView list, int n) throws InterruptedException {
        // Polls up to 500 times, sleeping 10 ms for the loader thread and running 20 ms of main
        // looper each time. If n is never reached it returns whatever is laid out, and the
        // caller's assertEquals reports the mismatch.
        for (int i = 0; i < 500 && list.getChildCount() != n; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView time = row.findViewById(R.id.tv_time);
            // The top "Now" row has no tv_time view, so only its percent is added.
            if (time != null) texts.add(time.getText().toString());
            texts.add(((TextView) row.findViewById(R.id.tv_percent)).getText().toString());
        }
        return texts;
    }

    @Test
    public void showsTotalNowAndSessionsNewestFirstAndReloadsOnUpdate() throws Exception {
        // The "Now" row reads this level, 57%.
        level(57);
        charge("05 Mar 2024 08:00", "05 Mar 2024 09:30", 20, 80);
        charge("06 Mar 2024 22:15", "07 Mar 2024 06:40", 15, 100);
        // HistoryThread reads getCount() - 1 rows, so the latest session is not listed.
        charge("08 Mar 2024 12:00", "08 Mar 2024 12:45", 40, 70);
        // The header reads this stored count as "3 times".
        BatteryUtil.setTotalCharged(3);

        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.btnStart).performClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        View page = main.getmPagerManager().getmChargingHistoryFragment().getView();
        RecyclerView list = page.findViewById(R.id.rcv_history);
        assertEquals("3 times", ((TextView) page.findViewById(R.id.tv_total_charged)).getText().toString());
        assertEquals(Arrays.asList("Now: 57%", "06 Mar 22:15 -- 07 Mar 06:40", "15% -- 100%",
                "05 Mar 08:00 -- 05 Mar 09:30", "20% -- 80%"), rows(list, 3));
        // The divider is left out under the oldest row only.
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.bottom_line).getVisibility());
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.bottom_line).getVisibility());

        level(64);
        charge("09 Mar 2024 07:05", "09 Mar 2024 07:50", 30, 90);
        UpdateHistoryViewModel update = ViewModelProviders.of(main).get(UpdateHistoryViewModel.class);
        // Two updates at once start two loads; the list shows the rows once.
        update.setUpDate("Update");
        update.setUpDate("Update");
        assertEquals(Arrays.asList("Now: 64%", "08 Mar 12:00 -- 08 Mar 12:45", "40% -- 70%", "06 Mar 22:15 -- 07 Mar 06:40",
                "15% -- 100%", "05 Mar 08:00 -- 05 Mar 09:30", "20% -- 80%"), rows(list, 4));
        // The pause gives the second load time to finish; the adapter must still hold 4 items and
        // not a second copy of the rows.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(4, list.getAdapter().getItemCount());
    }
}
