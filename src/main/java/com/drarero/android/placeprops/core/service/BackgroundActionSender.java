/*
 * Wraps a boolean flag in an app-local broadcast. The action strings and extra keys match those
 * that BackgroundTaskManager listens for, so other code in the process can report a private-zone
 * or battery-save change to the running service.
 */
package com.drarero.android.placeprops.core.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

public class BackgroundActionSender {
	
	
	private Context mContext;
	
	public BackgroundActionSender (Context context) {
		mContext = context;
	}
	
	public void sendPrivateZoneState (boolean isChanged) {
		Intent intent = new Intent("com.drarero.android.placeprops.core.BackgroundAction.PRIVATE_ZONE_CHANGED");
		Bundle bundle = new Bundle();
		bundle.putBoolean("is_private_zone_changed", isChanged);
		intent.putExtras(bundle);
		
		// The broadcast goes through LocalBroadcastManager, so only receivers in this process get
		// it. BackgroundTaskManager acts on it only while its started flag is set.
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}
	
	public void sendBatterySaveModeChanged (boolean state) {
		Intent intent = new Intent("com.drarero.android.placeprops.core.BackgroundAction.BATTERY_SAVE_MODE_CHANGED");
		Bundle bundle = new Bundle();
		bundle.putBoolean("is_battery_save_mode_changed", state);
		intent.putExtras(bundle);
		
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}

}
