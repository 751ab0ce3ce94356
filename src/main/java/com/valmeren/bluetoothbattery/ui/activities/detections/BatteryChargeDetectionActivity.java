/*
 * Charge-detection screen that shows a pulsing white animation and, while it exists, reads the
 * charging current every 3 seconds. onResume starts the pulsator and posts mRun, which reschedules
 * itself, reads Utils.getCurrentAmpeCharge and shows either the current with BatteryInfoParser's
 * charging mode or "Detecting...". The close icon always removes the task; tapping the content
 * opens MainActivity when MainActivity.isActive is false and otherwise removes the task as well.
 */
package com.valmeren.bluetoothbattery.ui.activities.detections;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlevio.battery.saver.R;
import com.bumptech.glide.Glide;
import com.valmeren.bluetoothbattery.BatteryInfoParser;
import com.valmeren.bluetoothbattery.base.BaseActivity;
import com.valmeren.bluetoothbattery.ui.activities.MainActivity;
import com.valmeren.bluetoothbattery.utils.Utils;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

public class BatteryChargeDetectionActivity extends BaseActivity {
    private static final String TAG = "BatteryChargeDetectionA";

    private TextView tvCurrentAmpe;
    private ImageView imgClose;
    private PulsatorLayout pulsatorLayout;
    private RelativeLayout rlContent;
    private Handler mHandler = new Handler();
    @Override
    protected int getLayoutActivityResource() {
        return R.layout.activity_detect_charging;
    }

    @Override
    protected void bindViews() {
        imgClose = findViewById(R.id.img_close);
        tvCurrentAmpe = findViewById(R.id.tv_current_ma);
        pulsatorLayout = findViewById(R.id.pulsator_layout);
        rlContent = findViewById(R.id.rl_content_view);

        ImageView imgBackground = findViewById(R.id.img_background);
        Glide.with(this).load(R.drawable.bg_startcharge).into(imgBackground);
    }

    @Override
    protected void actions() {
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCloseClick(view);
            }
        });

        rlContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onContentClick(view);
            }
        });
    }

    public void onCloseClick(View view) {
        finishAndRemoveTask();
    }

    public void onContentClick(View view) {
        if (!MainActivity.isActive){
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }else {
            finishAndRemoveTask();
        }
    }

    @Override
    protected void init() {


    }

    @Override
    protected void createView(Bundle bundle) {

    }

    @Override
    public void onResume() {
        super.onResume();
        this.tvCurrentAmpe.setText("Detecting...");
        pulsatorLayout.setColor(Color.WHITE);
        pulsatorLayout.setCount(6);
        pulsatorLayout.setDuration(3000);
        pulsatorLayout.setInterpolator(0);
        pulsatorLayout.start();
        // Posting right away shows a first reading at once; mRun then keeps running every 3000 ms
        // until onDestroy removes it.
        mHandler.post(mRun);

    }

    private Runnable mRun = new Runnable() {
        @Override
        public void run() {
            // The next run is queued before the reading, so the loop never stops by itself; only
            // removeCallbacks in onDestroy ends it.
            mHandler.postDelayed(this, 3000);
        int currentAmpeCharge = Utils.getCurrentAmpeCharge();
        // Taking the absolute value treats a negative reading like a positive one, so -450 becomes
        // 450.
        currentAmpeCharge = Math.abs(currentAmpeCharge);
            Log.e(TAG, "run: "+currentAmpeCharge);
        // Readings of 10 mA or less after abs count as no charge and show "Detecting..."; 8 stays
        // "Detecting...", while 450 shows "Current Charge: 450mA (...)" with the mode that
        // BatteryInfoParser.modeCharging returns.
        if (currentAmpeCharge > 10) {
            BatteryChargeDetectionActivity.this.tvCurrentAmpe.setText("Current Charge: " + currentAmpeCharge + "mA (" + BatteryInfoParser.modeCharging(currentAmpeCharge) + ")");
        }else {
            BatteryChargeDetectionActivity.this.tvCurrentAmpe.setText("Detecting...");
        }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(mRun);
    }
}
