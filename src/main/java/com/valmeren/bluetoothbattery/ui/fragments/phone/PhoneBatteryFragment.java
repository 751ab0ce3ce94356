/*
 * Shows the phone's own battery on one screen: the level, temperature and voltage, the live charge
 * current, the charger type and the charging history, plus the run-time estimates and per-app
 * usage held by its two helpers. Data arrives three ways: ACTION_BATTERY_CHANGED broadcasts while
 * the fragment is resumed, a Handler loop that polls the current every second, and
 * BatteryInfoManager callbacks for power events. onCreateView fills the screen from views that
 * bindViews assigned, creates the helpers and starts the loop and the manager, and onDestroyView
 * stops both. The broadcast receiver instead follows onResume and onPause.
 */
package com.valmeren.bluetoothbattery.ui.fragments.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;

import com.lanlevio.battery.saver.R;
import com.valmeren.bluetoothbattery.BatteryInfoParser;
import com.valmeren.bluetoothbattery.base.BaseFragment;
import com.valmeren.bluetoothbattery.helpers.battery_smart_phone.BatteryInfoManager;
import com.valmeren.bluetoothbattery.ui.activities.MainActivity;
import com.valmeren.bluetoothbattery.ui.fragments.viewmodels.UpdateHistoryViewModel;
import com.valmeren.bluetoothbattery.utils.BatteryUtil;
import com.valmeren.bluetoothbattery.utils.Utils;
import com.valmeren.bluetoothbattery.widgets.CircleSeekBar;
import com.valmeren.bluetoothbattery.widgets.WaveView;

import vocsy.ads.GoogleAds;

public class PhoneBatteryFragment extends BaseFragment implements BatteryInfoManager.BatteryInfoListener {

    private static final String TAG = "PhoneBatteryFragment";

    private CircleSeekBar circleSeekBar;
    private WaveView waveView;
    private TextView tvVoltage, tvTemperature, tvStatusConnection, tvModeCharging;
    private TextView tvAmpeCurrentCharge, tvTotalCharged, tvLastHourCharged, tvLastDateCharged, tvUnitTime, tvLastSince, tvBatteryLevel;

    private Handler mHandler = new Handler();
    private Runnable mRunnable;
    private int currentAmpe;
    private int totalCharged;
    private String lastHourCharged;
    private String lastDateCharged;
    private int currentProgress;

    private BatteryInfoManager batteryInfoManager;

    private UpdateHistoryViewModel historyViewModel;

