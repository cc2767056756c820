package com.drarero.android.geofence;

import android.app.Application;
import android.content.Context;

import com.drarero.android.geofence.log.LocationRecorder;
import com.drarero.android.geofence.util.alarm.CustomAlarmManager;

/**
 * A base class for initializing and maintaining global application state
 * 
 */
public class GeofenceApplication extends Application {

	/**
	 * Stores a context for bound service and global cases
	 */
	private static Context sContext;

	/**
	 * An instance of the alarm manager
	 */
	private static volatile CustomAlarmManager sAlarmUtil;

	/**
	 * An instance of location recorder
	 */
	private static LocationRecorder sLocationRecorder;

	/**
	 * Initialize the global context, alarm manager and location recorder
	 */
	@Override
	public void onCreate() {
		super.onCreate();

		// Kept statically so code without a Context can reach it. getContext returns null until
		// onCreate has run.
		sContext = this;
		sAlarmUtil = CustomAlarmManager.getInstance();
		sLocationRecorder = LocationRecorder.getInstance();
	}

	/**
	 * Creates a new alarm manager lazily when onCreate has not yet filled the field. Synchronized
	 * so that two callers cannot each create one.
	 */
	public static final synchronized CustomAlarmManager getAlarmManager() {

		if (null == sAlarmUtil) {
			sAlarmUtil = CustomAlarmManager.getNewInstance();
		}

		return sAlarmUtil;
	}

	/**
	 * Same lazy pattern as getAlarmManager, for the location recorder.
	 */
	public static final synchronized LocationRecorder getLocationRecorderInstance() {

		if (null == sLocationRecorder) {
			sLocationRecorder = LocationRecorder.getNewInstance();
		}

		return sLocationRecorder;
	}

	/**
	 * Retrieve application context
	 */
	public static Context getContext() {
		return sContext;
	}
}
