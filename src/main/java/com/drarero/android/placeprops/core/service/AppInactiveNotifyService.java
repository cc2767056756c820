package com.drarero.android.placeprops.core.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.util.analytics.AnalyticsManager;
import com.drarero.android.placeprops.utils.DrareroLog;

/**
 * A service that is presented to handle of preparation of messages after
 * opening application and being in operating mode.
 */
public class AppInactiveNotifyService extends BaseService {

    /**
     * A Tag for the log messages.
     */
    private static final String TAG = AppInactiveNotifyService.class
            .getSimpleName();

    /**
     * Notification ID for the three days inactivity alert.
     */
    public static final int FIRST_NOTIFICATION_ID = 801;

    /**
     * An action for tapping the three days inactivity alert.
     */
    public static final String FIRST_NOTIFICATION_ACTION = "com.drarero.android.placeprops.core.services.AppInactiveNotifyService.FIRST_NOTIFICATION";

    /**
     * An action for dismissing the three days inactivity alert.
     */
    public static final String FIRST_NOTIFICATION_OPEN_ACTION = "com.drarero.android.placeprops.core.services.AppInactiveNotifyService.FIRST_NOTIFICATION_OPEN_ACTION";
    
    
    /**
     * A notification type that removes the notifications.
     */
    public static final int REMOVE_NOTIFICATIONS = 75282;
    
    /**
     * Notification ID for the five days inactivity alert.
     */
    public static final int SECOND_NOTIFICATION_ID = 531;

    /**
     * An action for tapping the five days inactivity alert.
     */
    public static final String SECOND_NOTIFICATION_ACTION = "com.drarero.android.placeprops.core.services.AppInactiveNotifyService.SECOND_NOTIFICATION";

    /**
     * An action for dismissing the five days inactivity alert.
     */
    public static final String SECOND_NOTIFICATION_OPEN_ACTION = "com.drarero.android.placeprops.core.services.AppInactiveNotifyService.SECOND_NOTIFICATION_OPEN_ACTION";
    
    /**
     * A notification type for the three days inactivity alert.
     */
    public static final int FIRST_NOTIFICATION = 340754;

    /**
     * A notification type for the five days inactivity alert.
     */
    public static final int SECOND_NOTIFICATION = 144660;

    /**
     * @param context  - Application Context.
     * @param expandedText - String resource of the expanded notification text.
     * @param notificationId - Identifier of Notification.
     * @param notificationType - Type of Notification.
     * @param action - Action of the content intent.
     * @param openAction - Action of the delete intent.
     */
    private static final void setupNotification(Context context, int expandedText, int notificationId,  int notificationType, String action,String openAction) {
        // Posts one inactivity notification; its tap and its dismissal are both routed to
        // AppInactiveNotificationHandler.
        NotificationManager notificationManager = null;
        PendingIntent contentIntent;
        int icon =R.drawable.launcher_place_props;
        DrareroLog.d(TAG, "setupNotification.Notify type:" + notificationType);
        notificationManager = (NotificationManager) context
        .getSystemService(Context.NOTIFICATION_SERVICE);
        
        // Cancels both ids first, so at most one inactivity notification is shown at a time.
        notificationManager.cancel(FIRST_NOTIFICATION_ID);
        notificationManager.cancel(SECOND_NOTIFICATION_ID);

        // The delete intent always carries REMOVE_NOTIFICATIONS, so swiping the notification away
        // only clears the notifications and the pop-up.
        final Intent removeNotificationsIntent = new Intent(context,
                AppInactiveNotificationHandler.class);
        removeNotificationsIntent.setAction(openAction);
        removeNotificationsIntent.putExtra("notification_type_key",REMOVE_NOTIFICATIONS);
        
        // Both PendingIntents use request code 0 and flags 0. They stay separate only because
        // their actions differ. Extras are ignored when matching, so an existing PendingIntent
        // with the same action keeps its first extras.
        final PendingIntent remoteNotifications = PendingIntent.getService(
                context, 0, removeNotificationsIntent, 0);
        
        final Intent networkStatusIntent = new Intent(context,
                AppInactiveNotificationHandler.class);
        networkStatusIntent.setAction(action);
        // The tap intent carries the notification type, so the handler can open the app and send
        // the matching heartbeat.
        networkStatusIntent.putExtra("notification_type_key",notificationType);
        
        contentIntent = PendingIntent.getService(context, 0,
                networkStatusIntent, 0);

        final String expandedContentText = context.getString(expandedText);
        final String expandedContentTitle = context.getString(R.string.app_name);
        
        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                context);
        builder.setContentIntent(contentIntent);
        builder.setSmallIcon(icon);
        builder.setContentTitle(expandedContentTitle);
        builder.setContentText(expandedContentText);
        builder.setWhen(System.currentTimeMillis());
        // Auto cancel removes the notification when it is tapped.
        builder.setAutoCancel(true);
        builder.setDeleteIntent(remoteNotifications);

        notificationManager.notify(notificationId, builder.build());

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * With START_NOT_STICKY the service is not restarted after being killed, so a lost request is
     * not retried.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        
		final int notificationType = intent.getIntExtra("notification_type_key", 0);
		DrareroLog.d(TAG,"onStartCommand.Notify type:" + notificationType);		
		AnalyticsManager.getInstance().startSession(this);
		// Unknown types, including 0 when the extra is missing, post nothing.
		handleNotificationType(notificationType);
		AnalyticsManager.getInstance().endSession(this);

		// We don't want to restore out of this service
		return START_NOT_STICKY;
	}

	private void handleNotificationType(int notificationType) {
		switch (notificationType) {
		case FIRST_NOTIFICATION:            
		    setupNotification(AppInactiveNotifyService.this, R.string.three_days_inactivity_message, AppInactiveNotifyService.FIRST_NOTIFICATION_ID, FIRST_NOTIFICATION, FIRST_NOTIFICATION_ACTION,FIRST_NOTIFICATION_OPEN_ACTION);
        	// The status bar notification is posted before the pop-up; both show the same message.
        	openPopUpNotification(R.string.three_days_inactivity_message);
			break;
		case SECOND_NOTIFICATION:            
            setupNotification(AppInactiveNotifyService.this, R.string.five_days_inactivity_message,AppInactiveNotifyService.SECOND_NOTIFICATION_ID, SECOND_NOTIFICATION, SECOND_NOTIFICATION_ACTION,SECOND_NOTIFICATION_OPEN_ACTION);
            openPopUpNotification(R.string.five_days_inactivity_message);
            break;
		}
	}

	/**
	 * Passes a string resource id; AppForegroundNotificationService ignores 0.
	 */
	private void openPopUpNotification(int notificationString) {
	    // display a pop-up notification
	    final Intent popUpService = new Intent(this, AppForegroundNotificationService.class);
	    popUpService.putExtra("pop_up_notification_key", notificationString);
	    startService(popUpService);
	}
}
