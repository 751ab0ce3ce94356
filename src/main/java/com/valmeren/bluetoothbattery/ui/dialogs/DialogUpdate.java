/*
 * Plain dialog that inflates its layout in onCreate and wires up its two buttons; showDialog only
 * calls show.
 */
package com.valmeren.bluetoothbattery.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.lanlevio.battery.saver.R;
import com.valmeren.bluetoothbattery.utils.Utils;

/**
 * Asks the user to update. OK opens this app's store page, Cancel only closes the dialog.
 */
public class DialogUpdate extends Dialog
{
    private Context context;

    public DialogUpdate(Context context)
    {
        super(context);
        // Kept so the click handler can read the package name and start the store activity.
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The buttons exist only once the layout is set, so the listeners have to be attached
        // after setContentView.
        setContentView(R.layout.dialog_update);

        findViewById(R.id.bt_ok).setOnClickListener(v -> {
            Utils.goToStore(context, context.getPackageName());
            dismiss();
        });
        findViewById(R.id.bt_cancel).setOnClickListener(v -> dismiss());
    }

    public void showDialog()
    {
        show();
    }
}
