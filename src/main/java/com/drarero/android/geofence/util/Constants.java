/*
 * String tags and an extra key shared by the geofence code, such as the key that carries a
 * geofence id.
 */
package com.drarero.android.geofence.util;

public class Constants {
	public static final String REGISTER_GEOFENCE_TAG = "RegisterGeofence";
	public static final String UNREGISTER_GEOFENCE_TAG = "UnregisterGeofence";
	public static final String GPS_SAMPLING_GEOFENCE_ID = "geofence_id";
}
