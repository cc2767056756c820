package com.drarero.android.placeprops.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.drarero.android.placeprops.R;

public class GPSNotification {

	/**
	 * Separate IDs let the GPS and network notices be shown and cancelled independently.
	 */
	private static final int GPS_NOT_TURNED_IN_ID = 1;
	private static final int NETWORK_NOT_TURNED_IN_ID = 2;
	
	
	public static boolean showNotificationGPS(Context context) {
		// Passes "GPS is off" as the enabled flag, so the notice appears and true is returned only
		// while GPS is disabled.
		return setupNotification(context, R.string.turn_on_GPS_error_prompt, !Geocode.checkGPS(context), GPS_NOT_TURNED_IN_ID);

	}
	
	public static void removeNotificationGPS(Context context) {
		// Cancels only once GPS is actually on; otherwise the notice stays.
		boolean isEnabled = Geocode.checkGPS(context);
		
		if(isEnabled) {
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(GPS_NOT_TURNED_IN_ID);
		}

	}
	
	public static boolean showNotificationNetwork(Context context) {
		return setupNotification(context, R.string.turn_on_network_error_prompt, !Geocode.checkNetwork(context), NETWORK_NOT_TURNED_IN_ID);

	}
	
	private static final boolean setupNotification(Context context, int text, boolean enabled, int id) {
		// Get a reference to the NotificationManager
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager notificationManager = (NotificationManager) context
			.getSystemService(ns);

		if (enabled) {
			// Set the icon, scrolling text and timestamp
			int icon = R.drawable.launcher_place_props;
			CharSequence tickerText = context.getText(R.string.app_name);
			long when = System.currentTimeMillis();
			
			CharSequence contentTitle=context.getString(R.string.app_name);
			CharSequence contentText=context.getString(text);
					
		
		
			Notification notification = new Notification(icon, tickerText, when);
	
			// Build the pending intent that will start the appropriate
			// activity.
			Intent notificationIntent = new Intent(
				Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			
	
			// Both notices open the same location settings screen.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);
	
			// Set the info for the views that show in the notification panel.
			// The three parameters are the context, the title, and the text.
	
		
			notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
	
			// Reusing the same id replaces an earlier notice instead of stacking a new one.
			notificationManager.notify(id, notification);
		} else {
			// Cancelling also runs when nothing is shown, clearing any notice left from an earlier
			// call.
			notificationManager.cancel(id);
		}

		return enabled;
	}
	
}
