package com.drarero.android.placeprops.utils;

import android.content.Context;

import com.drarero.android.placeprops.util.store.SettingsStore;

/**
 * Implement saving failed message timestamp and and checking is timestamp elapsed
 */
public class FailMessageTimer extends SettingsStore {

	private final static String LAST_ERROR_MESSAGE_TIMESTAMP = "last_error_message_timestamp";
	private final static long HIDE_INTERVAL = 180000; //3 minutes

	public FailMessageTimer(Context context) {
		super(context);
	}
	
	/**
	 * Save timestamp of failed message in prefs (forces to save data in prefs immediately)
	 */
	public final void saveFailMsgTimestamp (){
		long now  = System.currentTimeMillis();
		getEditor().putLong(LAST_ERROR_MESSAGE_TIMESTAMP, now).commit();
	}

	/**
	 * Checks if the time elapsed between last error message and current time
	 * @return boolean value true if there is more than 3 minutes since error message was shown
	 */
	public final boolean isHideIntervalElapsed (){
		//true if there is more than 3 minutes since error message was shown
		long now  = System.currentTimeMillis();
		// With no saved timestamp the default 0 makes this elapsed at once. Otherwise it turns
		// true exactly 180000 ms after the save, because of the >=.
		long last= getLastFailMsgTimestamp()+HIDE_INTERVAL;
		return (now>=last);
	}

	/**
	 * Get the last fail message (error dialog) timestamp
	 * @return value of the long from shared prefs with key LAST_ERROR_MESSAGE_TIMESTAMP - the timestamp of the moment when error message was shown to user
	 */
	private final long getLastFailMsgTimestamp (){
		return getPrefs().getLong(LAST_ERROR_MESSAGE_TIMESTAMP, 0);
	}
}
