package com.drarero.android.placeprops.core.data.settings;

/**
 * A listener used to indicate that their is or isn't a GeoFence.
 */
public interface IGeofenceListener {
	/**
	 * Indicates if a geofence is active or not.
	 * @return True if the geofence is active, false otherwise.
	 */
	public boolean isGeofenceExist();
}
