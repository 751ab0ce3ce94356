/*
 * Splash screen that shows its layout under a transparent status bar, starts GetSmartAdmob with
 * five string resources, switches ads on through AdsHandler, and opens StartActivity after 3.5
 * seconds.
 */
package com.valmeren.bluetoothbattery.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.lanlevio.battery.saver.R;
import com.valmeren.bluetoothbattery.StartActivity;
import com.valmeren.bluetoothbattery.SystemConfiguration;

import vocsy.ads.AdsHandler;
import vocsy.ads.GetSmartAdmob;

public class New_Splash extends AppCompatActivity {

    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_splash);

        SystemConfiguration.setTransparentStatusBar(this, SystemConfiguration.IconColor.ICON_LIGHT);



        String[] urls = {getString(R.string.bnr_admob), getString(R.string.native_admob), getString(R.string.int_admob), getString(R.string.app_open_admob), getString(R.string.video_admob)};
        // The per-item callback is empty, so nothing here waits for or reacts to this fetch, and
        // the delayed start below runs regardless.
        new GetSmartAdmob(this, urls, each -> {

        }).execute();
        AdsHandler.setAdsOn(true);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Unlike SplashActivity, this does not call finish(), so the splash stays on the
                // back stack behind StartActivity.
                startActivity(new Intent(New_Splash.this, StartActivity.class));

            }
        }, 3500);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving during the delay cancels the pending start of StartActivity.
        mHandler.removeCallbacksAndMessages(null);
    }

}
