/*
 * An abstract confirmation dialog for leaving the app. Subclasses supply exit, which runs only
 * after the exit label is tapped and the dialog is dismissed. Because the dialog is not
 * cancelable, the user must choose one of the two labels.
 */
package com.valmeren.bluetoothbattery.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlevio.battery.saver.R;

public abstract class DialogExitApp extends Dialog
{
    private TextView tvExit, tvCancel;
    private RelativeLayout rlAdsBanner;

    public DialogExitApp(Context context)
    {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_banner_exit_ads);
        setCancelable(false);

        tvExit = findViewById(R.id.tv_exit_app);
        tvCancel =findViewById(R.id.tv_cancel);

        tvExit.setOnClickListener(v -> onExitClick(v));
        tvCancel.setOnClickListener(v -> onCancelClick(v));
    }

    public abstract void exit();

    public void onExitClick(View view)
    {
        // The dialog is dismissed before the subclass's exit action runs.
        dismiss();
        exit();
    }

    public void onCancelClick(View view)
    {
        dismiss();
    }

    @Override
    public void dismiss()
    {
        super.dismiss();
        if (rlAdsBanner != null)
        {
            rlAdsBanner.removeAllViews();
            rlAdsBanner = null;
        }
    }
}
