/*
 * Sends the user to the system usage-access settings list and then closes itself. The request goes
 * through the MainActivity passed in, with code 919, so that activity receives the result when the
 * user returns.
 */
package com.valmeren.bluetoothbattery.ui.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.TextView;

import com.lanlevio.battery.saver.R;
import com.valmeren.bluetoothbattery.ui.activities.MainActivity;

public class UsageStatsPermissionDialog extends Dialog
{
    private MainActivity context;

    public UsageStatsPermissionDialog(MainActivity context)
    {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_usage_stats_permission);

        TextView tvSetting = findViewById(R.id.tv_setting);
        tvSetting.setOnClickListener(v -> {
            // No package URI is given, so the settings list of all apps opens.
            context.startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), 919);
            dismiss();
        });
    }
}
