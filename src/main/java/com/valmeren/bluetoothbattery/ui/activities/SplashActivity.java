/*
 * Splash screen built on BaseActivity: createView schedules goApp's runnable and plays two Lottie
 * animations from the json1.json and json2.json assets. After DELAY_TIME the runnable starts
 * GetSmartAdmob with five string resources, turns ads on through AdsHandler, opens StartActivity
 * and finishes, so pressing back does not return here. If the splash is left before the delay
 * ends, onDestroy removes the runnable; the bindViews, actions and init hooks do nothing.
 */
package com.valmeren.bluetoothbattery.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.airbnb.lottie.LottieAnimationView;
import com.lanlevio.battery.saver.R;
import com.valmeren.bluetoothbattery.StartActivity;
import com.valmeren.bluetoothbattery.base.BaseActivity;

import vocsy.ads.AdsHandler;
import vocsy.ads.GetSmartAdmob;

public class SplashActivity extends BaseActivity {
    private static final String TAG = "SplashActivity";
    /**
     * Milliseconds before goApp's runnable runs.
     */
    private static final int DELAY_TIME = 4000;
    private Runnable mRunnable;
    private Handler mHandler = new Handler();
    @Override
    protected int getLayoutActivityResource() {
        return R.layout.activity_splash;
    }

    @Override
    protected void createView(Bundle bundle) {
        goApp();
        LottieAnimationView animationView = findViewById(R.id.lottieAnimationView);
        animationView.setAnimation("json1.json");
        animationView.playAnimation();


        LottieAnimationView animationView1 = findViewById(R.id.lottieAnimationView1);
        animationView1.setAnimation("json2.json");
        animationView1.playAnimation();


    }

    /**
     * Unlike New_Splash, the ad setup sits inside the delayed runnable, so leaving early cancels
     * it together with the navigation.
     */
    private void goApp() {


        mRunnable = new Runnable() {
            @Override
            public void run() {
                String[] urls = {getString(R.string.bnr_admob), getString(R.string.native_admob), getString(R.string.int_admob), getString(R.string.app_open_admob), getString(R.string.video_admob)};
                new GetSmartAdmob(SplashActivity.this, urls, each -> {

                }).execute();
                AdsHandler.setAdsOn(true);
                startActivity(new Intent(SplashActivity.this, StartActivity.class));
                finish();
            }
        };
        mHandler.postDelayed(mRunnable, DELAY_TIME);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(mRunnable);
    }


    @Override
    protected void bindViews() {

    }

    @Override
    protected void actions() {

    }

    @Override
    protected void init() {

    }
}
