package com.drarero.android.placeprops.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.service.upload.HBPriority;
import com.drarero.android.placeprops.core.task.UploadTask;

/**
 * This class displays the notification at the top of the screen notifying the
 * user that Power Save Mode is on. If this notification isn't added yet, the
 * first click will display the action prompt. After one time displayed, the
 * notification is removed automatically.
 */
public class PowerSaveModeNotification {

    /**
     * If notAdded is true the notification is posted; if false, whatever is shown under the same
     * notificationId is cancelled.
     */
    public static void setupNotification(Context context, int notificationId, boolean notAdded) {
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (notAdded) {
            long when = System.currentTimeMillis();
            Intent deleteIntent = UploadTask.getUploadIntent(context, "Turn Off Power Save Mode Popup Shown",
                    HBPriority.NORMAL, null);
            // Dismissing the notification starts the upload service with the popup-shown event;
            // its own request code keeps it apart from the scheduled heartbeat's PendingIntent.
            PendingIntent pDeleteIntent = PendingIntent.getService(context, notificationId, deleteIntent, 0);

            Intent intent = new Intent();
            // Targets the system battery saver settings screen by explicit class name.
            intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$BatterySaverSettingsActivity"));
            PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, 0);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.launcher_place_props)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(context.getString(R.string.power_save_mode_notification_msg)).setContentIntent(pIntent).setDeleteIntent(
                            pDeleteIntent).setWhen(when).setAutoCancel(true);

            // Auto-cancel removes it after one tap, and reposting with the same id replaces an
            // existing one.
            notificationManager.notify(notificationId, builder.build());
        }
        else {
            notificationManager.cancel(notificationId);
        }
    }

}
