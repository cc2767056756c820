/*
 * Intent actions for sampling results: success with one location, success with a list of
 * locations, and failure.
 */
package com.drarero.android.geofence.sampling.send;

public class SamplingResultAction {

	public static final String ADD_LOCATION_SUCCESS_ACTION = "com.drarero.android.geofence.sampling.ADD_LOCATION_SUCCESS_ACTION";
	public static final String ADD_LOCATIONS_SUCCESS_ACTION = "com.drarero.android.geofence.sampling.ADD_LOCATIONS_SUCCESS_ACTION";
	public static final String ADD_LOCATION_FAIL_ACTION = "com.drarero.android.geofence.sampling.ADD_LOCATION_FAIL_ACTION";	
	
}
