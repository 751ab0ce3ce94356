/*
 * Drives the accessories page and the connection-detection screen against Robolectric's Bluetooth
 * shadows, and checks what the user would see. The helpers build shadow devices, register them as
 * bonded or GATT-connected, and answer each GATT client the app opens with prepared services. The
 * page helpers then turn the fragment's list, its empty panel and its permission panel into one
 * plain string, so a single assertEquals checks everything. Order matters: devices are bonded or
 * connected before MainActivity is built. accept runs only after the activity or detection screen
 * has opened its GATT clients, because it serves only clients that already exist.
 */
package com.valmeren.bluetoothbattery;

import static android.bluetooth.BluetoothClass.Device.*;
import static android.bluetooth.BluetoothClass.Device.Major.UNCATEGORIZED;
import static android.bluetooth.BluetoothDevice.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.*;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlevio.battery.saver.R;
import com.valmeren.bluetoothbattery.permission.PermissionUtil;
import com.valmeren.bluetoothbattery.ui.activities.MainActivity;
import com.valmeren.bluetoothbattery.ui.activities.detections.BluetoothDetectionActivity;
import com.valmeren.bluetoothbattery.widgets.CircleSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.UUID;

/** Accessories page, connect screen and BLE battery read, through Robolectric's Bluetooth shadows. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Last byte of the next device address. JUnit makes a new instance per test, so each test's
     * first device is 00:00:00:00:00:10 and its second is :11, as the expected rows spell out.
     */
    private int macs = 10;

    /**
     * A level of -1 means the device reports no battery level; the Car row shows that as "Unknown"
     * with a 0 gauge.
     */
    private BluetoothDevice device(String name, int cls, int type, int level) {
        var d = ShadowBluetoothDevice.newInstance("00:00:00:00:00:" + macs++);
        ShadowBluetoothDevice s = shadowOf(d);
        s.setName(name);
        // BluetoothClass offers no public constructor taking the class bits, so the raw int goes
        // to its hidden constructor by reflection.
        s.setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class, ReflectionHelpers.ClassParameter.from(int.class, cls)));
        s.setType(type);
        s.setBatteryLevel(level);
        return d;
    }

    private static void bonded(BluetoothDevice... d) {
        // A LinkedHashSet keeps the argument order, and the accessories list follows that order. A
        // call with no devices empties the bonded set.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new LinkedHashSet<>(List.of(d)));
    }

    private BluetoothDevice gattConnected(BluetoothDevice d) {
        // 2 is BluetoothProfile.STATE_CONNECTED, so the device counts as connected over GATT
        // without being bonded.
        shadowOf(app.getSystemService(BluetoothManager.class)).addDevice(BluetoothProfile.GATT, 2, d);
        return d;
    }

    /** Readable characteristics given as (short uuid, value) pairs. */
    private static BluetoothGattService service(String id, Object... chars) {
        // Arguments alternate a short UUID string and a byte array, so chars must have an even
        // length. Property 2 and permission 1 are the read flags, which let the app read each
        // value.
        BluetoothGattService s = new BluetoothGattService(uuid(id), 0);
        for (int i = 0; i < chars.length; i += 2) {
            BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid((String) chars[i]), 2, 1);
            c.setValue((byte[]) chars[i + 1]);
            s.addCharacteristic(c);
        }
        return s;
    }

    private static UUID uuid(String id) {
        // Expands a 16-bit assigned number onto the Bluetooth base UUID; for example, "180f"
        // becomes 0000180f-0000-1000-8000-00805f9b34fb.
        return UUID.fromString("0000" + id + "-0000-1000-8000-00805f9b34fb");
    }

    /** Each GATT client of d connects, finds these services and RSSI -67, and is closed. */
    private static void accept(BluetoothDevice d, BluetoothGattService... services) {
        // Only clients the app opened before this call are served, so call it after the screen
        // that reads the device is up.
        for (BluetoothGatt g : shadowOf(d).getBluetoothGatts()) {
            for (BluetoothGattService s : services) shadowOf(g).addDiscoverableService(s);
            shadowOf(g).setRssi(-67);
            shadowOf(g).notifyConnection(d.getAddress());
            // Discovery, the reads and the app's close of its client all happen inside
            // notifyConnection, so the client is already closed here.
            assertTrue(shadowOf(g).isClosed());
        }
        // Runs the work posted to the main looper during the GATT callbacks, so the views hold the
        // results before the assertions.
        idleMainLooper();
    }

    /**
     * location true grants PermissionUtil.permissions first, so the page lists devices; false
     * leaves the permission panel showing. Pager item 2 is the accessories page.
     */
    private MainActivity main(boolean location) {
        if (location) shadowOf(app).grantPermissions(PermissionUtil.permissions);
        var a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.getmPagerManager().getViewPager().setCurrentItem(2);
        idleMainLooper();
        return a;
    }

    private static View page(MainActivity a, int id) {
        // Searches the Bluetooth battery fragment's view, which exists even while another pager
        // item is current.
        return a.getmPagerManager().getmBluetoothBatteryFragment().getView().findViewById(id);
    }

    /** "-" when the row is hidden. */
    private static String text(View v, int id) {
        View t = v.findViewById(id);
        // Checks the parent's visibility, because a row hides its whole label-and-value line
        // rather than just the value view.
        return ((View) t.getParent()).getVisibility() == View.VISIBLE ? ((TextView) t).getText().toString() : "-";
    }

    /** The drawable Glide was asked to load. */
    private String icon(View v) {
        // Glide keeps its request in this view tag. The request's "model" field holds the drawable
        // resource id, which is turned into its entry name, such as "ic_earpod".
        Object req = v.findViewById(R.id.img_type_of_device).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        return app.getResources().getResourceEntryName(ReflectionHelpers.getField(req, "model"));
    }

    private static int gauge(View v) {
        return ((CircleSeekBar) v.findViewById(R.id.progressbar_battery_level_bluetooth)).getProgressDisplay();
    }

    /** The page: rows "name battery gauge type mac serial version rssi icon", then the panels shown. */
    private String page(MainActivity a) {
        RecyclerView rcv = (RecyclerView) page(a, R.id.rcv_bluetooth);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < rcv.getAdapter().getItemCount(); i++) {
            // Each item is bound into a fresh view holder of type 0 instead of reading laid-out
            // children, so every item is read no matter what the RecyclerView has laid out.
            var h = rcv.getAdapter().createViewHolder(rcv, 0);
            rcv.getAdapter().bindViewHolder(h, i);
            View v = h.itemView;
            out.append(String.join(" ", text(v, R.id.tv_device_name), text(v, R.id.tv_battery), "" + gauge(v),
                    text(v, R.id.tv_device_type), text(v, R.id.tv_mac_address), text(v, R.id.tv_serial_number),
                    text(v, R.id.tv_version), text(v, R.id.tv_rssi), icon(v))).append('\n');
        }
        if (page(a, R.id.tv_no_device).getVisibility() == View.VISIBLE) out.append("No device\n");
        if (page(a, R.id.ln_permission).getVisibility() == View.VISIBLE) out.append("Grant\n");
        return out.toString();
    }

    private static Activity detection(Intent intent) {
        return Robolectric.buildActivity(BluetoothDetectionActivity.class, intent).setup().get();
    }

    private static Intent of(BluetoothDevice d) {
        return new Intent().putExtra("device.extra", d);
    }

    @Test
    public void accessoriesListPairedAndGattDevices() {
        // Bonded devices come first, in bonding order, and the GATT-only device comes after them.
        // Buds shows the 80 its device reports; Car reports -1 and shows "Unknown" with a 0 gauge.
        bonded(device("Buds", AUDIO_VIDEO_HEADPHONES, DEVICE_TYPE_DUAL, 80),
                device("Car", AUDIO_VIDEO_HANDSFREE, DEVICE_TYPE_CLASSIC, -1));
        var ble = gattConnected(device("H10", HEALTH_PULSE_RATE, DEVICE_TYPE_LE, -1));
        var a = main(true);
        // H10's 64 is the single byte of characteristic 2a19. Its serial and version come from
        // 2a25 and 2a28, and its RSSI is the -67 set in accept. Bonded devices get no GATT values,
        // so they show "-".
        accept(ble, service("180f", "2a19", new byte[]{64}), service("180a", "2a25", "SN-7".getBytes(), "2a28", "2.1".getBytes()));

        assertEquals("Buds 80% 80 Dual 00:00:00:00:00:10 - - - ic_earpod\n"
                + "Car Unknown 0 Classic 00:00:00:00:00:11 - - - ic_earpod\n"
                + "H10 64% 64 Low Energy 00:00:00:00:00:12 SN-7 2.1 -67dBm ic_heath_device\n", page(a));
    }

    @Test
    public void grantPanelThenGrantingLists() {
        bonded(device("Buds", AUDIO_VIDEO_HEADPHONES, DEVICE_TYPE_DUAL, 80));
        var a = main(false);
        // Without the permission only the grant panel shows, even though a device is bonded.
        assertEquals("Grant\n", page(a));

        page(a, R.id.tv_open_setting).performClick();
        var request = shadowOf(a).getLastRequestedPermission();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // Both results are 0, PackageManager.PERMISSION_GRANTED. The shadow grants the same
        // permissions before the callback runs, so the page lists the bonded device.
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0});
        assertEquals("Buds 80% 80 Dual 00:00:00:00:00:10 - - - ic_earpod\n", page(a));
    }

    @Test
    public void connectShowsDetectionThenAccessoriesDisconnectRefreshes() {
        // Buds is not bonded yet, so the accessories page starts empty, even while another pager
        // item is current.
        var buds = device("Buds", AUDIO_VIDEO_HEADPHONES, DEVICE_TYPE_DUAL, -1);
        var a = main(true);
        a.getmPagerManager().getViewPager().setCurrentItem(0);
        assertEquals("No device\n", page(a));

        // The ACL_CONNECTED broadcast alone opens the detection screen. That start must carry
        // FLAG_ACTIVITY_NEW_TASK.
        app.sendBroadcast(new Intent(ACTION_ACL_CONNECTED).putExtra(EXTRA_DEVICE, buds));
        idleMainLooper();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(BluetoothDetectionActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        var d = detection(started);
        var v = d.getWindow().getDecorView();
        assertEquals("Buds Calculating... ic_earpod_white",
                text(v, R.id.tv_device_connected) + " " + text(v, R.id.tv_battery) + " " + icon(v));

        // Once the device reports 75 and is bonded, one second of looper time is enough for the
        // screen to show it.
        shadowOf(buds).setBatteryLevel(75);
        bonded(buds);
        idleMainLooper(1, SECONDS);
        assertEquals("75% 75", text(v, R.id.tv_battery) + " " + gauge(v));

        // Closing the screen returns MainActivity to pager item 2, whose list now holds the bonded
        // Buds.
        d.findViewById(R.id.img_close).performClick();
        idleMainLooper();
        assertTrue(d.isFinishing());
        assertEquals(2, a.getmPagerManager().getViewPager().getCurrentItem());
        assertEquals("Buds 75% 75 Dual 00:00:00:00:00:10 - - - ic_earpod\n", page(a));

        // The bonded set is emptied before the disconnect broadcast, and the refreshed page then
        // shows only the empty panel.
        bonded();
        app.sendBroadcast(new Intent(ACTION_ACL_DISCONNECTED).putExtra(EXTRA_DEVICE, buds));
        idleMainLooper();
        assertEquals("No device\n", page(a));
    }

    @Test
    public void detectionGivesUpAfter20PollsReadsMiOverBleTapOpensMain() {
        // This device has no level and no GATT service. The screen still reads "Calculating..."
        // after 18 s of looper time and has switched to "Null..." by 19 s.
        var v = detection(of(device("Soundbar", AUDIO_VIDEO_LOUDSPEAKER, 1, -1))).getWindow().getDecorView();
        idleMainLooper(18, SECONDS);
        String before = text(v, R.id.tv_battery);
        idleMainLooper(1, SECONDS);
        assertEquals("Calculating... Null...", before + " " + text(v, R.id.tv_battery));

        // An uncategorized LE device whose name contains "Band": its level is read over GATT, and
        // its white band icon follows from the name.
        var band = device("Mi Smart Band", UNCATEGORIZED, DEVICE_TYPE_LE, -1);
        var d = detection(of(band));
        accept(band, service("180f", "2a19", new byte[]{55}));
        v = d.getWindow().getDecorView();
        assertEquals("55% 55 ic_band_white", text(v, R.id.tv_battery) + " " + gauge(v) + " " + icon(v));

        MainActivity.isActive = false; // no MainActivity alive
        d.findViewById(R.id.rl_content_view).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(d.isFinishing());
    }

    @Test
    public void iconByClassThenName() {
        // Each case holds the class bits, the name, then the list icon and the detection icon.
        // Every device is type 1 with level 50, so only class and name vary.
        Object[][] cases = {
                {AUDIO_VIDEO_WEARABLE_HEADSET, "JBL Speaker", "ic_speeaker ic_speaker_white"},
                {AUDIO_VIDEO_PORTABLE_AUDIO, "Buds", "ic_earpod ic_earpod_white"},
                {UNCATEGORIZED, "Band Watch", "ic_band ic_band_white"},
                {UNCATEGORIZED, "GT Watch", "ic_smartwatch ic_smart_watch_white"},
                {UNCATEGORIZED, "Go Speaker", "ic_speeaker ic_speaker_white"},
                {UNCATEGORIZED, "Tag", "ic_default_accessory ic_default_accessory_white"},
                {HEALTH_THERMOMETER, "Thermo", "ic_heath_device ic_heath_white"},
                {AUDIO_VIDEO_VIDEO_DISPLAY_AND_LOUDSPEAKER, "TV", "ic_speeaker ic_speaker_white"},
                {COMPUTER_LAPTOP, "Laptop", "ic_default_accessory ic_default_accessory_white"}};
        BluetoothDevice[] devices = new BluetoothDevice[cases.length];
        for (int i = 0; i < cases.length; i++) devices[i] = device((String) cases[i][1], (Integer) cases[i][0], 1, 50);
        bonded(devices);
        // Rows come back in bonding order, so list[i] belongs to cases[i].
        String[] list = page(main(true)).split("\n");
        for (int i = 0; i < cases.length; i++) {
            // The regex drops everything up to the last space, which leaves the row's icon entry
            // name. A detection screen is opened for the same device to get its white icon.
            assertEquals(cases[i][1] + ": " + cases[i][2], cases[i][1] + ": "
                    + list[i].replaceAll(".* ", "") + " " + icon(detection(of(devices[i])).getWindow().getDecorView()));
        }
    }

    @Test
    public void gattReadFailsWithoutBatteryService() {
        // The scale is LE and GATT-connected, but it offers only the device-information service,
        // not 180f.
        var ble = gattConnected(device("Mi Scale", HEALTH_DATA_DISPLAY, DEVICE_TYPE_LE, -1));
        var a = main(true);
        var v = detection(of(ble)).getWindow().getDecorView();
        accept(ble, service("180a", "2a25", "SN-7".getBytes()));
        // Without the battery service nothing from the GATT read shows: even the serial in 2a25
        // stays hidden. The detection screen answers "Not available!".
        assertEquals("Mi Scale Unknown 0 Low Energy 00:00:00:00:00:10 - - - ic_heath_device\n", page(a));
        assertEquals("Not available!", text(v, R.id.tv_battery));
    }
}
