/*
 * Holds the field names for an activity record: its id, its location id, observation time, the
 * selected type and level, and one name per activity kind.
 */
package com.drarero.android.placeprops.db.table;

public class ActivityTable {
	public static final String ID = "_a_id";
	/**
	 * Same text as SatelliteTable.LOCATION_ID, so renaming one leaves the two out of step.
	 */
	public static final String LOCATION_ID = "location_id";
  public static final String OBSERVATION_TIME = "observation_time";
  public static final String SELECTED_TYPE = "selected_type";
  public static final String SELECTED_LEVEL = "selected_level";

	public static final String IN_VEHICLE = "in_vehicle";
	public static final String ON_BICYCLE = "on_bicycle";
	public static final String ON_FOOT = "on_foot";
	public static final String RUNNING = "running";
	public static final String STILL = "still";
	public static final String TILTING = "tilting";
	public static final String UNKNOWN = "unknown";
	public static final String WALKING = "walking";
}
