/*
 * Covers the phone-battery page, charging sessions and charge detection, plus the helper classes
 * behind them. Battery state reaches the app two ways. BatteryManager properties give level and
 * current; a sticky ACTION_BATTERY_CHANGED gives plug type, status, temperature and voltage. Power
 * events are then sent as broadcasts, followed by one second of looper time so receivers and
 * refreshes run. lastRow reads sessions back from the database, and the last tests call DBManager,
 * BatteryUtil, BatteryCalc, BatteryInfoParser and CircleSeekBar directly.
 */
package com.valmeren.bluetoothbattery;

import static android.os.BatteryManager.*;
import static com.lanlevio.battery.saver.R.id.*;
import static java.util.concurrent.TimeUnit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.usage.UsageStatsManager;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeren.bluetoothbattery.db.DBManager;
import com.valmeren.bluetoothbattery.services.ConnectionService;
import com.valmeren.bluetoothbattery.ui.activities.MainActivity;
import com.valmeren.bluetoothbattery.ui.activities.detections.BatteryChargeDetectionActivity;
import com.valmeren.bluetoothbattery.ui.dialogs.DetectChargeDialog;
import com.valmeren.bluetoothbattery.utils.BatteryUtil;
import com.valmeren.bluetoothbattery.utils.battery.BatteryCalc;
import com.valmeren.bluetoothbattery.widgets.CircleSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.StringJoiner;
import java.util.function.BooleanSupplier;

