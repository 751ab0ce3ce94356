/*
 * Connects to one Bluetooth LE device per connect() call and follows a chain of GATT callbacks:
 * connection, service discovery, a queue of characteristic reads, then an RSSI read. Each
 * connection gets its own ReadCallback, holding the BLEInFo being filled and the pending reads, so
 * separate connects share no state. Every path ends in report, which posts onSuccess or onFailure
 * to the main looper and closes the GATT. A missing or failed battery level read ends in failure.
 * A missing device-information service, or a missing characteristic in it, only leaves those
 * fields unset.
 */
package com.valmeren.bluetoothbattery.helpers.bluetooths;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.valmeren.bluetoothbattery.models.BLEInFo;

import java.util.ArrayDeque;
import java.util.UUID;

/**
 * Reads a device's battery level over GATT, with its serial number, software revision and RSSI
 * where offered, and reports one BLEInFo per connect() on the main thread.
 */
public class BLEConnectHelper {
    private static final UUID BATTERY_SERVICE = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
    private static final UUID BATTERY_LEVEL = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
    private static final UUID DEVICE_INFO_SERVICE = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    private static final UUID SERIAL_NUMBER = UUID.fromString("00002a25-0000-1000-8000-00805f9b34fb");
    private static final UUID SOFTWARE_REVISION = UUID.fromString("00002a28-0000-1000-8000-00805f9b34fb");

    private Context context;
    private BluetoothDataCallback callback;
    /**
     * A single main-looper handler is shared by all connections this helper starts.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Both methods receive the same BLEInFo. On failure it still carries the device, its name and
     * any fields read before the failure, with battery left as "Unknown" when the level was never
     * read.
     */
    public interface BluetoothDataCallback {
        void onSuccess(BLEInFo bleInFo);

        void onFailure(BLEInFo bleInFo);
    }

    public BLEConnectHelper(Context context, BluetoothDataCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void connect(BluetoothDevice device) {
        BLEInFo bleInFo = new BLEInFo();
        bleInFo.setBluetoothDevice(device);
        // The name can be null for a device without one; it is stored unchanged.
        bleInFo.setDeviceName(device.getName());
        // Shown as is when no level can be read.
        bleInFo.setBattery("Unknown");
        // autoConnect false asks for a direct connection attempt now, rather than waiting for the
        // device to come into range.
        device.connectGatt(context, false, new ReadCallback(bleInFo));
    }

    /**
     * State of one connection. GATT allows one outstanding request, so each read starts from the
     * callback of the one before: battery level, serial number, software revision, then RSSI.
     */
    private class ReadCallback extends BluetoothGattCallback {
        private BLEInFo bleInFo;
        /**
         * Filled once in onServicesDiscovered, with the battery level first, and drained by one
         * entry per completed read.
         */
        private ArrayDeque<BluetoothGattCharacteristic> reads = new ArrayDeque<>();

        ReadCallback(BLEInFo bleInFo) {
            this.bleInFo = bleInFo;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // If discovery cannot start there will be no onServicesDiscovered callback, so
                // failure is reported at once.
                if (!gatt.discoverServices()) report(gatt, false);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // A link lost before discovery or during the reads reports failure, with whatever
                // fields were filled so far.
                report(gatt, false);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // A missing battery service and a missing level characteristic both leave level null,
            // and both lead to the failure report below.
            BluetoothGattService battery = gatt.getService(BATTERY_SERVICE);
            BluetoothGattCharacteristic level = battery == null ? null : battery.getCharacteristic(BATTERY_LEVEL);
            if (level == null) {
                report(gatt, false);
                return;
            }
            // The level is queued first so it is read before the optional fields. With both
            // device-information characteristics present, the queue is level, serial number,
            // software revision.
            reads.add(level);
            BluetoothGattService deviceInfo = gatt.getService(DEVICE_INFO_SERVICE);
            if (deviceInfo != null) {
                for (UUID uuid : new UUID[]{SERIAL_NUMBER, SOFTWARE_REVISION}) {
                    BluetoothGattCharacteristic characteristic = deviceInfo.getCharacteristic(uuid);
                    if (characteristic != null) reads.add(characteristic);
                }
            }
            readNext(gatt);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            UUID uuid = characteristic.getUuid();
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (BATTERY_LEVEL.equals(uuid)) {
                    // The level is one unsigned byte at offset 0, so it ranges from 0 to 255. A
                    // device reporting 73 gives batteryLevel 73 and battery "73%".
                    int level = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
                    bleInFo.setBatteryLevel(level);
                    bleInFo.setBattery(level + "%");
                } else if (SERIAL_NUMBER.equals(uuid)) {
                    bleInFo.setSerialNumber(characteristic.getStringValue(0));
                } else {
                    bleInFo.setSoftwareVersion(characteristic.getStringValue(0));
                }
            } else if (BATTERY_LEVEL.equals(uuid)) {
                // Without the level there is no result; a failed optional read is skipped.
                report(gatt, false);
                return;
            }
            readNext(gatt);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            // A failed RSSI read leaves rssi at 0 but still reports success, because the level has
            // already been read by this point.
            if (status == BluetoothGatt.GATT_SUCCESS) bleInFo.setRssi(rssi);
            report(gatt, true);
        }

        // A request that does not start gets no callback, so it is handled as a failed read.
        private void readNext(BluetoothGatt gatt) {
            BluetoothGattCharacteristic characteristic = reads.poll();
            if (characteristic == null) {
                // Once the queue is empty the RSSI read follows. If that request cannot start,
                // success is reported straight away.
                if (!gatt.readRemoteRssi()) report(gatt, true);
            } else if (!gatt.readCharacteristic(characteristic)) {
                // Routing through onCharacteristicRead with GATT_FAILURE means a battery level
                // that cannot be requested fails the whole read. An optional field that cannot be
                // requested is skipped and the next one is tried.
                onCharacteristicRead(gatt, characteristic, BluetoothGatt.GATT_FAILURE);
            }
        }

        // Callers touch views, so the result is posted to the main thread; close() ends the
        // connection and its callbacks.
        private void report(BluetoothGatt gatt, boolean success) {
            handler.post(() -> {
                if (success) callback.onSuccess(bleInFo);
                else callback.onFailure(bleInFo);
            });
            // close runs right after the post, so the callback can run after the GATT is already
            // closed; it receives only bleInFo.
            gatt.close();
        }
    }
}
