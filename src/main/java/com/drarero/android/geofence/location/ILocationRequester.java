package com.drarero.android.geofence.location;

/**
 * Interface to define a location request service.<br>
 * Used by {@link RequestExecutor} for requesting a location.
 * @see BaseLocationManager
 * @see RequestExecutor
 */
public interface ILocationRequester {
	
	/**
	 * Method to request a location.
	 * @param listener - the location listener
	 */
	void requestLocation(BaseLocationManager.SimpleLocationListener listener);

}
