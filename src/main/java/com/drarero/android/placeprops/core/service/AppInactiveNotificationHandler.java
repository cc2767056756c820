/*
 * Handles taps and dismissals of the inactivity notifications that AppInactiveNotifyService
 * builds. These arrive as service intents whose notification_type_key extra names the case. A
 * dismissal cancels both notifications and stops AppForegroundNotificationService. A tap on the
 * three-day or five-day notification does the same, opens SplashScreenActivity, and calls
 * send3DaysOfflineHB or send5DaysOfflineHB on OfflineAppNotifyManager.
 */
package com.drarero.android.placeprops.core.service;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.IBinder;

import com.drarero.android.placeprops.core.notify.OfflineAppNotifyManager;
import com.drarero.android.placeprops.ui.prelogin.SplashScreenActivity;
import com.drarero.android.placeprops.utils.DrareroLog;

/**
 * A service that is presented to handle of preparation of messages after tapping on notification .
 */
public class AppInactiveNotificationHandler extends BaseService {

    /**
     * A Tag for the log messages.
     */
    private static final String TAG = AppInactiveNotificationHandler.class.getSimpleName();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        DrareroLog.d(TAG, "on Start Command..");

        // The value is REMOVE_NOTIFICATIONS for the delete intent, and FIRST_NOTIFICATION or
        // SECOND_NOTIFICATION for the content intent. Any other value, including a missing extra
        // read as 0, leads to nothing beyond logging.
        final int notificationType =
                intent.getIntExtra("notification_type_key", 0);
        if (notificationType == AppInactiveNotifyService.REMOVE_NOTIFICATIONS) {
            removeNotifications();
        }
        DrareroLog.d(TAG, "on Start Command.NofificationType:" + notificationType);
        switch (notificationType) {
            case AppInactiveNotifyService.FIRST_NOTIFICATION:
                // openApp clears the notifications and the overlay itself before launching, so a
                // tap needs no separate REMOVE_NOTIFICATIONS step.
                openApp();
                final OfflineAppNotifyManager reEngageManager =
                        new OfflineAppNotifyManager(AppInactiveNotificationHandler.this);
                reEngageManager.send3DaysOfflineHB();
                break;
            case AppInactiveNotifyService.SECOND_NOTIFICATION:
                openApp();
                final OfflineAppNotifyManager reEngageManger =
                        new OfflineAppNotifyManager(AppInactiveNotificationHandler.this);
                reEngageManger.send5DaysOfflineHB();
            default:
                break;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void removeNotifications() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        notificationManager
                .cancel(AppInactiveNotifyService.FIRST_NOTIFICATION_ID);
        notificationManager
                .cancel(AppInactiveNotifyService.SECOND_NOTIFICATION_ID);
        // Stopping the overlay service makes its onDestroy detach any pop-up still on screen.
        stopService(new  Intent(this, AppForegroundNotificationService.class));
    }

    /**
     * Opens an application.
     */
    private void openApp() {
        removeNotifications();
        Intent intent = new Intent(this, SplashScreenActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed because a service has no activity task to start the
        // activity in.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
