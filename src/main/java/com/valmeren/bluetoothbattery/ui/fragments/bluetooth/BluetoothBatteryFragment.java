/*
 * Lists Bluetooth devices with their battery level. On view creation it registers a receiver for
 * adapter and connection broadcasts, builds the list, and either loads devices or, without the
 * needed permissions, shows a grant panel whose button requests them. Loading clears the shared
 * list, hands each GATT-connected device to the connect helper, whose results arrive later through
 * onSuccess or onFailure, and reads each bonded device's level directly. Every path appends to the
 * same list, pushes it to the adapter and shows or hides the no-device text by the list's size.
 */
package com.valmeren.bluetoothbattery.ui.fragments.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlevio.battery.saver.R;
import com.valmeren.bluetoothbattery.adapters.BluetoothInFoAdapter;
import com.valmeren.bluetoothbattery.base.BaseFragment;
import com.valmeren.bluetoothbattery.helpers.bluetooths.BLEConnectHelper;
import com.valmeren.bluetoothbattery.models.BLEInFo;
import com.valmeren.bluetoothbattery.permission.PermissionUtil;
import com.valmeren.bluetoothbattery.receivers.BluetoothConnectedReceiver;
import com.valmeren.bluetoothbattery.ui.activities.MainActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class BluetoothBatteryFragment extends BaseFragment implements BLEConnectHelper.BluetoothDataCallback {

    private static final String TAG = "BluetoothBatteryFragmen";
    private TextView tvNoDevice, tvGrantPermission;

    private RecyclerView rcvBluetooth;
    private LinearLayout lnGrantPermission;

    /**
     * Rows shown in the recycler; getBLE clears it, and getBLE, onSuccess and onFailure each
     * append to it before passing it to the adapter.
     */
    private ArrayList<BLEInFo> bleInFoArrayList;
    private BluetoothInFoAdapter bluetoothInFoAdapter;
    private BLEConnectHelper mBLEConnectHelper;

    private BluetoothConnectedReceiver bluetoothConnectedReceiver;
    private static final String ACTION_BATTERY_LEVEL_CHANGED = "android.bluetooth.device.action.BATTERY_LEVEL_CHANGED";
    private static final String EXTRA_BATTERY_LEVEL = "android.bluetooth.device.extra.BATTERY_LEVEL";

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_bluetooth_battery;
    }

    /**
     * The arguments bundle is empty; the fragment reads no arguments.
     */
    public static BluetoothBatteryFragment newInstance() {
        Bundle args = new Bundle();
        BluetoothBatteryFragment fragment = new BluetoothBatteryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Order matters: initRecyclerView must create the list and adapter before getBLE clears and
     * fills them, and lnGrantPermission and tvNoDevice are only assigned in bindViews, so that
     * must have run before this.
     */
    @Override
    protected void onCreateView(View view, Bundle savedInstanceState) {
        setBluetoothConnectedReceiver();
        initRecyclerView();
        if (PermissionUtil.isPermission(MainActivity.mainActivity)) {
            getBLE();
            lnGrantPermission.setVisibility(View.GONE);
        } else {
            lnGrantPermission.setVisibility(View.VISIBLE);
            tvNoDevice.setVisibility(View.GONE);
        }
    }

    @Override
    protected void bindViews() {
        rcvBluetooth = findViewById(R.id.rcv_bluetooth);
        rcvBluetooth.setVisibility(View.VISIBLE);
        tvNoDevice = findViewById(R.id.tv_no_device);
        lnGrantPermission = findViewById(R.id.ln_permission);
        tvGrantPermission = findViewById(R.id.tv_open_setting);
        tvGrantPermission.setOnClickListener(view -> {
            // The request code must match the check in onRequestPermissionsResult.
            requestPermissions(PermissionUtil.permissions, PermissionUtil.REQUEST_CODE_PERMISSION);
        });
        // Passing this as the callback routes each connection result back to onSuccess or
        // onFailure.
        mBLEConnectHelper = new BLEConnectHelper(MainActivity.mainActivity, this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array, as when the request is cancelled, does nothing. getBLE runs
        // once for every result that is not denied. Each run clears the list first.
        if (requestCode == PermissionUtil.REQUEST_CODE_PERMISSION && grantResults.length > 0) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_DENIED) {
                    Log.e(TAG, "onRequestPermissionsResult: ");
                    getBLE();
                    lnGrantPermission.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Results come from two sources. Connected GATT devices are only handed to the helper here,
     * and their rows arrive asynchronously through the callbacks. Bonded devices are read
     * synchronously, so the no-device check at the end counts only those rows plus any callback
     * rows that landed earlier.
     */
    public void getBLE() {
        bleInFoArrayList.clear();
        BluetoothManager mBluetooth = (BluetoothManager) MainActivity.mainActivity.getSystemService(Context.BLUETOOTH_SERVICE);

        for (BluetoothDevice bluetoothDevice : mBluetooth.getConnectedDevices(BluetoothProfile.GATT)) {
            mBLEConnectHelper.connect(bluetoothDevice);
        }

        // Battery level of bonded devices is read through the hidden BluetoothDevice#getBatteryLevel
        for (BluetoothDevice bluetoothDevice : BluetoothAdapter.getDefaultAdapter().getBondedDevices()) {
            Method getBatteryLevelMethod;
            try {
                getBatteryLevelMethod = bluetoothDevice.getClass().getMethod("getBatteryLevel");
                int batteryLevel = (int) getBatteryLevelMethod.invoke(bluetoothDevice);
                // A level of -1 is shown as "Unknown"; any other value is shown with a percent
                // sign, so 80 becomes "80%". The raw level is kept in both cases.
                if (batteryLevel != -1) {
                    BLEInFo bleInFo = new BLEInFo();
                    bleInFo.setBatteryLevel(batteryLevel);
                    bleInFo.setBattery(batteryLevel + "%");
                    bleInFo.setBluetoothDevice(bluetoothDevice);
                    bleInFo.setDeviceName(bluetoothDevice.getName());
                    bleInFoArrayList.add(bleInFo);
                    // The adapter is refreshed after each bonded device rather than once after the
                    // loop.
                    bluetoothInFoAdapter.updateList(bleInFoArrayList);
                } else {
                    BLEInFo bleInFo = new BLEInFo();
                    bleInFo.setBatteryLevel(batteryLevel);
                    bleInFo.setBattery("Unknown");
                    bleInFo.setBluetoothDevice(bluetoothDevice);
                    bleInFo.setDeviceName(bluetoothDevice.getName());
                    bleInFoArrayList.add(bleInFo);
                    bluetoothInFoAdapter.updateList(bleInFoArrayList);
                }
            } catch (IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        // An empty list after the bonded pass shows the no-device text; any row hides it.
        if (bleInFoArrayList != null) {
            if (bleInFoArrayList.size() > 0) tvNoDevice.setVisibility(View.GONE);
            else tvNoDevice.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Creates the list that every loader appends to and binds it to the adapter with a vertical
     * layout; it must run before getBLE.
     */
    private void initRecyclerView() {
        bleInFoArrayList = new ArrayList<>();
        bluetoothInFoAdapter = new BluetoothInFoAdapter(bleInFoArrayList, MainActivity.mainActivity);
        rcvBluetooth.setLayoutManager(new LinearLayoutManager(MainActivity.mainActivity));
        rcvBluetooth.setAdapter(bluetoothInFoAdapter);
    }

    /**
     * Each view creation registers a new receiver on the activity for adapter state, discovery,
     * scan mode and ACL connect or disconnect events; onDestroyView unregisters it, so the two
     * calls stay paired one to one.
     */
    private void setBluetoothConnectedReceiver() {
        bluetoothConnectedReceiver = new BluetoothConnectedReceiver();
        IntentFilter intentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        intentFilter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        MainActivity.mainActivity.registerReceiver(bluetoothConnectedReceiver, intentFilter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MainActivity.mainActivity.unregisterReceiver(bluetoothConnectedReceiver);
    }

    /**
     * A null result adds no row but still updates the no-device text. The row is appended on the
     * calling thread, and only the adapter refresh is posted to the UI thread.
     */
    @Override
    public void onSuccess(BLEInFo bleInFo) {
        if (bleInFo != null) {
            bleInFoArrayList.add(bleInFo);
            MainActivity.mainActivity.runOnUiThread(() -> bluetoothInFoAdapter.updateList(bleInFoArrayList));
        }
        if (bleInFoArrayList != null) {
            if (bleInFoArrayList.size() > 0) tvNoDevice.setVisibility(View.GONE);
            else tvNoDevice.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The result itself must not be null, since its device is read at once. A failed result that
     * still carries a device gets a row, so the device stays listed even though the connection
     * failed.
     */
    @Override
    public void onFailure(BLEInFo bleInFo) {
        if (bleInFo.getBluetoothDevice() != null) {
            bleInFoArrayList.add(bleInFo);
            MainActivity.mainActivity.runOnUiThread(() -> bluetoothInFoAdapter.updateList(bleInFoArrayList));
        }
        if (bleInFoArrayList != null) {
            if (bleInFoArrayList.size() > 0) tvNoDevice.setVisibility(View.GONE);
            else tvNoDevice.setVisibility(View.VISIBLE);
        }
    }
}
