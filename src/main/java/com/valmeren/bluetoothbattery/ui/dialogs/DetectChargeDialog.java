/*
 * Shows a fullscreen dialog with a pulsing animation and a label that reports the charging
 * current, refreshed every 3 seconds. onCreate binds the views, starts the pulsator and posts the
 * polling runnable. The runnable re-posts itself on mHandler until dismiss removes it. Tapping the
 * charging icon or the close button dismisses the dialog, which also stops the animation.
 */
package com.valmeren.bluetoothbattery.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlevio.battery.saver.R;
import com.bumptech.glide.Glide;
import com.valmeren.bluetoothbattery.BatteryInfoParser;
import com.valmeren.bluetoothbattery.utils.Utils;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

public class DetectChargeDialog extends Dialog
{
    private static final String TAG = "DetectChargeDialog";
    private PulsatorLayout pulsatorLayout;
    private ImageView imgClose;
    private ImageView imgCharging;
    private TextView tvCurrentmA;
    /**
     * A no-argument Handler binds to the looper of the thread that builds the dialog, so the
     * runnable runs there and may update the label.
     */
    private Handler mHandler = new Handler();
    // Polls the charging current every 3 seconds while the dialog is shown
    private Runnable mRun = new Runnable()
    {
        @Override
        public void run()
        {
            // The next poll is scheduled before the reading, so the cycle continues whichever
            // branch runs. Only removeCallbacks in dismiss ends it.
            mHandler.postDelayed(this, 3000);
            // The reading's sign is dropped, so -850 shows as "Current Charge: 850mA (…)".
            // Readings of 10 or less, including 0, show "Detecting...".
            int mA = Math.abs(Utils.getCurrentAmpeCharge());
            Log.e(TAG, "run: " + mA);
            if (mA > 10)
            {
                tvCurrentmA.setText("Current Charge: " + mA + "mA (" + BatteryInfoParser.modeCharging(mA) + ")");
            } else
            {
                tvCurrentmA.setText("Detecting...");
            }
        }
    };

    public DetectChargeDialog(Context context)
    {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_detect_charge);

        Glide.with(getContext())
                .load(R.drawable.bg_startcharge)
                .into((ImageView) findViewById(R.id.img_background));
        imgClose = findViewById(R.id.img_close);
        imgCharging = findViewById(R.id.img_icon_charging);
        tvCurrentmA = findViewById(R.id.tv_current_ma);
        pulsatorLayout = findViewById(R.id.pulsator_layout);
        pulsatorLayout.setColor(Color.WHITE);
        pulsatorLayout.setCount(6);
        pulsatorLayout.setDuration(3000);
        pulsatorLayout.setInterpolator(0);
        pulsatorLayout.start();
        tvCurrentmA.setText("Loading...");

        imgCharging.setOnClickListener(v -> onChargingIconClick(v));
        imgClose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onCloseClick(view);
            }
        });

        // The first poll runs as soon as the message queue reaches it, replacing "Loading...".
        mHandler.post(mRun);
    }

    public void onChargingIconClick(View view)
    {
        dismiss();
    }

    public void onCloseClick(View view)
    {
        dismiss();
    }

    @Override
    public void dismiss()
    {
        super.dismiss();
        pulsatorLayout.stop();
        if(mHandler != null && mRun != null)
        {
            mHandler.removeCallbacks(mRun);
        }
    }
}
