/*
 * Reads and writes the two offline-notification delays, in hours, as floats in the preferences
 * object mPrefs inherited from SettingsStore. Each getter falls back to its default when its key
 * has never been written: 72 hours for the first delay and 120 for the second. Each store method
 * writes one key through an IPreferencesEditor and calls apply. OfflineAppNotifyManager creates a
 * fresh instance whenever it schedules, so a stored value is used from the next scheduling on.
 */
package com.drarero.android.placeprops.core.notify;

import android.content.Context;

import com.drarero.android.placeprops.util.store.IPreferencesEditor;
import com.drarero.android.placeprops.util.store.SettingsStore;
import com.drarero.android.placeprops.utils.DrareroLog;

public class NotificationIntervalsStore extends SettingsStore {

	private static final String TAG = NotificationIntervalsStore.class.getSimpleName();

	/*
	 * Time interval after which the user is notified the first time.
	 * Measured in hours. 
	 */
	public static final float FIRST_NOTIFICATON_INTERVAL_DEFAULT_VALUE = 72.0f; 
	
	/*
	 * This time is measured from the sending of the last HB and is 
	 * measured in hours. 
	 */
	public static final float SECOND_NOTIFICATON_INTERVAL_DEFAULT_VALUE = 120.0f; // 5 days


	private static final String FIRST_NOTIFICATON_INTERVAL_KEY = "first_notification_time_interval";

	private static final String SECOND_NOTIFICATON_INTERVAL_KEY = "second_notification_time_interval";

	public NotificationIntervalsStore(Context context) {
		super(context);
	}

	public float getFirstNotificationInterval() {
		// The value is in hours. Callers convert it to whole minutes, so the 72 hour default
		// becomes 4320 minutes.
		float result = Float.valueOf(mPrefs.getFloat(FIRST_NOTIFICATON_INTERVAL_KEY, FIRST_NOTIFICATON_INTERVAL_DEFAULT_VALUE));
		DrareroLog.d(TAG,"getFirstNotificationInterval("+result+")");
		return result;
	}

	public float getSecondNotificationInterval() {
		float result = Float.valueOf(mPrefs.getFloat(SECOND_NOTIFICATON_INTERVAL_KEY, SECOND_NOTIFICATON_INTERVAL_DEFAULT_VALUE));
		DrareroLog.d(TAG,"getSecondNotificationInterval("+result+")");
		return result;
	}

	/**
	 * No range check is made: zero or a negative value is stored as given and later produces an
	 * alarm at or before the base time.
	 */
	public void storeSecondNotificationInterval(float secondNotificationInterval) {
		DrareroLog.d(TAG,"storeSecondNotificationInterval("+secondNotificationInterval+")");
		IPreferencesEditor editor = mPrefs.edit();
		editor.putFloat(SECOND_NOTIFICATON_INTERVAL_KEY, secondNotificationInterval);
		editor.apply();
	}

	public void storeFirstNotificationInterval(float firstNotificationInterval) {
		DrareroLog.d(TAG,"storeFirstNotificationInterval("+firstNotificationInterval+")");
		IPreferencesEditor editor = mPrefs.edit();
		editor.putFloat(FIRST_NOTIFICATON_INTERVAL_KEY, firstNotificationInterval);
		editor.apply();
	}
}
