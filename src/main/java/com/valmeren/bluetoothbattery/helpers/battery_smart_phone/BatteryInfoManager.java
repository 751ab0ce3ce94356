/*
 * Tracks the phone's battery through system broadcasts and reports changes to one optional
 * BatteryInfoListener. startRegister registers two inner receivers, one for power connect and
 * disconnect and one for battery low and okay, and stopRegister removes them. On connect a new
 * history row is written and charge counters in BatteryUtil are updated; on disconnect a stored
 * row is completed with the end time and percentage. The charging queries read the sticky
 * ACTION_BATTERY_CHANGED broadcast on every call instead of caching state.
 */
package com.valmeren.bluetoothbattery.helpers.battery_smart_phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.valmeren.bluetoothbattery.db.DBManager;
import com.valmeren.bluetoothbattery.ui.fragments.phone.PhoneBatteryFragment;
import com.valmeren.bluetoothbattery.utils.BatteryUtil;

public class BatteryInfoManager {
    private Context context;
    private IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

    private PowerConnectionReceiver powerConnectionReceiver;
    private IntentFilter powerConnectionIntentFilter;
    private BatteryLevelReceiver batteryLevelReceiver;
    private IntentFilter batteryLevelIntentFilter;
    private BatteryInfoListener mListener;

    public BatteryInfoManager(Context context) {
        this.context = context;
    }

    public void setListener(BatteryInfoListener listener) {
        this.mListener = listener;
    }

    private IntentFilter getPowerConnectionIntentFilter() {
        if (powerConnectionIntentFilter == null) {
            powerConnectionIntentFilter = new IntentFilter();
            powerConnectionIntentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
            powerConnectionIntentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        }
        return powerConnectionIntentFilter;
    }

    private IntentFilter getBatteryLevelIntentFilter() {
        if (batteryLevelIntentFilter == null) {
            batteryLevelIntentFilter = new IntentFilter();
            batteryLevelIntentFilter.addAction(Intent.ACTION_BATTERY_LOW);
            batteryLevelIntentFilter.addAction(Intent.ACTION_BATTERY_OKAY);
        }
        return batteryLevelIntentFilter;
    }

    private Intent getIntent() {
        // Passing a null receiver for a sticky broadcast returns its latest intent without
        // subscribing, so each call reflects the state at that moment.
        return context.registerReceiver(null, ifilter);
    }

    private int getStatus() {
        // Yields -1 when the extra is absent, which matches neither charging state.
        return getIntent().getIntExtra(BatteryManager.EXTRA_STATUS, -1);
    }

    public void startRegister() {
        // Each call creates new receiver instances; stopRegister only removes the pair created
        // last.
        powerConnectionReceiver = new PowerConnectionReceiver();
        context.registerReceiver(powerConnectionReceiver, getPowerConnectionIntentFilter());

        batteryLevelReceiver = new BatteryLevelReceiver();
        context.registerReceiver(batteryLevelReceiver, getBatteryLevelIntentFilter());
    }

    public void stopRegister() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so swallowing it lets stopRegister run before startRegister or repeatedly
        // without throwing.
        try {
            context.unregisterReceiver(powerConnectionReceiver);
        } catch (Exception ignored) {
        }
        powerConnectionReceiver = null;

        try {
            context.unregisterReceiver(batteryLevelReceiver);
        } catch (Exception ignored) {
        }
        batteryLevelReceiver = null;
    }

    public boolean isCharging() {
        int status = getStatus();
        // A full battery also counts, so a phone plugged in at 100% reports true.
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }

    private int getChargePlug() {
        // EXTRA_PLUGGED is 0 on battery power, so all three plug checks return false then.
        return getIntent().getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
    }

    public boolean isChargingUSB() {
        return getChargePlug() == BatteryManager.BATTERY_PLUGGED_USB;
    }

    public boolean isChargingAC() {
        return getChargePlug() == BatteryManager.BATTERY_PLUGGED_AC;
    }

    public boolean isChargingWireless() {
        return getChargePlug() == BatteryManager.BATTERY_PLUGGED_WIRELESS;
    }

    public class PowerConnectionReceiver extends BroadcastReceiver {
        private static final String TAG = "PowerConnectionReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Prefixing with "" turns a null action into the text "null", which matches neither
            // action instead of throwing.
            if (("" + action).equals(Intent.ACTION_POWER_CONNECTED)) {
                long currentValue = System.currentTimeMillis();
                DBManager dbManager = new DBManager(context);
                dbManager.openDB();
                // Writes a row with the current time as its start, "0" and 0 as the other values,
                // and the current percentage; the disconnect branch later updates the row found by
                // getIdHasEndPercentEqualsZero.
                dbManager.insertDB("" + currentValue, "0",
                        PhoneBatteryFragment.getBatteryPercentage(context), 0);
                dbManager.closeDB();
                BatteryUtil.setTotalCharged(BatteryUtil.getTotal() + 1);
                BatteryUtil.setLastCharging(currentValue);
                BatteryUtil.setStatusCharging(true);
                // If none of the three plug types matches, the previously stored type text is left
                // unchanged.
                if (isChargingUSB()) {
                    BatteryUtil.setTypeCharge("Charging Usb");
                } else if (isChargingAC()) {
                    BatteryUtil.setTypeCharge("Charging AC");
                } else if (isChargingWireless()) {
                    BatteryUtil.setTypeCharge("Charging Wireless");
                }

                if (BatteryInfoManager.this.mListener != null) {
                    BatteryInfoManager.this.mListener.onPowerConnectionChanged(isCharging(),
                            isChargingUSB(),
                            isChargingAC(),
                            isChargingWireless());
                }

            } else if (("" + action).equals(Intent.ACTION_POWER_DISCONNECTED)) {

                DBManager dbManager = new DBManager(context);
                dbManager.openDB();
                // Looks up the row left open by the connect branch so the disconnect time and
                // current percentage can be written into it.
                int id = dbManager.getIdHasEndPercentEqualsZero();

                dbManager.updateHistory(id, "" + System.currentTimeMillis(),
                        PhoneBatteryFragment.getBatteryPercentage(context));
                dbManager.closeDB();
                if (BatteryInfoManager.this.mListener != null) {
                    BatteryInfoManager.this.mListener.onPowerDisconnected();
                }
                // The flag is cleared only after the listener runs, so a listener reading
                // BatteryUtil at that point still sees charging as true.
                BatteryUtil.setStatusCharging(false);
            }
        }
    }

    public class BatteryLevelReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Without a listener, low and okay broadcasts are dropped, since nothing else handles
            // them.
            if (BatteryInfoManager.this.mListener == null) {
                return;
            }

            String action = intent.getAction();

            if (action.equals(Intent.ACTION_BATTERY_LOW)) {
                BatteryInfoManager.this.mListener.onBatteryLow();
            } else if (action.equals(Intent.ACTION_BATTERY_OKAY)) {
                BatteryInfoManager.this.mListener.onBatteryEnough();
            }
        }
    }

    public interface BatteryInfoListener {
        void onPowerDisconnected();

        void onBatteryLow();

        void onBatteryEnough();

        void onPowerConnectionChanged(boolean isCharging, boolean isChargingUSB,
                                      boolean isChargingAC, boolean isChargingWireless);
    }

}
