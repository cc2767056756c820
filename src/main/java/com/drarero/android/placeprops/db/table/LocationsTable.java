/*
 * Holds field names for a location fix: time stamps, latitude, longitude, accuracy, altitude,
 * track, speed, a data comment and a fail flag.
 */
package com.drarero.android.placeprops.db.table;

public class LocationsTable {
	/**
	 * Unlike the others here, the id's text has no locations_ prefix.
	 */
	public static final String ID = "_id";
	public static final String TIMESTAMP = "locations_timestamp";
	public static final String LATITUDE = "locations_latitude";
	public static final String LONGITUDE = "locations_longitude";
	public static final String ACCURACY = "locations_accuracy";
	public static final String ALTITUDE = "locations_altitude";
	public static final String FIXTIME = "locations_fixtime";
	public static final String TRACK = "locations_track";
	public static final String SPEED = "locations_speed";
  /**
   * TIMESTAMP, FIXTIME and FIX_TIMESTAMP are three different fields; don't swap one for another.
   */
  public static final String FIX_TIMESTAMP = "locations_fix_timestamp";

  public static final String GPS_DATA_COMMENT = "locations_gps_data_comment";
  public static final String IS_FAIL = "locations_fail";
}
