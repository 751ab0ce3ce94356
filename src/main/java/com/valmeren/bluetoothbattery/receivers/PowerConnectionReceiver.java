/*
 * Records charge sessions when the device is plugged in or unplugged, but only while
 * MainActivity.isActive is false. On connect it inserts a history row with the start time and
 * current percentage, adds one to the charge counter, stores the start time and opens
 * BatteryChargeDetectionActivity. It also marks charging as true and stores the plug type. On
 * disconnect it fills the end time and percentage into the row returned by
 * getIdHasEndPercentEqualsZero and marks charging as false. The two branches meet only through the
 * database, so a disconnect updates whatever row that lookup finds.
 */
package com.valmeren.bluetoothbattery.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.widget.Toast;

import com.valmeren.bluetoothbattery.db.DBManager;
import com.valmeren.bluetoothbattery.ui.activities.MainActivity;
import com.valmeren.bluetoothbattery.ui.activities.detections.BatteryChargeDetectionActivity;
import com.valmeren.bluetoothbattery.ui.fragments.phone.PhoneBatteryFragment;
import com.valmeren.bluetoothbattery.utils.BatteryUtil;

/**
 * Receives power connect/disconnect broadcasts and records charge history
 */
public class PowerConnectionReceiver extends BroadcastReceiver {
    private final static String TAG = PowerConnectionReceiver.class.getSimpleName();


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // While the main screen is active, both broadcasts are ignored, so no history, counter or
        // status is written.
        if (!MainActivity.isActive) {
            // String.valueOf turns a null action into the text "null", so the equals calls never
            // throw and a null action matches neither branch.
            if (String.valueOf(action).equals(Intent.ACTION_POWER_CONNECTED)) {
                long currentTime = System.currentTimeMillis();
                DBManager dbManager = new DBManager(context);
                dbManager.openDB();
                // The start time is stored as a decimal string of epoch milliseconds, and the two
                // zero arguments fill the remaining fields of the new row.
                dbManager.insertDB(String.valueOf(currentTime), "0",
                        PhoneBatteryFragment.getBatteryPercentage(context), 0); //charge history
                dbManager.closeDB();

                // Reads the stored total and writes it back one higher, so each connect broadcast
                // handled here counts as one charge.
                BatteryUtil.setTotalCharged(BatteryUtil.getTotal() + 1);
                BatteryUtil.setLastCharging(currentTime);
                showBatteryChargingActivity(context);

                // A plug value other than USB, AC or wireless (including -1 when the extra is
                // missing) sets no charge type, so the previous type text stays.
                int plug = getStatusCharge(context);
                boolean usbCharge = plug == BatteryManager.BATTERY_PLUGGED_USB;
                boolean acCharge = plug == BatteryManager.BATTERY_PLUGGED_AC;
                boolean wireless = plug == BatteryManager.BATTERY_PLUGGED_WIRELESS;
                BatteryUtil.setStatusCharging(true);
                if (usbCharge) {
                    BatteryUtil.setTypeCharge("Charging Usb");
                } else if (acCharge) {
                    BatteryUtil.setTypeCharge("Charging AC");
                } else if (wireless) {
                    BatteryUtil.setTypeCharge("Charging Wireless");
                }

            } else if (String.valueOf(action).equals(Intent.ACTION_POWER_DISCONNECTED)) {
                // Disconnect shows a short toast before updating the stored history.
                Toast.makeText(context, "Disconnected Charging", Toast.LENGTH_SHORT).show();

                //charging history
                DBManager dbManager = new DBManager(context);
                dbManager.openDB();
                // Finds the open session row whose end percent is still zero; the update below
                // writes the end time and percentage into that id.
                int id = dbManager.getIdHasEndPercentEqualsZero();
                dbManager.updateHistory(id, String.valueOf(System.currentTimeMillis()),
                        PhoneBatteryFragment.getBatteryPercentage(context));
                dbManager.closeDB();

                BatteryUtil.setStatusCharging(false);
            }
        }
    }

    private int getStatusCharge(Context context) {
        // Passing a null receiver registers nothing and returns the current sticky
        // ACTION_BATTERY_CHANGED intent, so this reads the latest battery state at once.
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
    }

    private void showBatteryChargingActivity(Context context) {
        Intent intent = new Intent(context, BatteryChargeDetectionActivity.class);
        // NEW_TASK is required here because the receiver's context is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
