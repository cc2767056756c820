/*
 * Schedules two reminder alarms that start AppInactiveNotifyService when no HB has been sent for a
 * set time. It also sends a one-off upload when the app is opened from one of those reminders.
 * Each onHBSended cancels both alarms. If notifications are enabled, it then saves the current
 * time in the default shared preferences and sets the alarms again from that time.
 * onDeviceRestarted sets them again from the saved time, because AlarmManager alarms do not
 * survive a reboot. The two PendingIntents are built once in the constructor, so cancel always
 * targets the same intents that set used.
 */
package com.drarero.android.placeprops.core.notify;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.drarero.android.placeprops.core.service.AppInactiveNotifyService;
import com.drarero.android.placeprops.core.service.upload.HBPriority;
import com.drarero.android.placeprops.core.task.UploadTask;
import com.drarero.android.placeprops.util.config.AppConfig;
import com.drarero.android.placeprops.util.core.AlarmUtil;
import com.drarero.android.placeprops.utils.DrareroLog;

import java.util.Calendar;

public class OfflineAppNotifyManager {

	private static final String TAG = OfflineAppNotifyManager.class
			.getSimpleName();

	private SharedPreferences mPreferences;

	private Context mContext;

	private AlarmManager mAlarmManager;

	private PendingIntent mFirstNotificationPendingIntent;

	private PendingIntent mSecondNotificationPendingIntent;

	/**
	 * The two actions must differ. Both intents share the same service and request code 0, and
	 * extras do not count when intents are compared. Equal intents would share one PendingIntent,
	 * so the second alarm would replace the first.
	 */
	private static final String FIRST_NOTIFICATION_INTENT_ACTION = "com.drarero.android.placeprops.core.notify.FIRST_NOTIFICATION_ACTION";

	private static final String SECOND_NOTIFICATION_INTENT_ACTION = "com.drarero.android.placeprops.core.notify.SECOND_NOTIFICATION_ACTION";
	
	public OfflineAppNotifyManager(Context context) {
		DrareroLog.d(TAG, "Initialize");
		mContext = context;
		mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		mAlarmManager = (AlarmManager) mContext
				.getSystemService(Context.ALARM_SERVICE);
		mFirstNotificationPendingIntent = getNotificationIntent(
				AppInactiveNotifyService.FIRST_NOTIFICATION,
				FIRST_NOTIFICATION_INTENT_ACTION);
		mSecondNotificationPendingIntent = getNotificationIntent(
				AppInactiveNotifyService.SECOND_NOTIFICATION,
				SECOND_NOTIFICATION_INTENT_ACTION);
	}

	public void onHBSended() {
		DrareroLog.d(TAG, "onHBSended");
		// Cancelling happens before the enabled check. This means that once notifications are
		// turned off, the next HB still clears any pending reminders.
		removeScheduledNotifications();
		
        /*
         * If user turned off app's notifications, any action associated with them should not be called
         */
		if (AppConfig.getInstance().getMemberConfig().areNotificationsEnabled()) {
			// The time is saved before scheduling so that onDeviceRestarted can rebuild the same
			// alarms later.
			saveLastHBSendingTimestamp();
			scheduleOfflineNotifications(System.currentTimeMillis());
		}
	}

	public void onDeviceRestarted() {
		DrareroLog.d(TAG, "onDeviceRestarted");
        /*
         * If user turned off app's notifications, any action associated with them should not be called
         */
		if (AppConfig.getInstance().getMemberConfig().areNotificationsEnabled()
				&& mPreferences.contains("last_sended_hb_timestamp_key")) {
			long lastlySentHBTimestamp = mPreferences.getLong(
					"last_sended_hb_timestamp_key", 0);

			scheduleOfflineNotifications(lastlySentHBTimestamp);
		}
	}

	/**
	 * Only the alarms are cancelled. The saved HB time stays, so a later reboot with notifications
	 * enabled schedules them again from it.
	 */
	public void onUserOptedOut() {
		DrareroLog.d(TAG, "onUserOptedOut");
		removeScheduledNotifications();
	}

