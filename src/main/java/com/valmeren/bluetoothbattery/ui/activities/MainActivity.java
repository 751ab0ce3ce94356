/*
 * Runs the app's main screen: a pager of battery pages managed by PagerManager, a navigation
 * drawer that switches pages, and a receiver for this app's connection-change broadcasts. onCreate
 * binds views, wires the drawer button, asks for usage-stats and overlay permissions through
 * dialogs, shows an update dialog and registers the receiver, which onDestroy unregisters. The
 * static mainActivity and isActive fields let other screens reach this instance and check whether
 * it is running; BluetoothDetectionActivity and BatteryChargeDetectionActivity read isActive to
 * decide whether to launch this screen or just close. Results from settings screens come back
 * through onActivityResult and refresh the phone or Bluetooth pages.
 */
package com.valmeren.bluetoothbattery.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.lanlevio.battery.saver.R;
import com.valmeren.bluetoothbattery.StartActivity;
import com.valmeren.bluetoothbattery.SystemConfiguration;
import com.valmeren.bluetoothbattery.permission.PermissionUtil;
import com.valmeren.bluetoothbattery.ui.activities.pagers.PagerManager;
import com.valmeren.bluetoothbattery.ui.dialogs.DetectChargeDialog;
import com.valmeren.bluetoothbattery.ui.dialogs.DialogExitApp;
import com.valmeren.bluetoothbattery.ui.dialogs.DialogUpdate;
import com.valmeren.bluetoothbattery.ui.dialogs.PermissionDialog;
import com.valmeren.bluetoothbattery.ui.dialogs.UsageStatsPermissionDialog;
import com.valmeren.bluetoothbattery.utils.Config;
import com.valmeren.bluetoothbattery.utils.Utils;
import com.google.android.material.navigation.NavigationView;

