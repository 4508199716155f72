/*
 * Turns each push message into a notification. It first records the "notificationSyncNow" flag,
 * then builds an intent to HomeActivity with From set to notifyFrag. It then posts the
 * notification on a single channel under a fixed id.
 */
package com.mivonia.obstetrics.gcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.microsoft.windowsazure.notifications.NotificationsHandler;
import com.mivonia.obstetrics.R;
import com.mivonia.obstetrics.ui.home.HomeActivity;
import com.mivonia.obstetrics.utils.StorageUtil;

/**
 * Posts a notification for each push message. Tapping it opens HomeActivity on the Sync Now
 * screen.
 */
public class MyHandler extends NotificationsHandler {
    private static final String CHANNEL_ID = "content_updates";
    private static final int NOTIFICATION_ID = 1;

    @Override
    public void onReceive(Context context, Bundle bundle) {
        // A bundle without "message" falls back to the app's new-content string.
        String message = bundle.getString("message", context.getString(R.string.new_content_available));
        // Stored before posting, so the flag is set even if the user never taps the notification.
        StorageUtil.getInstance(context).setBoolean("notificationSyncNow", true);

        Intent syncNow = new Intent(context, HomeActivity.class);
        syncNow.putExtra("From", "notifyFrag");
        // NEW_TASK is needed to start an activity from a non-activity context; CLEAR_TOP reuses an
        // existing HomeActivity instead of stacking another.
        syncNow.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent open = PendingIntent.getActivity(context, 0, syncNow, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The fixed NOTIFICATION_ID makes each new message replace the previous notification
        // rather than add one.
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.homelogo)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
    }
}
