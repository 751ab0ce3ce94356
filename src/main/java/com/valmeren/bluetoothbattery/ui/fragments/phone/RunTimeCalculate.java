/*
 * Estimates how long the remaining charge lasts for eleven activities and writes each estimate as
 * hours and minutes into its text view. initBatteryDetail turns the first result from BatteryCalc
 * into one total in minutes, and initTimeRemaining splits that total into fixed fractions, one per
 * row.
 */
package com.valmeren.bluetoothbattery.ui.fragments.phone;

import android.view.View;
import android.widget.TextView;

import com.lanlevio.battery.saver.R;
import com.valmeren.bluetoothbattery.ui.activities.MainActivity;
import com.valmeren.bluetoothbattery.utils.Utils;
import com.valmeren.bluetoothbattery.utils.battery.BatteryCalc;

public class RunTimeCalculate {

    private static final float INCREASE_PERCENT_ORIGINAL = 0.995f;

    private View view;
    private TextView tv_time_sleep, tv_time_phone_call, tv_time_browsing, tv_time_movie, tv_time_music
            , tv_time_2d_game, tv_time_3d_game, tv_time_read_book, tv_time_use_gps, tv_time_take_photo, tv_time_record_video;

    /**
     * The views are looked up only once, here, so the given view must already hold the run-time
     * layout.
     */
    public RunTimeCalculate(View view) {
        this.view = view;
        bindViews();
    }

    private void bindViews() {
        tv_time_sleep = view.findViewById(R.id.tv_time_sleep);
        tv_time_phone_call = view.findViewById(R.id.tv_time_phone_call);
        tv_time_browsing = view.findViewById(R.id.tv_time_browsing);
        tv_time_movie = view.findViewById(R.id.tv_time_movie);
        tv_time_music = view.findViewById(R.id.tv_time_music);
        tv_time_2d_game = view.findViewById(R.id.tv_time_2d_game);
        tv_time_3d_game = view.findViewById(R.id.tv_time_3d_game);
        tv_time_read_book = view.findViewById(R.id.tv_time_read_book);
        tv_time_use_gps = view.findViewById(R.id.tv_time_use_gps);
        tv_time_take_photo = view.findViewById(R.id.tv_time_take_photo);
        tv_time_record_video = view.findViewById(R.id.tv_time_record_video);

    }

    public void initBatteryDetail() {
        Integer[] batteryRemainTime = BatteryCalc.getBatteryRemainTime(MainActivity.mainActivity, (int) maxCapacity(), (int) Utils.getBatteryCapacity(MainActivity.mainActivity), 0);
        // Only the first entry of the result is used. For 100 it gives 100 × 0.995 × 62.8 =
        // 6248.6, which is truncated to 6248 minutes and shown for sleep as "104h 08m".
        double totalRemain = batteryRemainTime[0] * INCREASE_PERCENT_ORIGINAL * 62.8f;
        initTimeRemaining((int) totalRemain);
    }

    /**
     * Scales the capacity by the current percentage: a capacity of 4000 at 50% gives 40 × 50 =
     * 2000. The caller truncates the result to an int.
     */
    private float maxCapacity() {
        return ((float) (Utils.getBatteryCapacity(MainActivity.mainActivity) / 100.0)) *
                PhoneBatteryFragment.getBatteryPercentage(MainActivity.mainActivity);
    }

    private void initTimeRemaining(int time) {

        tv_time_sleep.setText(convertminutes(time));
        // Each row is the total times its own fraction, truncated to whole minutes. For 6248,
        // phone call gets 843, shown as "14h 03m".
        tv_time_phone_call.setText(convertminutes((int) (time * 0.135f)));

        tv_time_browsing.setText(convertminutes((int) (time * 0.159500f)));

        tv_time_movie.setText(convertminutes((int) (time * 0.1302f)));

        tv_time_music.setText(convertminutes((int) (time * 0.15970f)));
        tv_time_2d_game.setText(convertminutes((int) (time * 0.125120f)));
        tv_time_3d_game.setText(convertminutes((int) (time * 0.1106500)));
        tv_time_read_book.setText(convertminutes((int) (time * 0.177500)));
        tv_time_use_gps.setText(convertminutes((int) (time * 0.1659600)));
        tv_time_take_photo.setText(convertminutes((int) (time * 0.133500)));
        tv_time_record_video.setText(convertminutes((int) (time * 0.1081f)));


    }

    /**
     * Hours are not capped at 24 and minutes are zero-padded, so 125 becomes "2h 05m".
     */
    private String convertminutes(int minutes) {
        int hours = minutes / 60; //since both are ints, you get an int
        int restMinutes = minutes % 60;
        return hours + "h " + String.format("%02d", restMinutes) + "m";
    }
}
