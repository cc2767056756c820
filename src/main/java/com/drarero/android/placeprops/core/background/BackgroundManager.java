package com.drarero.android.placeprops.core.background;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.core.service.BackgroundTaskManager;
import com.drarero.android.placeprops.utils.BackgroundUtil;

/**
 * A class that is responsible for managing background services.
 */
public class BackgroundManager {
	private Context mContext;

	/**
	 * Constructor.
	 * @param context A reference to a Context elsewhere.
	 */
	public BackgroundManager(Context context) {
		mContext = context;
	}

	/**
	 * Start the service that is responsible for all background tasks in the app.
	 */
	public void startBackgroundService() {
		Intent background = new Intent(mContext, BackgroundTaskManager.class);
		mContext.startService(background);
	}

	/**
	 * Stop the service that is responsible for all background tasks in the app.
	 */
	public void stopBackgroundService() {
		BackgroundUtil bgUtil = new BackgroundUtil(mContext);
		// The scheduled background reset is cancelled before the service stops.
		bgUtil.cancelBackgroundReset();
		Intent background = new Intent(mContext, BackgroundTaskManager.class);
		mContext.stopService(background);
	}

	/**
	 * Stops and then Starts the service that is responsible for all the background tasks in the app.
	 * This also sets the Alarm for background tasks.
	 */
	public void reset() {
		Intent background = new Intent(mContext, BackgroundTaskManager.class);
		// The service is always stopped here. It is only scheduled to start again when the user is
		// opted in.
		mContext.stopService(background);

		if(SessionManager.getInstance().isWSUOptIn()){
			// This uses the elapsed-realtime clock, which keeps counting while the device sleeps.
			// A call at 10,000 ms uptime targets 10,200 ms.
			long targetResumeTime = SystemClock.elapsedRealtime() + 200; //Default to 200ms

			//Build an intent and schedule an alarm to start the service again
			PendingIntent pintent = PendingIntent.getService(mContext, 0, background, 0);
			AlarmManager alarm = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
			// The WAKEUP type wakes the device to fire the alarm.
			alarm.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, targetResumeTime, pintent);
		}
	}

	/**
	 * Ensures the Background task are either running or have been shutdown depending on the state
	 * of the app. 
	 */
	public void setup() {
		// Opt-in alone decides whether the service runs or is stopped.
		if(SessionManager.getInstance().isWSUOptIn()){
			startBackgroundService();
		}else {
			stopBackgroundService();
		}
	}

}
