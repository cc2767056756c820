/*
 * Reads the current battery level from the sticky battery-changed broadcast.
 */
package com.drarero.android.geofence.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class EnviromentUtil {
	public static int getBatteryLevel(Context context) {
		// Passing a null receiver returns the last sticky broadcast without registering anything;
		// the level defaults to 0 when the extra is absent.
		Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		return intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
	}
}
