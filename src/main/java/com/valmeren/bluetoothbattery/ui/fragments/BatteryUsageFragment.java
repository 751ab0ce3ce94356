/*
 * Screen that only inflates the battery usage layout; both the view binding hook and the view
 * creation hook are empty, so the layout shows exactly as defined.
 */
package com.valmeren.bluetoothbattery.ui.fragments;

import android.os.Bundle;
import android.view.View;

import com.lanlevio.battery.saver.R;
import com.valmeren.bluetoothbattery.base.BaseFragment;

public class BatteryUsageFragment extends BaseFragment {

    @Override
    protected void bindViews() {
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_battery_usage;
    }

    @Override
    protected void onCreateView(View view, Bundle savedInstanceState) {

    }
}
