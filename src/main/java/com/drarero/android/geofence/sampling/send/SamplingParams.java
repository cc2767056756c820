/*
 * Bundle keys shared by the sampling senders and their receivers; a value is only read back when
 * both sides use the same key.
 */
package com.drarero.android.geofence.sampling.send;

public class SamplingParams {

	public static final String START_TIME = "start_time";
	public static final String END_TIME = "end_time";
	public static final String LOCATION = "location";
	/**
	 * REQUIRED_TIME belongs to the progress broadcast, REQUIRED_TIME_FOR_FIX to the
	 * single-location success result.
	 */
	public static final String REQUIRED_TIME = "required_time";
	public static final String REQUIRED_TIME_FOR_FIX = "required_time_for_fix";
	public static final String REQUIRED_TIME_FOR_FAIL_FIX = "required_time_for_fail_fix";
	public static final String FAIL_TIMESTAMP = "fail_timestamp";
	public static final String IS_GPS_ENABLED = "is_gps_enabled";
	public static final String MESSAGE = "message";
	public static final String SATELLITES = "satellites";
	public static final String SUCCESS_LOCATION = "success_location";
	public static final String SUCCESS_LOCATIONS = "success_locations";	
	
}
