/*
 * Holds field names for a satellite entry: its id, the location id and the satellite.
 */
package com.drarero.android.placeprops.db.table;

public class SatelliteTable {
	public static final String ID = "satelite_id";
	public static final String LOCATION_ID = "location_id";
	public static final String CN = "satelite_cn";
	public static final String SATELLITE = "satellite";
}
