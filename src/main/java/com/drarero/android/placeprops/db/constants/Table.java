package com.drarero.android.placeprops.db.constants;

/**
 * All available table names
 */
public class Table {
	
	//Android database manager table
	public static final String ANDROID_METADATA = "android_metadata";
	
	//creation geonotes table
	public static final String CREATION_GEONOTES = "creation_geonotes_table";
	
	//creation sent geonotes table
	public static final String CREATION_SENT_GEONOTES = "creation_sent_geonotes_table";
	
	//creation sent geonotes person table
	public static final String CREATION_SENT_GEONOTES_PERSON = "creation_sent_geonotes_person_table";
	
	//creation geonote images table
	public static final String CREATION_GEONOTE_IMAGES = "creation_geonote_images_table";
		
	
	//creation geonotes upload images table
	public static final String CREATION_GEONOTE_UPLOAD_IMAGES = "creation_geonote_upload_images";

	
	
	//deleted images table
	public static final String DELETED_IMAGES = "deleted_images";
		
	//creation deleted prop table
	public static final String CREATION_DELETED_PROP = "creation_deleted_prop_table";
	
	//creation deleted person table
	public static final String CREATION_DELETED_PERSON = "creation_deleted_person_table";
	
	//creation geonotes person table
	public static final String CREATION_GEONOTES_PERSON = "creation_geonotes_person_table";
	
	//geonotes table
	public static final String GEONOTES = "geonotes_table";
	
	//person table
	public static final String PERSON = "person_table";
	
	//Locations table
	public static final String LOCATIONS = "locations_table";
	
	//Location profile table
	public static final String PROFILES = "profiles_table";
	
	//Satellite table
	public static final String SATELLITE = "satellite_table";
	
	//users table
	public static final String USERS = "users_table";
	
	//Activities table
	public static final String ACTIVITIES = "activities";
	
	//Payments table
	public static final String PAYMENTS = "payments_table";
	
	//Heatmap Profile table
	public static final String HEATMAP_PROFILES = "heatmap_profiles";
	
	//Routes table for code testing
	public static final String TEST_ROUTES = "test_routes";
	
	/**
	 * These names also appear as literal text inside the QueryHolder REFERENCES clauses and the
	 * trigger. For example, CREATE_TEST_LOCATIONS_TABLE names test_routes, and the trigger names
	 * locations_table. Renaming a constant here does not change those strings. Both places must be
	 * edited together, or the references and the trigger will point at tables that no longer
	 * exist.
	 */
	public static final String TEST_LOCATIONS = "test_locations";
	
}
