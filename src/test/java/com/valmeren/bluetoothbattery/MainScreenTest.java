/*
 * Exercises MainActivity's shell: the tab strip and pager, the navigation drawer, the first-run
 * permission and update dialogs, and back-press handling. Activities are reached as a user reaches
 * them: StartActivity's start button fires an intent, which then builds MainActivity. Robolectric
 * draws no frames, so settle finishes scrolls and drawer slides by hand. Several tests set
 * app-wide state before launch, such as usage stats, the overlay grant, the install date and a
 * private static Config flag, so it is in place when the activity is created.
 */
package com.valmeren.bluetoothbattery;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.lanlevio.battery.saver.R;
import com.valmeren.bluetoothbattery.ui.activities.MainActivity;
import com.valmeren.bluetoothbattery.ui.dialogs.DialogUpdate;
import com.valmeren.bluetoothbattery.ui.dialogs.PermissionDialog;
import com.valmeren.bluetoothbattery.ui.dialogs.UsageStatsPermissionDialog;
import com.valmeren.bluetoothbattery.utils.BatteryUtil;
import com.valmeren.bluetoothbattery.utils.Config;
import com.valmeren.bluetoothbattery.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private MainActivity launch() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.btnStart).performClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        // Lets the dialogs and loads posted during creation run before the test looks.
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** Robolectric draws no frames: run the scroll animation's end as a frame would. */
    private static void settle(View v) {
        // Each round advances looper time by one second, longer than the animation, then calls
        // computeScroll as a drawn frame would. The last idle runs whatever the final step posted.
        for (int i = 0; i < 2; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            v.computeScroll();
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private int colour(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getCurrentTextColor();
    }

    /** Which tab is underlined: 0 under Phone, 1 under History, -1 none; both is a fault. */
    private static int underline(MainActivity main) {
        boolean phone = main.findViewById(R.id.view1).getVisibility() == View.VISIBLE;
        boolean history = main.findViewById(R.id.view2).getVisibility() == View.VISIBLE;
        // 9 is a value no assertion expects, so both underlines showing fails every check.
        return phone && history ? 9 : phone ? 0 : history ? 1 : -1;
    }

    private static void swipe(ViewPager pager, float pages) {
        pager.beginFakeDrag();
        // A negative drag moves the content left, towards the next page. At 0.7 of the width it is
        // well past half a page, so pages = 1 settles one page forward and -1 one page back.
        pager.fakeDragBy(-pager.getWidth() * 0.7f * pages);
        pager.endFakeDrag();
        settle(pager);
    }

    @Test
    public void tabsSwitchRecolourAndUnderlineAndSwipeReachesAccessories() {
        MainActivity main = launch();
        ViewPager pager = main.findViewById(R.id.view_pager);
        int on = main.getColor(R.color.selected), off = main.getColor(R.color.dis_selected);
        // On launch the Phone tab is current and underlined.
        assertEquals(0, underline(main));
        main.findViewById(R.id.tv_tab_history).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(on, colour(main, R.id.tv_tab_history));
        assertEquals(off, colour(main, R.id.tv_tab_phone));
        assertEquals(1, underline(main));
        main.findViewById(R.id.tv_tab_phone).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(on, colour(main, R.id.tv_tab_phone));
        assertEquals(off, colour(main, R.id.tv_tab_history));
        assertEquals(0, underline(main));

        for (int page = 1; page <= 2; page++) {
            swipe(pager, 1);
            assertEquals(page, pager.getCurrentItem());
            // Page 2, the accessories page, has no tab underline.
            assertEquals(page == 1 ? 1 : -1, underline(main));
        }
        // The accessories fragment is resumed once the pager reaches it.
        assertTrue(main.getmPagerManager().getmBluetoothBatteryFragment().isResumed());
        for (int page = 1; page >= 0; page--) {
            swipe(pager, -1);
            assertEquals(page, pager.getCurrentItem());
            assertEquals(page, underline(main));
        }
    }

    @Test
    public void drawerOpensAndItsItemsGoToPagesShareAndStore() {
        MainActivity main = launch();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        main.findViewById(R.id.img_open_navigation).performClick();
        // settle completes the drawer's slide, so isDrawerOpen reports its final state.
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        NavigationView nav = main.findViewById(R.id.nav_view);
        ViewPager pager = main.findViewById(R.id.view_pager);
        // Each pair is a menu item and the pager item it selects; item 2 again leaves no tab
        // underlined.
        for (int[] p : new int[][]{{R.id.nav_accessories, 2}, {R.id.nav_charging_history, 1}, {R.id.nav_phone_battery, 0}}) {
            nav.getMenu().performIdentifierAction(p[0], 0);
            assertEquals(p[1], pager.getCurrentItem());
            assertEquals(p[1] == 2 ? -1 : p[1], underline(main));
        }
        nav.getMenu().performIdentifierAction(R.id.nav_share, 0);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text ends with the app's store link, so it ends with "id=" and the package
        // name.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + app.getPackageName()));
        // Feedback and rate both open the market details page for this package.
        for (int id : new int[]{R.id.nav_feedback, R.id.nav_rate}) {
            nav.getMenu().performIdentifierAction(id, 0);
            Intent view = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW + " market://details?id=" + app.getPackageName(), view.getAction() + " " + view.getData());
        }
    }

    private static Dialog shown(Class<?> type) {
        // Returns the first shown dialog of the given type, or null if there is none.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (type.isInstance(d)) return d;
        return null;
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Runs up to 500 rounds of a 10 ms sleep and a full main-looper idle, then fails if the
        // condition still does not hold.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void firstRunDialogsOpenTheirSettingsAndCloseOnReturn() throws Exception {
        MainActivity main = launch();
        View page = main.getmPagerManager().getmPhoneBatteryFragment().getView();
        RecyclerView.Adapter<?> apps = ((RecyclerView) page.findViewById(R.id.rcv_runtime_app)).getAdapter();
        // Without usage access the load ends with an empty list; the progress bar disappears when
        // it is done.
        waitFor(() -> page.findViewById(R.id.progress_bar_load_app_usage).getVisibility() == View.GONE);
        assertEquals(0, apps.getItemCount());

        Dialog usage = shown(UsageStatsPermissionDialog.class);
        // The settings link dismisses the dialog and starts usage-access settings for a result.
        usage.findViewById(R.id.tv_setting).performClick();
        assertFalse(usage.isShowing());
        ShadowActivity.IntentForResult toUsage = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, toUsage.intent.getAction());
        long now = System.currentTimeMillis();
        // The usage entry, with ten minutes in the foreground, is added before the result arrives,
        // so the reload on return finds one app.
        shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_BEST,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(app.getPackageName())
                        .setFirstTimeStamp(now - 1000).setLastTimeStamp(now).setTotalTimeInForeground(600000).build());
        shadowOf(main).receiveResult(toUsage.intent, Activity.RESULT_OK, null);
        waitFor(() -> apps.getItemCount() == 1);

        Dialog overlay = shown(PermissionDialog.class);
        overlay.findViewById(R.id.tv_open_setting).performClick();
        ShadowActivity.IntentForResult toOverlay = shadowOf(main).getNextStartedActivityForResult();
        // The overlay request uses request code 999 and this package's URI. Unlike the usage
        // dialog, this one stays open until the result comes back.
        assertEquals(999, toOverlay.requestCode);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, toOverlay.intent.getAction());
        assertEquals("package:" + app.getPackageName(), toOverlay.intent.getDataString());
        assertTrue(overlay.isShowing());
        shadowOf(main).receiveResult(toOverlay.intent, Activity.RESULT_OK, null);
        assertFalse(overlay.isShowing());

        // The update dialog is also up; its OK opens the store page and dismisses it.
        Dialog update = shown(DialogUpdate.class);
        update.findViewById(R.id.bt_ok).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
        assertFalse(update.isShowing());
    }

    @Test
    public void withBothPermissionsOnlyTheUpdateDialogShowsAndCancelCloses() {
        long now = System.currentTimeMillis();
        // A usage entry for this package, even one with no foreground time, plus the overlay
        // grant, leaves only the update dialog on launch.
        shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(app.getPackageName())
                        .setFirstTimeStamp(now - 1000).setLastTimeStamp(now).build());
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity main = launch();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog update = shown(DialogUpdate.class);
        update.findViewById(R.id.bt_cancel).performClick();
        assertFalse(update.isShowing());
        // Cancel starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
        // The overlay settings may answer an activity that showed no overlay dialog: no crash.
        main.onActivityResult(999, Activity.RESULT_OK, null);
    }

    @Test
    public void backPressedTwiceWithin3sClosesAndInstallDateIsStored() {
        // Before anything is stored the install date reads as the string "null". Launching
        // MainActivity directly stores today's date, formatted by BatteryUtil.sdf.
        assertEquals("null", Utils.getDateInstallApp());
        ActivityController<MainActivity> opened = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = opened.get();
        assertEquals(BatteryUtil.sdf.format(System.currentTimeMillis()), Utils.getDateInstallApp());
        main.onBackPressed();
        assertEquals("Press Again To Exit!", ShadowToast.getTextOfLatestToast());
        // After 3 s the first press no longer counts, so the second press only starts a new
        // window. A third press 2.9 s later closes the activity.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        main.onBackPressed();
        assertTrue(main.isFinishing());
        // Once closed, it no longer listens for Bluetooth connection changes.
        opened.pause().stop().destroy();
        // After destroy, no receiver is registered for the app's connection-change action.
        Intent change = new Intent("android.valmeren.bluetoothbattery.action.BLUETOOTH_CONNECTION_CHANGE");
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(change).isEmpty());
    }

    @Test
    public void backWithBannerExitOnOpensStartAndAStoredInstallDateStays() throws Exception {
        // A stored date of 0 is kept rather than replaced with today, as the last assertion
        // checks.
        Utils.setDateInstallApp(0);
        // showBannerExit is a private static field. It is set by reflection and reset in finally,
        // so later tests see false.
        Field on = Config.class.getDeclaredField("showBannerExit");
        on.setAccessible(true);
        on.set(null, true);
        try {
            MainActivity main = launch();
            main.onBackPressed();
            // With the flag on, back starts StartActivity instead of finishing.
            assertEquals(StartActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            assertFalse(main.isFinishing());
        } finally {
            on.set(null, false);
        }
        assertEquals(BatteryUtil.sdf.format(0), Utils.getDateInstallApp());
    }
}
