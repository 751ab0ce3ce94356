/*
 * Turns a remaining charge in mAh and a draw in mA into hours and minutes, and uses the live
 * battery current when no draw is given.
 */
package com.valmeren.bluetoothbattery.utils.battery;

import android.content.Context;

import com.valmeren.bluetoothbattery.utils.Utils;

public class BatteryCalc {

    /**
     * {hours, minutes} that remainingMah lasts at drawMa; drawMa 0 uses the current the battery
     * reports now. No draw at all gives {0, 0}.
     */
    public static Integer[] getBatteryRemainTime(Context context, int remainingMah, int capacityMah, int drawMa) {
        // Math.abs covers a battery current reported as negative.
        int draw = drawMa != 0 ? drawMa : Math.abs(Utils.getCurrentAmpeCharge());
        if (draw == 0) {
            return new Integer[]{0, 0};
        }
        // Multiplying by 60 as a long first keeps the minutes exact. 3000 mAh at 450 mA gives 400
        // minutes, returned as {6, 40}.
        long minutes = remainingMah * 60L / draw;
        return new Integer[]{(int) (minutes / 60), (int) (minutes % 60)};
    }
}