    public TimeUsedApp timeUsedApp;
    private RunTimeCalculate runTimeCalculate;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_phone_battery;
    }

    /**
     * Returns a fragment with an empty arguments bundle; nothing in this class reads from it.
     */
    public static PhoneBatteryFragment newInstance() {

        Bundle args = new Bundle();

        PhoneBatteryFragment fragment = new PhoneBatteryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is scoped to the activity, so the "Update" posted in onPowerDisconnected
        // reaches anything that gets the same UpdateHistoryViewModel from that activity.
        this.historyViewModel = ViewModelProviders.of(requireActivity()).get(UpdateHistoryViewModel.class);
    }

    @Override
    protected void onCreateView(View view, Bundle savedInstanceState) {
        // Each step writes into views that bindViews assigned, so those fields must be set before
        // this runs. init also creates runTimeCalculate, which the battery receiver calls once
        // onResume registers it.
        initBatteryLevel();
        initMicroAmper();
        init();
        initHistoryCharged();
    }

    private void init() {
        // Both helpers look up their own views in the inflated layout when they are constructed,
        // and TimeUsedApp starts loading usage data right away.
        timeUsedApp = new TimeUsedApp(view, MainActivity.mainActivity);
        runTimeCalculate = new RunTimeCalculate(view);

        batteryInfoManager = new BatteryInfoManager(MainActivity.mainActivity);
        // Started here and stopped only in onDestroyView, so power events keep arriving while the
        // fragment is paused.
        batteryInfoManager.startRegister();
        batteryInfoManager.setListener(this);

        // Sets the starting charging label from the current state; later changes come through
        // onPowerConnectionChanged.
        if (BatteryUtil.isCharge()){
            tvModeCharging.setVisibility(View.VISIBLE);
            tvStatusConnection.setText(BatteryUtil.getTypeCharge());
        } else{
            tvModeCharging.setVisibility(View.GONE);
        }
    }

    @Override
    protected void bindViews() {
        tvBatteryLevel = findViewById(R.id.tv_battery_level_device);
        circleSeekBar = findViewById(R.id.progress_battery_level);
        waveView = findViewById(R.id.wave_view);
        tvTemperature = findViewById(R.id.tv_temperature);
        tvVoltage = findViewById(R.id.tv_voltage);
        tvStatusConnection = findViewById(R.id.tv_status_connection);
        tvModeCharging = findViewById(R.id.tv_mode_charge);
        tvAmpeCurrentCharge = findViewById(R.id.tv_current_charge);
        tvTotalCharged = findViewById(R.id.tv_total_charged);
        tvLastHourCharged = findViewById(R.id.tv_hour_last_charge);
        tvLastDateCharged = findViewById(R.id.tv_date_last_charge);
        tvUnitTime = findViewById(R.id.tv_unit_time_last_charge);
        tvLastSince = findViewById(R.id.tv_last_since_total);

        GoogleAds.getInstance().addNativeView(requireContext(), (LinearLayout) findViewById(R.id.nativeLay));

        tvLastSince.setText(Utils.getDateInstallApp());
    }

    /**
     * Reads the level from BatteryManager rather than from a broadcast, so it works at creation
     * time; the receiver also reuses it. currentProgress keeps the last value shown.
     */
    public void initBatteryLevel() {
        int battery = getBatteryPercentage(MainActivity.mainActivity);
        currentProgress = battery;

        tvBatteryLevel.setText(battery + "");
        circleSeekBar.setProgressDisplay(battery);
        waveView.setProgress(battery);
    }

    private void initHistoryCharged() {

        totalCharged = BatteryUtil.getTotal();

        // A stored time of 0 is treated as no recorded charge, so both fields show "Unknown"
        // instead of a formatted epoch time.
        if (BatteryUtil.getLastCharging() == 0L) {
            lastHourCharged = "Unknown";
            lastDateCharged = "Unknown";
        } else {
            lastHourCharged = BatteryUtil.hour24Format.format(BatteryUtil.getLastCharging());
            lastDateCharged = BatteryUtil.sdf.format(BatteryUtil.getLastCharging());
        }

        updateHistoryCharged(totalCharged, lastHourCharged, lastDateCharged);

    }

    private void initMicroAmper() {
        // The text is filled once before the loop starts, so the view is not empty until the first
        // posted run. The sign comes from the charging state, not from the reading: a reading of
        // -350 shows "350 mA" while charging and "-350 mA" otherwise.
        currentAmpe = Utils.getCurrentAmpeCharge();
        if (BatteryUtil.isCharge()) {
            tvAmpeCurrentCharge.setText(Math.abs(currentAmpe) + " mA");
        } else {
            tvAmpeCurrentCharge.setText("-" + Math.abs(currentAmpe) + " mA");
        }

        // Refreshes the charge current once per second
        mHandler.post(mRunnable = new Runnable() {
            @Override
            public void run() {
                // Rescheduled before the body runs, so the loop keeps going until onDestroyView
                // removes it, including while the fragment is paused.
                mHandler.postDelayed(mRunnable, 1000);
                currentAmpe = Utils.getCurrentAmpeCharge();

                // While charging, only the text of tvModeCharging is updated and its visibility is
                // left to init and onPowerConnectionChanged; the other branch hides it on every
                // tick.
                if (BatteryUtil.isCharge()) {
                    tvAmpeCurrentCharge.setText(Math.abs(currentAmpe) + " mA");
                    tvModeCharging.setText(BatteryInfoParser.modeCharging(Math.abs(currentAmpe)));
                } else {
                    tvModeCharging.setVisibility(View.GONE);
                    tvAmpeCurrentCharge.setText("-" + Math.abs(currentAmpe) + " mA");
                }
            }
        });
    }

    private void updateStatusConnection(String statusConnection) {
        tvStatusConnection.setText(statusConnection);
    }

    /**
     * The raw 24-hour string goes to convert12hour for the displayed hour and to getUnit for the
     * unit label beside it.
     */
    private void updateHistoryCharged(int total, String lastTimeCharged, String lastDateCharged) {
        tvTotalCharged.setText(total + "");
        tvLastHourCharged.setText(BatteryUtil.convert12hour(lastTimeCharged));
        tvLastDateCharged.setText(lastDateCharged);
        tvUnitTime.setText(BatteryUtil.getUnit(lastTimeCharged));
    }

    /**
     * Static so that RunTimeCalculate can call it as well; BATTERY_PROPERTY_CAPACITY gives the
     * remaining charge as a whole percentage.
     */
    public static int getBatteryPercentage(Context context) {
        BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        return bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

            // Recomputes the run-time estimates on every battery broadcast, so they follow level
            // changes while the fragment is resumed.
            runTimeCalculate.initBatteryDetail();

            tvBatteryLevel.setText("" + level);
            // initBatteryLevel then rewrites the same text view, along with the circle and the
            // wave, from BatteryManager's capacity property instead of this extra.
            initBatteryLevel();

            int tem = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            // The extra is in tenths of a degree Celsius, so 312 is displayed as 31.2℃.
            tvTemperature.setText(tem / 10f + "\u2103");

            int vol = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
            // The extra is in millivolts, so 4215 is displayed as 4.215 V.
            tvVoltage.setText(vol / 1000f + " V");
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        // Registered only while resumed. ACTION_BATTERY_CHANGED is sticky, so the current intent
        // is delivered at once and temperature and voltage appear right after resume.
        MainActivity.mainActivity.registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Must mirror the registration in onResume, because unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        MainActivity.mainActivity.unregisterReceiver(mBatInfoReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops both sources that onCreateView started, so neither one touches the views of a
        // destroyed layout.
        mHandler.removeCallbacks(mRunnable);
        batteryInfoManager.stopRegister();

    }

    @Override
    public void onPowerConnectionChanged(boolean isPlugged, boolean isUsb, boolean isAc, boolean isWireless) {
        // If plugged is set but no source flag is, the mode label and the dialog are still shown
        // and the status text is left as it was. When unplugged, a set source flag is handled the
        // same as plugged, and only all flags false gives "Not Charging".
        if (isPlugged) {
            tvModeCharging.setVisibility(View.VISIBLE);
            if (isUsb) {
                updateStatusConnection("Charging Usb");
            } else if (isAc) {
                updateStatusConnection("Charging AC");
            } else if (isWireless) {
                updateStatusConnection("Charging Wireless");
            }
            MainActivity.mainActivity.showDialogDetectCharge();
        } else {
            if (isUsb) {
                tvModeCharging.setVisibility(View.VISIBLE);
                updateStatusConnection("Charging Usb");
                MainActivity.mainActivity.showDialogDetectCharge();
            } else if (isAc) {
                tvModeCharging.setVisibility(View.VISIBLE);
                updateStatusConnection("Charging AC");
                MainActivity.mainActivity.showDialogDetectCharge();
            } else if (isWireless) {
                tvModeCharging.setVisibility(View.VISIBLE);
                updateStatusConnection("Charging Wireless");
                MainActivity.mainActivity.showDialogDetectCharge();
            } else {
                updateStatusConnection("Not Charging");
                tvModeCharging.setVisibility(View.GONE);
            }
        }

        // The history is reloaded after every power change, whichever branch ran above.
        totalCharged = BatteryUtil.getTotal();
        lastHourCharged = BatteryUtil.hour24Format.format(BatteryUtil.getLastCharging());
        lastDateCharged = BatteryUtil.sdf.format(BatteryUtil.getLastCharging());

        updateHistoryCharged(totalCharged, lastHourCharged, lastDateCharged);
    }

    @Override
    public void onPowerDisconnected() {
        Toast.makeText(MainActivity.mainActivity, "onPowerDisconnected", Toast.LENGTH_LONG).show();
        updateStatusConnection("Not Charging");
        // Posts to the activity-scoped view model so that observers elsewhere can refresh their
        // history.
        historyViewModel.setUpDate("Update");
    }

    @Override
    public void onBatteryLow() {
        Toast.makeText(MainActivity.mainActivity, "Low battery!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBatteryEnough() {
        Toast.makeText(MainActivity.mainActivity, "Battery enough", Toast.LENGTH_LONG).show();
    }
}
