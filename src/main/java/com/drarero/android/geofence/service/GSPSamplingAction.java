/*
 * Action strings broadcast by GpsSamplingService, with no extras, when a sampling session begins
 * and when it stops.
 */
package com.drarero.android.geofence.service;

public class GSPSamplingAction {

	public static final String STARTED = "com.drarero.android.geofence.service.GPSSamplingAction.STARTED";
	public static final String STOPPED = "com.drarero.android.geofence.service.GPSSamplingAction.STOPPED";
	
}
