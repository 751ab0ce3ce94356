/*
 * Checks the app's start flow under Robolectric, with the main looper paused so that virtual time
 * moves only when a test idles it. The first test takes the service intent that application
 * startup queued and runs that service. It then checks that the service's foreground notification
 * follows the battery level broadcasts and the current read from BatteryManager. The second test
 * checks how long each splash screen waits before it opens StartActivity. The third test checks
 * the intent that each StartActivity button sends out.
 */
package com.valmeren.bluetoothbattery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.lanlevio.battery.saver.R;
import com.valmeren.bluetoothbattery.services.ConnectionService;
import com.valmeren.bluetoothbattery.ui.activities.MainActivity;
import com.valmeren.bluetoothbattery.ui.activities.New_Splash;
import com.valmeren.bluetoothbattery.ui.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import vocsy.ads.ExitScreen;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    /**
     * JUnit builds a new instance for each test, but Robolectric has already created the
     * application, so its startup side effects are waiting in the shadow's queues.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void appStartRunsTheServiceWhoseNotificationFollowsTheBattery() {
        // This takes the first queued service start. If startup started nothing, it returns null
        // and the next line fails on getComponent.
        Intent asked = shadowOf(app).getNextStartedService();
        assertEquals(ConnectionService.class.getName(), asked.getComponent().getClassName());

        BatteryManager batteryManager = (BatteryManager) app.getSystemService(Context.BATTERY_SERVICE);
        // The current is set before the service is created so that its first reading sees it.
        // BATTERY_PROPERTY_CURRENT_NOW is in microamperes, so -350000 should show as -350mA.
        shadowOf(batteryManager).setIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, -350000);
        // The controller runs onCreate and then onStartCommand with flags 0 and startId 1. The
        // notification exists only after that point.
        ServiceController<ConnectionService> controller = Robolectric.buildService(ConnectionService.class, asked).create().startCommand(0, 1);
        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // Each start, not only the first, asks to be restarted if the system stops the service.
        assertEquals(Service.START_STICKY, controller.get().onStartCommand(asked, 0, 2));

        // The broadcast carries only the level extra and no scale, so the expected text is the raw
        // level followed by a percent sign. Idling the main looper delivers the broadcast and lets
        // the service post its updated notification.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 64));
        ShadowLooper.idleMainLooper();
        // contentView is a RemoteViews, so it has to be inflated with apply before its TextViews
        // can be read.
        View view = shadowOf(controller.get()).getLastForegroundNotification().contentView.apply(app, null);
        assertEquals("64%", ((TextView) view.findViewById(R.id.tv_battery)).getText().toString());
        assertEquals("-350mA", ((TextView) view.findViewById(R.id.tv_current_ampe)).getText().toString());
    }

    @Test
    public void splashScreensOpenStartActivityAfterTheirTimers() throws InterruptedException {
        Activity splash = Robolectric.buildActivity(New_Splash.class).setup().get();
        // The timer is 3500 ms: at 3400 ms nothing has started, and 100 ms later StartActivity
        // opens.
        ShadowLooper.idleMainLooper(3400, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(StartActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // The clock is read before setup because building the activity can move uptime.
        // Subtracting the time already spent keeps the check at 3990 ms after creation, and the
        // following 10 ms reaches 4000 ms.
        long created = SystemClock.uptimeMillis();
        Activity lottieSplash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(created + 3990 - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
        assertNull(shadowOf(lottieSplash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        assertEquals(StartActivity.class.getName(), shadowOf(lottieSplash).getNextStartedActivity().getComponent().getClassName());
        LottieAnimationView first = lottieSplash.findViewById(R.id.lottieAnimationView);
        LottieAnimationView second = lottieSplash.findViewById(R.id.lottieAnimationView1);
        // The animations load from the assets on Lottie's own thread, then play.
        for (int i = 0; i < 100 && (first.getComposition() == null || second.getComposition() == null); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        // Advancing 500 ms of virtual time runs the animators, so each animation's progress leaves
        // zero.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // Both play: their frames move on from the start.
        assertTrue(first.getProgress() > 0 && second.getProgress() > 0);
        // The splash screen finishes itself after it hands off to StartActivity.
        assertTrue(lottieSplash.isFinishing());
    }

    @Test
    public void startScreenButtons() {
        // StartActivity sits in the root package, so it needs no import.
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();

        // Each getNextStartedActivity call removes the intent it returns, so each assertion sees
        // only the intent from the click just made.
        start.findViewById(R.id.btnStart).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());

        start.findViewById(R.id.ivRate).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(start).getNextStartedActivity().getDataString());

        start.findViewById(R.id.ivShare).performClick();
        Intent chooser = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // A chooser wraps the real intent in EXTRA_INTENT, so the SEND action is read from there.
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        start.findViewById(R.id.ic_privacy).performClick();
        assertEquals(start.getString(R.string.privacy_policy), shadowOf(start).getNextStartedActivity().getDataString());

        // Back opens ExitScreen instead of finishing StartActivity directly.
        start.onBackPressed();
        assertEquals(ExitScreen.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }
}