	/**
	 * The type extra tells the service which reminder fired. The action keeps the two intents
	 * distinct.
	 */
	private PendingIntent getNotificationIntent(int type, String action) {
		Intent intent = new Intent(mContext, AppInactiveNotifyService.class);
		intent.setAction(action);
		intent.putExtra("notification_type_key", type);
		PendingIntent notificationIntent = PendingIntent.getService(mContext,
				0, intent, AlarmUtil.getPendingFlag());
		return notificationIntent;
	}

	private void saveLastHBSendingTimestamp() {
		DrareroLog.d(TAG, "saveLastHBSendingTimestamp");
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putLong("last_sended_hb_timestamp_key",
				System.currentTimeMillis());
		// commit writes the value before returning, unlike the apply used in
		// NotificationIntervalsStore. Its boolean result is ignored.
		editor.commit();
	}

	private void removeScheduledNotifications() {
		DrareroLog.d(TAG, "removeSheduledNotifications");
		mAlarmManager.cancel(mFirstNotificationPendingIntent);
		mAlarmManager.cancel(mSecondNotificationPendingIntent);
	}

	private void scheduleOfflineNotifications(long timestamp) {
		DrareroLog.d(TAG, "sheduleNotifications:Timestamp:" + timestamp);
		schedule3DaysOfflineNotification(timestamp);
		schedule5DaysOfflineNotification(timestamp);
	}

	private void schedule3DaysOfflineNotification(long ms) {

		DrareroLog.d(TAG, "shedule3DaysNotification");

		// The delay is read anew on each call, so a changed interval is picked up at the next
		// scheduling.
		float firstNotificationIntervalInHours = new NotificationIntervalsStore(
				mContext).getFirstNotificationInterval();
		// The cast truncates toward zero. For example, 1.01 hours gives 60.6, which is cut to 60
		// minutes, and 72 hours gives 4320.
		int minutes = (int) (firstNotificationIntervalInHours * 60);

		scheduleNotification(mFirstNotificationPendingIntent, minutes, ms);

	}

	private void schedule5DaysOfflineNotification(long ms) {

		DrareroLog.d(TAG, "shedule5DaysNotification");

		float secondNotificationIntervalInHours = new NotificationIntervalsStore(
				mContext).getSecondNotificationInterval();
		// With the 120 hour default, this gives 7200 minutes.
		int minutes = (int) (secondNotificationIntervalInHours * 60);

		scheduleNotification(mSecondNotificationPendingIntent, minutes, ms);

	}

	private void scheduleNotification(PendingIntent notification,
			int minutes, long initTimestamp) {

		DrareroLog.d(TAG, "sheduleNotification.Interval in minutes: " + minutes);

		// The minutes are added to the base time. For example, base t plus 7200 minutes gives t +
		// 432,000,000 ms.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(initTimestamp);
		calendar.add(Calendar.MINUTE, minutes);

		// RTC_WAKEUP uses wall-clock time and wakes the device. Setting a PendingIntent again
		// replaces its earlier alarm.
		mAlarmManager.set(AlarmManager.RTC_WAKEUP,
				calendar.getTimeInMillis(), notification);
	}

	/**
	 * The reason text is passed into the upload intent so the upload is labelled by which reminder
	 * was opened.
	 */
	public void send3DaysOfflineHB() {
		sendOfflineHB("App Opened with First Notification");
	}

	public void send5DaysOfflineHB() {
		sendOfflineHB("App Opened with Second Notification");
	}

	/**
	 * The alarm time is now, so the upload starts at once. Request code 1 keeps this one-off
	 * upload apart from the scheduled heartbeat's PendingIntent (request code 0).
	 */
	private void sendOfflineHB(String reason) {

		DrareroLog.d(TAG, "sendOfflineHB.Reason:" + reason);

		Intent intent = UploadTask.getUploadIntent(mContext,reason, HBPriority.NORMAL,null);
		PendingIntent uploadIntent = PendingIntent.getService(mContext, 1,
				intent, AlarmUtil.getPendingFlag());

		mAlarmManager.set(AlarmManager.RTC_WAKEUP ,
				System.currentTimeMillis(), uploadIntent);
	}

}
