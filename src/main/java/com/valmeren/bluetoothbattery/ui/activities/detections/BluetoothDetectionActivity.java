/*
 * Screen for a connected Bluetooth device, passed as the "device.extra" parcelable, that shows the
 * device's name, a type icon and its battery level. Devices whose name contains "mi" in any case
 * go through BLEConnectHelper, which reports back through onSuccess or onFailure; the others are
 * polled once a second through the hidden getBatteryLevel method until a level arrives or TIME_OUT
 * polls have passed. The close and content taps can broadcast ACTION_ACL_CONNECTED on the in-app
 * action that MainActivity's receiver listens for, which refreshes its Bluetooth page and moves it
 * to the accessories page.
 */
package com.valmeren.bluetoothbattery.ui.activities.detections;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanlevio.battery.saver.R;
import com.bumptech.glide.Glide;
import com.valmeren.bluetoothbattery.helpers.bluetooths.BLEConnectHelper;
import com.valmeren.bluetoothbattery.models.BLEInFo;
import com.valmeren.bluetoothbattery.ui.activities.MainActivity;
import com.valmeren.bluetoothbattery.widgets.CircleSeekBar;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BluetoothDetectionActivity extends AppCompatActivity implements BLEConnectHelper.BluetoothDataCallback {
    private static final String TAG = "BluetoothDetectionActiv";
    private CircleSeekBar progressView;
    private TextView tvBattery;
    private TextView tvNameDevice;
    private ImageView imgClose;
    private ImageView imgTypeOfDevice;
    private RelativeLayout rlContent;
    /**
     * Counts the polls runnable has made; with TIME_OUT at 20 and a 1000 ms period, polling gives
     * up after about 20 seconds.
     */
    private int timeout = 0;
    private static final int TIME_OUT = 20;
    private Handler handler = new Handler();
    /**
     * The launching intent, kept so runnable can pass it to getBattery on every poll.
     */
    private Intent intent;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_detect_bluetooth_connection);

        ImageView imgBackground = findViewById(R.id.img_background);
        Glide.with(this).load(R.drawable.bg_connect).into(imgBackground);

        tvBattery = findViewById(R.id.tv_battery);
        progressView = findViewById(R.id.progressbar_battery_level_bluetooth);
        tvNameDevice = findViewById(R.id.tv_device_connected);
        imgClose = findViewById(R.id.img_close);
        imgTypeOfDevice = findViewById(R.id.img_type_of_device);
        rlContent = findViewById(R.id.rl_content_view);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BluetoothDetectionActivity.this.onCloseClick(view);
            }
        });

        rlContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BluetoothDetectionActivity.this.onContentClick(view);
            }
        });
        intent = getIntent();
        // The launching intent must carry a BluetoothDevice under "device.extra"; the code below
        // calls methods on it directly.
        BluetoothDevice device = intent.getParcelableExtra("device.extra");

        setIconBluetooth(device);

        tvNameDevice.setText("" + device.getName());
        tvBattery.setText("Calculating...");
        // The name is lowercased before the substring test, so "MI Band" and "Mi Smart" both
        // match; this branch also replaces the icon chosen just above with the band icon.
        if (device.getName() != null && device.getName().toLowerCase().contains("mi")) {
            Glide.with(this).load(R.drawable.ic_band_white).into(imgTypeOfDevice);
            // The helper reports through BluetoothDataCallback, which this class implements with
            // onSuccess and onFailure; the polling runnable is not started on this path.
            BLEConnectHelper bleConnectHelper = new BLEConnectHelper(this, this);
            bleConnectHelper.connect(device);
        } else {
            handler.post(runnable);
        }

    }

    /**
     * When MainActivity is not active the whole task is removed and no broadcast is sent;
     * otherwise this screen finishes and tells MainActivity to refresh.
     */
    public void onCloseClick(View view) {
        if (!MainActivity.isActive){
            finishAndRemoveTask();
        }else {
            finish();
            sendBroadCast(this, "ACTION_ACL_CONNECTED");
        }

    }

    public void onContentClick(View view) {
        if (!MainActivity.isActive){
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }else {
            finishAndRemoveTask();
        }

        // Sent after either branch; when MainActivity's receiver is registered, it refreshes the
        // Bluetooth page and switches to page 2.
        sendBroadCast(this, "ACTION_ACL_CONNECTED");
    }

    /**
     * Builds an implicit broadcast with the action MainActivity registers for and puts the given
     * string in "_action", which its receiver compares with ACTION_ACL_CONNECTED and
     * ACTION_ACL_DISCONNECTED.
     */
    private void sendBroadCast(Context context, String str) {
        Intent intent = new Intent();
        intent.setAction("android.valmeren.bluetoothbattery.action.BLUETOOTH_CONNECTION_CHANGE");
        intent.putExtra("_action", str);
        context.sendBroadcast(intent);
    }

    /**
     * Reads the device from the given intent on each call and asks it for its battery level; a
     * result of -1 is skipped, so polling continues and the text stays "Calculating...". A level
     * such as 85 removes the queued poll, shows "85%" and sets the ring to 85.
     */
    public void getBattery(Intent intent1) {
        int level;
        BluetoothDevice device = intent1.getParcelableExtra("device.extra");
        try {
            // hidden API, read through reflection
            Method method = device.getClass().getMethod("getBatteryLevel");
            level = (Integer) method.invoke(device);
            if (level != -1) {
                handler.removeCallbacks(runnable);
                this.tvBattery.setText(level + "%");
                this.progressView.setProgressDisplay(level);
                Log.e(TAG, "getBattery: ");
            }
        } catch (IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each run queues the next one before calling getBattery, so a successful read removes that
     * queued run and polling stops. On the 20th run timeout reaches TIME_OUT, the queued run is
     * removed and "Null..." replaces the text.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, 1000);
            getBattery(intent);
            timeout++;
            if (timeout >= TIME_OUT) {
                handler.removeCallbacks(runnable);
                tvBattery.setText("Null...");
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onSuccess(BLEInFo bleInfo) {
        // Hands the result to the UI thread, because views may only be changed there.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showBleInfo(bleInfo);
            }
        });
    }

    public void showBleInfo(BLEInFo bleInfo) {
        this.tvBattery.setText(bleInfo.getBattery());
        this.progressView.setProgressDisplay(bleInfo.getBatteryLevel());

    }

    @Override
    public void onFailure(BLEInFo bleInfo) {
        // Only the text changes; the progress ring keeps its current value.
        this.tvBattery.setText("Not available!");
    }


    /**
     * Picks the icon from the device class and falls back to name keywords for audio and
     * uncategorized devices; any class not listed gets the default accessory icon.
     */
    private void setIconBluetooth(BluetoothDevice bluetoothDevice) {
        int type = bluetoothDevice.getBluetoothClass().getDeviceClass();
        switch (type) {
            // headsets, handsfree, headphones, portable audio
            case BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET:
            case BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES:
            case BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE:
            case BluetoothClass.Device.AUDIO_VIDEO_PORTABLE_AUDIO:
                // Audio devices whose lowercased name contains "speaker" get the speaker icon; all
                // others, unnamed ones included, get ic_earpod_white.
                if (bluetoothDevice.getName() != null) {
                    if (bluetoothDevice.getName().toLowerCase().contains("speaker")) {
                        Glide.with(this).load(R.drawable.ic_speaker_white).into(imgTypeOfDevice);
                    } else {
                        Glide.with(this).load(R.drawable.ic_earpod_white).into(imgTypeOfDevice);
                    }
                } else {
                    Glide.with(this).load(R.drawable.ic_earpod_white).into(imgTypeOfDevice);
                }
                break;
            // uncategorized device, guessed from its name
            case BluetoothClass.Device.Major.UNCATEGORIZED:
                // A device named "Fit Band 5" gets the band icon; a name containing both "band"
                // and "watch" also gets the band icon, because that test comes first.
                if (bluetoothDevice.getName() != null && !bluetoothDevice.getName().equals("")) {
                    if (bluetoothDevice.getName().toLowerCase().contains("band")) {
                        Glide.with(this).load(R.drawable.ic_band_white).into(imgTypeOfDevice);
                    } else if (bluetoothDevice.getName().toLowerCase().contains("watch")) {
                        Glide.with(this).load(R.drawable.ic_smart_watch_white).into(imgTypeOfDevice);
                    } else if (bluetoothDevice.getName().toLowerCase().contains("speaker")) {
                        Glide.with(this).load(R.drawable.ic_speaker_white).into(imgTypeOfDevice);
                    } else {
                        Glide.with(this).load(R.drawable.ic_default_accessory_white).into(imgTypeOfDevice);
                    }
                } else {
                    Glide.with(this).load(R.drawable.ic_default_accessory_white).into(imgTypeOfDevice);
                }
                break;
            // health devices
            case BluetoothClass.Device.HEALTH_BLOOD_PRESSURE:
            case BluetoothClass.Device.HEALTH_DATA_DISPLAY:
            case BluetoothClass.Device.HEALTH_GLUCOSE:
            case BluetoothClass.Device.HEALTH_PULSE_OXIMETER:
            case BluetoothClass.Device.HEALTH_PULSE_RATE:
            case BluetoothClass.Device.HEALTH_THERMOMETER:
                Glide.with(this).load(R.drawable.ic_heath_white).into(imgTypeOfDevice);
                break;
            // loudspeakers
            case BluetoothClass.Device.AUDIO_VIDEO_LOUDSPEAKER:
            case BluetoothClass.Device.AUDIO_VIDEO_VIDEO_DISPLAY_AND_LOUDSPEAKER:
                Glide.with(this).load(R.drawable.ic_speaker_white).into(imgTypeOfDevice);
                break;
            default:
                Glide.with(this).load(R.drawable.ic_default_accessory_white).into(imgTypeOfDevice);
                break;
        }
    }
}
