/*
 * Sets an activity window's status bar colour and chooses light or dark status bar icons through
 * system UI visibility flags. Both public methods set the colour first and then go through
 * setIconColor. setIconColor changes only the light-status-bar bit of the decor view's current
 * flags, so layout flags written earlier stay in place.
 */
package com.valmeren.bluetoothbattery;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

/**
 * Status bar colour and icon colour of an activity's window. Works before or after setContentView.
 */
public class SystemConfiguration {

    public enum IconColor { ICON_LIGHT, ICON_DARK }

    // The layout draws under a see-through status bar.
    public static void setTransparentStatusBar(Activity activity, IconColor iconColor) {
        Window window = activity.getWindow();
        // LAYOUT_FULLSCREEN lets content extend behind the status bar, and LAYOUT_STABLE keeps the
        // insets fixed when system bars show or hide. These flags must be written before
        // setIconColor reads them back, or its write would replace them.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.setStatusBarColor(Color.TRANSPARENT);
        setIconColor(window, iconColor);
    }

    public static void setStatusBarColor(Activity activity, @ColorRes int color, IconColor iconColor) {
        Window window = activity.getWindow();
        // color is a resource id. It is resolved through ContextCompat because setStatusBarColor
        // takes the colour value, not the id.
        window.setStatusBarColor(ContextCompat.getColor(activity, color));
        setIconColor(window, iconColor);
    }

    // ICON_DARK sets the light-status-bar flag (dark icons), ICON_LIGHT clears it.
    private static void setIconColor(Window window, IconColor iconColor) {
        View decorView = window.getDecorView();
        // Starts from the current flags so that only the one bit below changes.
        int flags = decorView.getSystemUiVisibility();
        if (iconColor == IconColor.ICON_DARK) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }
}
