package com.drarero.android.placeprops.db.constants;

/**
 * Constants related to database setup 
 */
public class DBConstants {

	/** Version of the database. Increment by  1 everytime database needs updating **/
	public static final int DATABASE_VERSION = 71;

	/** Name of the database **/
	public static final String DB_NAME = "drarero_db";	
	
	/**
	 * Must match the trigger name written in QueryHolder.CREATE_MAX_GPS_RECORDS_TRIGGER; the two
	 * are kept in step by hand.
	 */
	public static final String MAX_LOCATIONS_TRIGGER = "max_locations_trigger"; //a trigger for deleting old GPS records
}
