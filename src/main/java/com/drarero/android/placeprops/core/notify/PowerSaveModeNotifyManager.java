/*
 * Passes the stored context and the fixed POWER_SAVE_MODE_NOTIFICATION_ID, together with whether
 * power save mode is on, to PowerSaveModeNotification.setupNotification.
 */
package com.drarero.android.placeprops.core.notify;

import android.content.Context;

import com.drarero.android.placeprops.utils.PowerSaveModeNotification;

public class PowerSaveModeNotifyManager {
	
	public static final int POWER_SAVE_MODE_NOTIFICATION_ID = 10728047;
	
	private Context mContext;
	
	public PowerSaveModeNotifyManager(Context context) {
		mContext = context;
	}

	public void setup(boolean isPowerSaveModeEnabled) {
		PowerSaveModeNotification.setupNotification(mContext, POWER_SAVE_MODE_NOTIFICATION_ID, isPowerSaveModeEnabled);
	}
	
}