import vocsy.ads.GoogleAds;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private static final String TAG = "MainActivity";
    /**
     * Assigned in onCreate to the latest instance and not cleared in this class; permission() and
     * showDialogDetectCharge() pass it to their dialogs as the context.
     */
    public static MainActivity mainActivity;
    /**
     * True from onStart until onDestroy; onStop does not reset it, so a backgrounded activity that
     * still exists counts as active.
     */
    public static boolean isActive;
    private ImageView imgOpenNavigationView;
    /**
     * Kept so onActivityResult can dismiss it on request code 999; it stays null when overlay
     * permission was already granted.
     */
    private PermissionDialog dialog;
    private PagerManager mPagerManager;


    /**
     * Receives the connection-change broadcast registered in registerBluetoothConnection; the
     * "_action" extra separates connect from disconnect. Both cases refresh the Bluetooth page
     * through getBLE() when that fragment exists, and any other action value is ignored.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //get data from broadcast receiver
            String action = intent.getStringExtra("_action");
            if (action.equals("ACTION_ACL_DISCONNECTED")) {
                if (mPagerManager.getmBluetoothBatteryFragment() != null) {
                    mPagerManager.getmBluetoothBatteryFragment().getBLE();
                }
            } else if (action.equals("ACTION_ACL_CONNECTED")) {
                if (mPagerManager.getmBluetoothBatteryFragment() != null) {
                    mPagerManager.getmBluetoothBatteryFragment().getBLE();
                    // A connect also switches to page 2, the same page nav_accessories selects.
                    mPagerManager.getViewPager().setCurrentItem(2);
                }
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemConfiguration.setStatusBarColor(this, R.color.theam, SystemConfiguration.IconColor.ICON_LIGHT);
        setContentView(R.layout.activity_main);
        // Loads a banner into the nativeLay container, so it has to run after setContentView has
        // inflated the layout.
        GoogleAds.getInstance().admobBanner(this, findViewById(R.id.nativeLay));
        mainActivity = this;
        Log.e(TAG, "onCreate: ");

        // Order matters: bindViews creates mPagerManager and the drawer button that actions()
        // wires up, and the receiver is registered last, after mPagerManager exists, because
        // onReceive dereferences it.
        bindViews();
        actions();
        accessUsageStats();
        permission();
        new DialogUpdate(MainActivity.this).showDialog();
        registerBluetoothConnection();
    }

    private void bindViews() {
        mPagerManager = new PagerManager(this);
        imgOpenNavigationView = findViewById(R.id.img_open_navigation);
        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);
    }

    private void registerBluetoothConnection() {
        // The action string matches the one BluetoothDetectionActivity.sendBroadCast sets, so its
        // close and content taps reach this receiver.
        IntentFilter intentFilter = new IntentFilter("android.valmeren.bluetoothbattery.action.BLUETOOTH_CONNECTION_CHANGE");
        // From API 33 (TIRAMISU) the receiver is registered as not exported, so broadcasts from
        // other apps are not delivered to it; older versions use the two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, intentFilter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, intentFilter);
        }
    }

    private void actions() {
        imgOpenNavigationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNavigationDrawer(view);
            }

        });

    }

    /**
     * Looks up the drawer on each call and slides it open from the start edge, which is the left
     * in left-to-right layouts.
     */
    public void openNavigationDrawer(View view) {
        ((DrawerLayout) findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
    }


    /**
     * Shows the usage-stats dialog only when PermissionUtil reports the permission missing; the
     * transparent window background leaves the dialog's own layout to define its shape.
     */
    private void accessUsageStats() {
        if (PermissionUtil.checkUsageStatsPermission(this)) {
            return;
        }

        UsageStatsPermissionDialog dialog = new UsageStatsPermissionDialog(this);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    private void permission() {
        // below line is to check if user has granted us permission or not.
        if (Settings.canDrawOverlays(this)) {
            // overlay permission already granted
        } else {
            dialog = new PermissionDialog(mainActivity);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();

        }
    }


    /**
     * Each check runs independently, so one result can trigger more than one branch, for example
     * request code 919 combined with result code 1234.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 919) {
            mPagerManager.getmPhoneBatteryFragment().timeUsedApp.getApp();
        }
        if (requestCode == 999) {
            // permission() creates dialog only when overlay permission was missing at onCreate.
            if (dialog != null) {
                dialog.dismiss();
            }
        }
        // Matches when either the request code or the result code is 1234, then refreshes the
        // Bluetooth page the same way the receiver does.
        if (requestCode == 1234 || resultCode == 1234){
            if (mPagerManager.getmBluetoothBatteryFragment() != null) {
                mPagerManager.getmBluetoothBatteryFragment().getBLE();
            }
        }
    }


    /**
     * Builds the dialog on the static mainActivity instance rather than on this.
     */
    public void showDialogDetectCharge() {
        new DetectChargeDialog(mainActivity).show();
    }

    private void showPopUpExit() {
        // The anonymous DialogExitApp subclass supplies exit(), which finishes this activity when
        // the dialog calls it.
        new DialogExitApp(MainActivity.this) {
            @Override
            public void exit() {
                MainActivity.this.finish();
            }

        }.show();
    }


    /**
     * Maps drawer items to pager pages (phone battery 0, charging history 1, accessories 2) or to
     * share and store actions. Returning false leaves the tapped item unhighlighted, and the
     * drawer is not closed here.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        int id = menuItem.getItemId();

        if (id == R.id.nav_phone_battery) {
            mPagerManager.getViewPager().setCurrentItem(0);
        } else if (id == R.id.nav_accessories) {
            mPagerManager.getViewPager().setCurrentItem(2);
        } else if (id == R.id.nav_charging_history) {
            mPagerManager.getViewPager().setCurrentItem(1);
        } else if (id == R.id.nav_share) {
            Utils.shareApp(this, getPackageName());
        } else if (id == R.id.nav_feedback || id == R.id.nav_rate) {
            Utils.goToStore(this, getPackageName());
        }
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        isActive = true;
        // A stored value of "null" marks that no install date has been recorded; the first start
        // that sees it stores the current time in milliseconds, and later starts leave it
        // unchanged.
        if (Utils.getDateInstallApp().equals("null")) {
            Utils.setDateInstallApp(System.currentTimeMillis());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver keeps working while the
        // activity is stopped but not yet destroyed.
        unregisterReceiver(broadcastReceiver);
        isActive = false;
        Log.e(TAG, "onDestroy: ");
    }

    /**
     * Set by the first back press at the root and cleared by resetExit three seconds later; a
     * second press inside that window finishes the activity.
     */
    protected boolean isExit = false;

    @Override
    public void onBackPressed() {
        // Fragment back-stack entries are popped first, and the exit logic below runs only once
        // the stack is empty.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else {
            // When Config enables the exit banner, back opens StartActivity instead of finishing,
            // and the press-twice logic is skipped.
            if (Config.isShowBannerExit()) {
                startActivity(new Intent(this, StartActivity.class));
            }else {
                if (isExit) {
                    finish();
                } else {
                    isExit = true;
                    Toast.makeText(this, "Press Again To Exit!", Toast.LENGTH_LONG).show();
                    // new Handler() binds to the looper of the calling thread, which is the main
                    // thread here; the 3000 ms delay is the window for the second press.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            resetExit();
                        }
                    }, 3000);
                }
            }
        }

    }

    public void resetExit() {
        isExit = false;
    }

    public PagerManager getmPagerManager() {
        return mPagerManager;
    }
}