/** Phone page, charging sessions and charge detection. */
@RunWith(RobolectricTestRunner.class)
public class PhoneBatteryTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final BatteryManager bm = (BatteryManager) app.getSystemService(Context.BATTERY_SERVICE);

    @Before
    public void battery() {
        // isActive is a static flag, so it is reset for every test. powerEventsWithTheAppClosed
        // relies on it being false.
        MainActivity.isActive = false;
        // Every test starts at 80%, drawing 100 mA, unplugged and discharging.
        level(80);
        current(100);
        plug(0, BATTERY_STATUS_DISCHARGING);
    }

    private void level(int p) { shadowOf(bm).setIntProperty(BATTERY_PROPERTY_CAPACITY, p); }

    /**
     * The property is in microamperes and negative while draining, so current(100) stores -100000
     * and the page shows "-100 mA".
     */
    private void current(int mA) { shadowOf(bm).setIntProperty(BATTERY_PROPERTY_CURRENT_NOW, -mA * 1000); }

    private void plug(int plugged, int status) {
        // The broadcast is sticky, so receivers registered later still get it. Temperature is in
        // tenths of a degree and voltage in millivolts, so 315 and 4200 show as 31.5℃ and 4.2 V.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(EXTRA_LEVEL, 80)
                .putExtra(EXTRA_TEMPERATURE, 315).putExtra(EXTRA_VOLTAGE, 4200)
                .putExtra(EXTRA_PLUGGED, plugged).putExtra(EXTRA_STATUS, status));
    }

    private void send(String action) {
        app.sendBroadcast(new Intent(action));
        // One second of looper time lets receivers and the page's next refresh run.
        ShadowLooper.idleMainLooper(1, SECONDS);
    }

    /** The texts of the views, joined by "|". */
    private static String text(View root, int... ids) {
        StringJoiner all = new StringJoiner("|");
        for (int id : ids) all.add(((TextView) root.findViewById(id)).getText());
        return all.toString();
    }

    private void app(String pkg, String label, long ms) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.nonLocalizedLabel = label;
        // A null label installs nothing, which leaves usage for an unknown package. Negative ms
        // puts |ms| of use two days back.
        if (label != null) shadowOf(app.getPackageManager()).installPackage(info);
        long t = System.currentTimeMillis() - (ms < 0 ? 2 * 86400000L : 0); // ms < 0: used two days ago
        shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_BEST, UsageStatsBuilder
                .newBuilder().setPackageName(pkg).setFirstTimeStamp(t).setLastTimeStamp(t + 3600000).setTotalTimeInForeground(Math.abs(ms)).build());
    }

    private View phonePage(MainActivity a) { return a.getmPagerManager().getmPhoneBatteryFragment().getView(); }

    /** The latest charging session as "rows start%-end% open|ended startTime". */
    private String lastRow() {
        DBManager db = new DBManager(app);
        db.openDB();
        Cursor c = db.queryDB();
        c.moveToLast();
        // Column 1 is the start time, column 2 the end time, and columns 3 and 4 the start and end
        // percent. An open row keeps end time 0, so it reads as open while end < start. For
        // example, one session plugged in at 80% and not yet unplugged gives "1 80-0 open"
        // followed by its start time.
        String row = c.getCount() + " " + c.getInt(3) + "-" + c.getInt(4) + (c.getLong(2) >= c.getLong(1) ? " ended " : " open ") + c.getLong(1);
        c.close();
        db.closeDB();
        return row;
    }

    /** Bounded wait for the app's background threads while the main looper runs. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Unlike the waits in the other test classes, this one returns without failing; the
        // caller's assertions report a timeout.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(20, MILLISECONDS);
        }
    }

    @Test
    public void phonePageShowsTheBatteryFigures() throws Exception {
        app("com.a", "Alpha", 2 * 3600000L);
        app("com.b", "Beta", 5 * 3600000L);
        app("com.zero", "Zero", 0);
        app("com.gone", null, 3600000L);
        app("com.old", "Old", -9 * 3600000L);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup list = phonePage(a).findViewById(rcv_runtime_app);
        // The icon drawable appears after the rows do, so the wait covers it too.
        await(() -> list.getChildCount() > 1 && ((ImageView) list.getChildAt(0).findViewById(img_icon_app)).getDrawable() != null);
        View v = phonePage(a);
        assertEquals(80, ((CircleSeekBar) v.findViewById(progress_battery_level)).getProgressDisplay());
        assertEquals(80, (int) ReflectionHelpers.getField(v.findViewById(wave_view), "progress"));
        // With no charge yet, the total is 0 and the last charge's hour, unit and date read
        // "Unknown", "" and "Unknown". The last field is today's date.
        assertEquals("80|31.5\u2103|4.2 V|-100 mA|0|Unknown||Unknown|" + new SimpleDateFormat("dd/MM/yyyy").format(System.currentTimeMillis()),
                text(v, tv_battery_level_device, tv_temperature, tv_voltage, tv_current_charge, tv_total_charged,
                        tv_hour_last_charge, tv_unit_time_last_charge, tv_date_last_charge, tv_last_since_total));
        current(450);
        // The page refreshes by itself: one second later the new current shows without any
        // broadcast.
        ShadowLooper.idleMainLooper(1, SECONDS);
        assertEquals("-450 mA", text(v, tv_current_charge));
        // The charging mode stays hidden while not charging.
        assertEquals(View.GONE, v.findViewById(tv_mode_charge).getVisibility());
        // 80% of 1000 mAh at 100 mA: 8 h, shown as 8 x 0.995 x 62.8 = 499 min of sleep.
        assertEquals("8h 19m|1h 07m|1h 19m|1h 04m|1h 19m|1h 02m|0h 55m|1h 28m|1h 22m|1h 06m|0h 53m", text(v, tv_time_sleep, tv_time_phone_call,
                tv_time_browsing, tv_time_movie, tv_time_music, tv_time_2d_game, tv_time_3d_game, tv_time_read_book, tv_time_use_gps, tv_time_take_photo, tv_time_record_video));
        // Today's usage only, longest first; apps with no time, unknown packages and yesterday's use left out.
        assertEquals(2, ((RecyclerView) list).getAdapter().getItemCount());
        assertEquals("Beta|5h 00m", text(list.getChildAt(0), tv_app_name, tv_total_time_used));
        assertEquals("Alpha|2h 00m", text(list.getChildAt(1), tv_app_name, tv_total_time_used));
        assertNotNull(((ImageView) list.getChildAt(1).findViewById(img_icon_app)).getDrawable());
        assertEquals(View.GONE, v.findViewById(progress_bar_load_app_usage).getVisibility());
    }

    @Test
    public void powerEventsWithTheAppOpen() throws Exception {
        Robolectric.buildService(ConnectionService.class).create();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The pages' views are made again: each keeps one set of receivers.
        FragmentManager fm = a.getSupportFragmentManager();
        for (Fragment f : new Fragment[]{a.getmPagerManager().getmPhoneBatteryFragment(), a.getmPagerManager().getmBluetoothBatteryFragment()}) {
            fm.beginTransaction().detach(f).commitNow();
            fm.beginTransaction().attach(f).commitNow();
        }
        // After the views are rebuilt, only one receiver is registered for ACL_CONNECTED, counting
        // the service's and both fragments'.
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED)).size());
        View v = phonePage(a);
        current(1600);
        // USB plug with status charging, drawing 1600 mA.
        plug(BATTERY_PLUGGED_USB, BATTERY_STATUS_CHARGING);
        send(Intent.ACTION_POWER_CONNECTED);
        // One open session and one count: the service's receiver leaves it to the open app.
        long at = BatteryUtil.getLastCharging();
        assertEquals("1 80-0 open " + at, lastRow());
        assertEquals(1, BatteryUtil.getTotal());
        // No detection screen starts while the app is open.
        assertNull(shadowOf(app).getNextStartedActivity());
        // While charging, the current shows without its sign. The Locale.US pattern gives the
        // hour, AM/PM and date separated by the same "|" that joins the texts, since "|" is a
        // literal in SimpleDateFormat.
        assertEquals("Charging Usb|1600 mA|Fast charging|1|" + new SimpleDateFormat("hh:mm|a|dd/MM/yyyy", Locale.US).format(at), text(v,
                tv_status_connection, tv_current_charge, tv_mode_charge, tv_total_charged, tv_hour_last_charge, tv_unit_time_last_charge, tv_date_last_charge));
        assertEquals(View.VISIBLE, v.findViewById(tv_mode_charge).getVisibility());
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof DetectChargeDialog && d.isShowing());
        // The optional space accepts the value and unit with or without a space between them.
        assertTrue(text(d.getWindow().getDecorView(), tv_current_ma).matches("Current Charge: 1600 ?mA \\(Fast charging\\)"));

        level(95);
        plug(0, BATTERY_STATUS_DISCHARGING);
        // The session closes at the level on unplug, 95, and keeps its start time. The current
        // shows with its sign again.
        send(Intent.ACTION_POWER_DISCONNECTED);
        assertTrue(ShadowToast.showedToast("onPowerDisconnected"));
        assertEquals("Not Charging|-1600 mA", text(v, tv_status_connection, tv_current_charge));
        assertEquals("1 80-95 ended " + at, lastRow());
        // The History page reads the sessions again, with the level now.
        View history = a.getmPagerManager().getmChargingHistoryFragment().getView();
        // The history reload runs on another thread, so the test waits for it.
        await(() -> text(history, tv_percent).equals("Now: 95%"));
        assertEquals("Now: 95%", text(history, tv_percent));

        // The plug type decides the status, also while the sticky status still says discharging.
        plug(BATTERY_PLUGGED_AC, BATTERY_STATUS_DISCHARGING);
        send(Intent.ACTION_POWER_CONNECTED);
        assertEquals("Charging AC", text(v, tv_status_connection));
        plug(BATTERY_PLUGGED_WIRELESS, BATTERY_STATUS_FULL);
        send(Intent.ACTION_POWER_CONNECTED);
        assertEquals("Charging Wireless", text(v, tv_status_connection));

        // Low and okay battery broadcasts each give their own toast.
        send(Intent.ACTION_BATTERY_LOW);
        assertEquals("Low battery!", ShadowToast.getTextOfLatestToast());
        send(Intent.ACTION_BATTERY_OKAY);
        assertEquals("Battery enough", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void powerEventsWithTheAppClosed() {
        // Only the service exists and isActive is false. Plugging in still records the session and
        // the count, and it also opens the charge detection screen in a new task.
        Robolectric.buildService(ConnectionService.class).create();
        current(10);
        plug(BATTERY_PLUGGED_WIRELESS, BATTERY_STATUS_CHARGING);
        send(Intent.ACTION_POWER_CONNECTED);
        long at = BatteryUtil.getLastCharging();
        assertEquals("1 80-0 open " + at, lastRow());
        assertEquals(1, BatteryUtil.getTotal());
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(BatteryChargeDetectionActivity.class.getName(), shown.getComponent().getClassName());
        assertTrue((shown.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        Activity detect = Robolectric.buildActivity(BatteryChargeDetectionActivity.class, shown).setup().get();
        ShadowLooper.idleMainLooper();
        // The screen reads "Detecting..." until a current is measured. After 3 s of looper time it
        // shows 850 mA, which lies between 500 and 1499 and so is normal charging.
        assertEquals("Detecting...", text(detect.getWindow().getDecorView(), tv_current_ma));
        current(850);
        ShadowLooper.idleMainLooper(3, SECONDS);
        assertTrue(text(detect.getWindow().getDecorView(), tv_current_ma).matches("Current Charge: 850 ?mA \\(Normal charging\\)"));
        detect.findViewById(img_close).performClick();
        assertTrue(detect.isFinishing());

        // A second screen is built from the same intent; tapping its content starts MainActivity.
        detect = Robolectric.buildActivity(BatteryChargeDetectionActivity.class, shown).setup().get();
        detect.findViewById(rl_content_view).performClick();
        Intent main = shadowOf(detect).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Opened while charging, the app shows the plug type; then it is closed.
        ActivityController<MainActivity> opened = Robolectric.buildActivity(MainActivity.class, main).setup();
        assertEquals("Charging Wireless", text(phonePage(opened.get()), tv_status_connection));
        // Once the activity is destroyed, the unplug toast is "Disconnected Charging", where the
        // open app showed "onPowerDisconnected".
        opened.pause().stop().destroy();

        level(90);
        plug(0, BATTERY_STATUS_DISCHARGING);
        send(Intent.ACTION_POWER_DISCONNECTED);
        assertEquals("Disconnected Charging", ShadowToast.getTextOfLatestToast());
        assertEquals("1 80-90 ended " + at, lastRow());
        assertFalse(BatteryUtil.isCharge());
    }

    @Test
    public void batteryRingDrawsWithTheColoursAndWidthsSetLast() {
        CircleSeekBar ring = new CircleSeekBar(app);
        // The setters run after construction. The paints are read from what draw recorded: the
        // progress arc takes the progress colour and width, and the circle behind it takes the arc
        // colour and width.
        ring.setProgressColor(Color.RED);
        ring.setArcColor(Color.BLUE);
        ring.setProgressWidth(30);
        ring.setArcWidth(20);
        Canvas canvas = new Canvas();
        ring.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        Paint progress = drawn.getDrawnArc(0).paint, track = drawn.getDrawnCircle(0).paint;
        assertEquals(Color.RED + " 30.0", progress.getColor() + " " + progress.getStrokeWidth());
        assertEquals(Color.BLUE + " 20.0", track.getColor() + " " + track.getStrokeWidth());
    }

    @Test
    public void openSessionLookupAndUpdate() {
        DBManager db = new DBManager(app);
        db.openDB();
        // The lookup returns -1 when no row is open.
        assertEquals(-1, db.getIdHasEndPercentEqualsZero());
        db.insertDB("100", "200", 20, 60);
        db.insertDB("300", "0", 30, 0);
        db.insertDB("500", "0", 40, 0);
        // Ids count from 1 in insertion order; with two open rows the lookup returns the newest,
        // 3.
        assertEquals(3, db.getIdHasEndPercentEqualsZero());
        db.updateHistory(3, "600", 70);
        assertEquals(2, db.getIdHasEndPercentEqualsZero());
        // queryDB returns a cursor already on its first row, so column 1 is read without moving;
        // rows come in insertion order.
        Cursor c = db.queryDB();
        assertEquals(3, c.getCount());
        assertEquals("100", c.getString(1));
        c.moveToLast();
        assertEquals("600 70", c.getString(2) + " " + c.getInt(4));
        c.close();
        db.closeDB();
    }

    @Test
    public void twelveHourClockAndUnit() {
        // 13:05 becomes 01:05 PM and 00:10 becomes 12:10 AM, while 12:30 counts as PM. A non-time
        // such as "Unknown" passes through unchanged, with an empty unit.
        assertEquals("01:05", BatteryUtil.convert12hour("13:05"));
        assertEquals("PM", BatteryUtil.getUnit("13:05"));
        assertEquals("12:10", BatteryUtil.convert12hour("00:10"));
        assertEquals("AM", BatteryUtil.getUnit("00:10"));
        assertEquals("PM", BatteryUtil.getUnit("12:30"));
        assertEquals("Unknown", BatteryUtil.convert12hour("Unknown"));
        assertEquals("", BatteryUtil.getUnit("Unknown"));
    }

    @Test
    public void runTimeAndChargingModeBands() {
        // Worked: 800 at 400 mA is exactly 2 h 0 min.
        assertArrayEquals(new Integer[]{2, 0}, BatteryCalc.getBatteryRemainTime(app, 800, 1000, 400));
        current(450);
        // With the last argument 0, the current is taken from BatteryManager: 1000 / 450 = 2.22 h,
        // which is 2 h 13 min.
        assertArrayEquals(new Integer[]{2, 13}, BatteryCalc.getBatteryRemainTime(app, 1000, 1000, 0));
        current(0);
        // At 0 mA it answers 0 h 0 min instead of failing on a division by zero.
        assertArrayEquals(new Integer[]{0, 0}, BatteryCalc.getBatteryRemainTime(app, 1000, 1000, 0));
        // Bands: below 500 mA is slow, 500 to 1499 is normal, and 1500 and up is fast.
        assertEquals("Slow charging", BatteryInfoParser.modeCharging(499));
        assertEquals("Normal charging", BatteryInfoParser.modeCharging(500));
        assertEquals("Normal charging", BatteryInfoParser.modeCharging(1499));
        assertEquals("Fast charging", BatteryInfoParser.modeCharging(1500));
    }
}
