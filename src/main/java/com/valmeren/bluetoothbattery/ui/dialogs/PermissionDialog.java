/*
 * Opens the system screen where the user grants this app permission to draw over other apps; the
 * "package:" URI points it at this app. The request goes through the static
 * MainActivity.mainActivity with code 999, so the result arrives in that activity. The dialog
 * stays open afterwards.
 */
package com.valmeren.bluetoothbattery.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.TextView;

import com.lanlevio.battery.saver.R;
import com.valmeren.bluetoothbattery.App;
import com.valmeren.bluetoothbattery.ui.activities.MainActivity;

public class PermissionDialog extends Dialog
{

    public PermissionDialog(Context context)
    {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_permission);
        TextView tvOpenSetting = findViewById(R.id.tv_open_setting);
        tvOpenSetting.setOnClickListener(v -> MainActivity.mainActivity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + App.getApp().getPackageName())),
                999));
    }
}
