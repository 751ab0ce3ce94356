/*
 * Robolectric test that drives the launch path end to end without naming the splash class. It
 * resolves the launcher activity from the manifest, advances the main looper past the splash
 * delay, clicks Start, and checks that MainActivity opens and that a ConnectionService start was
 * requested. Battery state is faked first, through the BatteryManager shadow and a sticky
 * ACTION_BATTERY_CHANGED, so the screens have values to show. Each screen is drawn with native
 * graphics at a fixed size and density.
 */
package com.valmeren.bluetoothbattery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.view.View;


import com.lanlevio.battery.saver.R;
import com.valmeren.bluetoothbattery.services.ConnectionService;
import com.valmeren.bluetoothbattery.ui.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.List;

/**
 * Starts the app as its host would: the manifest's launcher activity, the splash timer, Start, and
 * the service the app asked for. Each screen is saved as a PNG under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class AppStartExample {

    /**
     * The steps depend on one another: each activity is built from the intent the one before it
     * recorded, so a change in launch order breaks the chain.
     */
    @Test
    public void startsFromTheLauncher() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        BatteryManager batteryManager = (BatteryManager) app.getSystemService(Context.BATTERY_SERVICE);
        shadowOf(batteryManager).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 80);
        // Through Utils.getCurrentAmpeCharge this reads as -450 mA.
        shadowOf(batteryManager).setIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, -450000);
        // Sticky, so a later registerReceiver call with a null receiver still gets this intent.
        // Temperature is given in tenths of a degree and voltage in millivolts, as BatteryManager
        // defines them.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 315)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4200));

        // setPackage limits the query to this app, so a launcher activity from another package
        // cannot be picked.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        // Takes the first match, so the manifest must declare exactly one launcher activity in
        // this package.
        Class<? extends Activity> splashClass = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        // setup runs create, start, postCreate, resume and visible, so the window is laid out
        // before save draws it.
        Activity splash = Robolectric.buildActivity(splashClass, launcher).setup().get();
        save(splash, "1-splash");

        // 3500 ms of virtual time runs any splash post delayed by up to that long. The splash then
        // records its next activity instead of launching it.
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        // Null if the splash has started nothing by now, and the next line would then fail.
        Intent toStart = shadowOf(splash).getNextStartedActivity();
        Activity start = Robolectric.buildActivity(StartActivity.class, toStart).setup().get();
        save(start, "2-start");

        // The click only records the started intent; Robolectric does not launch the activity.
        start.findViewById(R.id.btnStart).performClick();
        Intent toMain = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        // One more second of virtual time lets delayed posts in MainActivity run before the
        // capture.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        save(main, "3-main");

        // Returns the earliest service start recorded on the application that has not yet been
        // read.
        Intent service = shadowOf((android.app.Application) app).getNextStartedService();
        assertEquals(ConnectionService.class.getName(), service.getComponent().getClassName());
        // Calls onCreate and then onStartCommand with flags 0 and start id 1; the test only checks
        // that this finishes without an exception.
        Robolectric.buildService(ConnectionService.class, service).create().startCommand(0, 1);
    }

    private static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Sized from the laid-out decor view; a zero width or height would make createBitmap
        // throw, so save needs an activity that has been through setup.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Resolved against the working directory of the test run.
        File dir = new File("target/screens");
        // The mkdirs result is ignored; if the folder cannot be made, opening the stream below
        // throws.
        dir.mkdirs();
        // try-with-resources closes the file even if compress throws.
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
