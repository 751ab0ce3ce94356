/*
 * Builds and refreshes the ongoing foreground notification for a service, using a custom
 * RemoteViews layout that shows the battery percentage and current in mA. onStartNotification must
 * run first: it creates channel "345", the layout and the builder, and keeps them in static
 * fields. updateNotificationText edits that layout and reposts it with startForeground under id 1.
 * onDestroyNotification cancels the same id. Because the state is static, all callers in the
 * process share one builder and one layout.
 */
package com.valmeren.bluetoothbattery.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.lanlevio.battery.saver.R;
import com.valmeren.bluetoothbattery.ui.activities.MainActivity;
import com.valmeren.bluetoothbattery.utils.BatteryUtil;
import com.valmeren.bluetoothbattery.utils.Utils;

/**
 * Notification util class for background service
 */
public class Notification {

    /**
     * These three statics stay null until onStartNotification succeeds, and updateNotificationText
     * relies on that to decide whether it can edit and repost.
     */
    private static NotificationCompat.Builder builder;
    private static NotificationManager notificationManager;
    private static RemoteViews notificationLayout;

    public static void onStartNotification(Service service) {
        Intent intent = new Intent(service, MainActivity.class);
        // Tapping the notification opens MainActivity. FLAG_UPDATE_CURRENT replaces the extras of
        // an existing pending intent with request code 0, and FLAG_IMMUTABLE sets the mutability
        // that newer Android versions require.
        PendingIntent pendingIntent = PendingIntent.getActivity(service, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Object oService = service.getSystemService(Service.NOTIFICATION_SERVICE);
        // If the notification service is unavailable, nothing is built and startForeground is not
        // called, so later updates do nothing.
        if (oService != null) {
            notificationManager = (NotificationManager) oService;
            // Channels exist only on API 26 and later. Creating an already existing channel id
            // again does not reset settings the user has changed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Minimum importance, no sound and no badge keep this permanent notification
                // quiet.
                int importance = NotificationManager.IMPORTANCE_MIN;
                NotificationChannel notificationChannel = new NotificationChannel(
                        "345", service.getString(R.string.app_name), importance);
                notificationChannel.setSound(null, null);
                notificationChannel.setShowBadge(false);
                notificationChannel.setLightColor(ContextCompat.getColor(service, R.color.colorPrimary));
                notificationManager.createNotificationChannel(notificationChannel);
            }
            notificationLayout = new RemoteViews(service.getPackageName(), R.layout.notification_battery);
            // The channel id passed here must match the one created above. The builder keeps a
            // reference to notificationLayout, so later edits to that layout appear in each new
            // build.
            builder = new NotificationCompat.Builder(service.getApplicationContext(), "345")
                    .setCustomContentView(notificationLayout)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setAutoCancel(false)
                    .setContentTitle(service.getResources().getString(R.string.app_name))
                    .setOngoing(true)
                    .setChannelId("345")
                    .setPriority(NotificationCompat.PRIORITY_LOW)
                    .setContentIntent(pendingIntent);
            // API 29 and later take a foreground service type, here data sync; older versions use
            // the two-argument form with the same id 1.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                service.startForeground(1, builder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
            } else {
                service.startForeground(1, builder.build());
            }
        }
    }

    public static void updateNotificationText(Service service, int lev) {
        if (notificationLayout != null) {
            // The level is shown as a percentage, for example 57 becomes "57%".
            notificationLayout.setTextViewText(R.id.tv_battery, lev + "%");
            // The sign comes from the charging state, not from the reading. The magnitude is taken
            // with Math.abs, so a reading of 450 or -450 shows "450mA" while charging and "-450mA"
            // otherwise.
            if (BatteryUtil.isCharge()) {
                notificationLayout.setTextViewText(R.id.tv_current_ampe, Math.abs(Utils.getCurrentAmpeCharge()) + "mA");
            } else {
                notificationLayout.setTextViewText(R.id.tv_current_ampe, "-" + Math.abs(Utils.getCurrentAmpeCharge()) + "mA");
            }
        }
        // notificationManager is set in the same step as builder, so a non-null manager means
        // builder exists. Calling startForeground again with id 1 replaces the notification being
        // shown with the edited layout.
        if (notificationManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                service.startForeground(1, builder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
            } else {
                service.startForeground(1, builder.build());
            }
        }
    }


    public static void onDestroyNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.
                getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels id 1, the id both startForeground calls use.
        if (notificationManager != null) notificationManager.cancel(1); }
}
