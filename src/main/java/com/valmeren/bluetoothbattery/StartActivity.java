/*
 * Runs the landing screen: it shows a native ad and wires four image buttons. Three of them
 * (start, rate and share) first go through the shared interstitial-ad counter and only act in the
 * onFinish callback. Because of that, the new screen, rating page or share sheet appears after the
 * ad flow completes, not on the tap itself. The privacy button opens the policy link directly.
 * Pressing back runs the default handling and then opens the ad library's exit screen.
 */
package com.valmeren.bluetoothbattery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.lanlevio.battery.saver.R;
import com.valmeren.bluetoothbattery.ui.activities.MainActivity;

import vocsy.ads.AppUtil;
import vocsy.ads.CustomAdsListener;
import vocsy.ads.ExitScreen;
import vocsy.ads.GoogleAds;

public class StartActivity extends AppCompatActivity {
    ImageView btnStart, ivShare, ivRate, icPrivacy;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        SystemConfiguration.setTransparentStatusBar(this, SystemConfiguration.IconColor.ICON_LIGHT);
        // The native ad is placed into the nativeLay container of the layout that was just
        // inflated, so this call has to come after setContentView.
        GoogleAds.getInstance().addNativeView(StartActivity.this, (LinearLayout) findViewById(R.id.nativeLay));

        btnStart = findViewById(R.id.btnStart);
        ivShare = findViewById(R.id.ivShare);
        ivRate = findViewById(R.id.ivRate);
        icPrivacy = findViewById(R.id.ic_privacy);
        icPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.privacyPolicy(StartActivity.this, getString(R.string.privacy_policy));
            }
        });

        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MainActivity is started only from onFinish, so a maintainer who moves it outside
                // the listener would open it before the ad flow ends.
                GoogleAds.getInstance().showCounterInterstitialAd(StartActivity.this, new CustomAdsListener() {
                    @Override
                    public void onFinish() {
                        startActivity(new Intent(StartActivity.this, MainActivity.class));
                    }
                });
            }
        });

        ivRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleAds.getInstance().showCounterInterstitialAd(StartActivity.this, new CustomAdsListener() {
                    @Override
                    public void onFinish() {
                        AppUtil.rateApp(StartActivity.this);
                    }
                });
            }
        });

        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleAds.getInstance().showCounterInterstitialAd(StartActivity.this, new CustomAdsListener() {
                    @Override
                    public void onFinish() {
                        AppUtil.shareApp(StartActivity.this);
                    }
                });
            }
        });


    }

    @Override
    public void onBackPressed() {
        // The superclass's default back handling finishes this activity; ExitScreen is then
        // launched from the finishing activity, so returning from it does not land back here.
        super.onBackPressed();
        startActivity(new Intent(StartActivity.this, ExitScreen.class));
    }
}
