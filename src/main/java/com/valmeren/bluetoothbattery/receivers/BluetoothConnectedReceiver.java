/*
 * Handles Bluetooth ACL link broadcasts. A new link starts BluetoothDetectionActivity with the
 * device as an extra. A lost link is relayed as an app-private broadcast, whose receiver tells it
 * apart by the "_action" extra.
 */
package com.valmeren.bluetoothbattery.receivers;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valmeren.bluetoothbattery.ui.activities.detections.BluetoothDetectionActivity;

/**
 * A connected device opens the detection screen; a disconnect tells MainActivity to refresh the
 * device list. Other actions are ignored.
 */
public class BluetoothConnectedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
            // The device is null if the broadcast lacks the extra; it is forwarded unchanged.
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            Intent detection = new Intent(context, BluetoothDetectionActivity.class);
            // A receiver's context is not an activity, so the activity has to start in a new task.
            detection.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // This key must match the one the detection screen uses to read the device back.
            detection.putExtra("device.extra", device);
            context.startActivity(detection);
        } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
            Intent change = new Intent("android.valmeren.bluetoothbattery.action.BLUETOOTH_CONNECTION_CHANGE");
            change.putExtra("_action", "ACTION_ACL_DISCONNECTED");
            // setPackage limits delivery to this app's own receivers.
            change.setPackage(context.getPackageName());
            context.sendBroadcast(change);
        }
    }
}
