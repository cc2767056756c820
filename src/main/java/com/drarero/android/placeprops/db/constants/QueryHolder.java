/*
 * Column definitions for the app's SQLite tables, kept as plain strings. Every CREATE_* constant
 * except CREATE_MAX_GPS_RECORDS_TRIGGER starts at the opening parenthesis of its column list and
 * has no CREATE keyword or table name. It only becomes a statement when joined after a prefix such
 * as DBStatement.CREATE_STATEMENT and a name from Table. INSERT_ANDROID_METADATA_TABLE and the
 * trigger are complete statements. Tables link through REFERENCES clauses, which SQLite checks
 * only while foreign key support is switched on for the connection.
 */
package com.drarero.android.placeprops.db.constants;

/**
 * Holds database table creation queries
 */
public class QueryHolder {
	

		//Android database manager
		public static final String CREATE_ANDROID_METADATA_TABLE = 

		" (locale TEXT DEFAULT 'en_US');";
		
		/**
		 * A complete statement rather than a fragment: it adds one row whose locale repeats the
		 * default in CREATE_ANDROID_METADATA_TABLE. That table has no key or unique column, so
		 * running this a second time adds an identical row instead of failing.
		 */
		public static final String INSERT_ANDROID_METADATA_TABLE = 
				
			"INSERT INTO android_metadata VALUES ('en_US')";
		
	//geonotes
	public static final String CREATE_GEONOTES_TABLE = 

			" (geonotes_id INTEGER NOT NULL," +
			" geonotes_user_id INTEGER NOT NULL REFERENCES " +
			"users_table(respondent_id_server), " +
			"geonotes_owner_user_id INTEGER NOT NULL," +
			" geonotes_name STRING NOT NULL," +
			" geonotes_link_hash STRING NOT NULL," +
			" geonotes_latitude REAL NOT NULL," +
			" geonotes_longitude REAL NOT NULL," +
			" geonotes_is_owner INTEGER NOT NULL," +
			" geonotes_can_edit INTEGER NOT NULL," +
			" geonotes_share_user_count INTEGER NOT NULL," +
			" geonotes_version_lock INTEGER NULL," +
			" geonotes_original_image_url STRING ," +
			" geonotes_thumb_url STRING," +
			" PRIMARY KEY(geonotes_id, geonotes_user_id));";

	
	//geonotes person table

	public static final String CREATE_PERSON_GEONOTES_TABLE = 

			" (key_person_id INTEGER NOT NULL," +
			" key_person_user_id INTEGER NOT NULL," +
			" key_person_name STRING NOT NULL," +
			" key_person_job INTEGER NULL," +
			" key_person_prop_id INTEGER NOT NULL REFERENCES geonotes_table(geonotes_id)," +
			" key_person_hometown REAL NULL," +
			" key_person_birthday STRING NULL,"+
			" key_person_note STRING NULL,"+
			" PRIMARY KEY(key_person_id, key_person_user_id));";
	
			
	
	/**
	 * CREATE_MAX_GPS_RECORDS_TRIGGER trims these rows and treats the lowest _id values as the
	 * oldest. AUTOINCREMENT keeps each new id above every id ever used, even after deletions, so
	 * that order holds. For example, an insert that brings the count to 10,003 makes the trigger
	 * delete the three rows with the smallest _id. respondent_id points at the local users_table
	 * key, not the server id. Every reading column is NOT NULL, so an insert must supply all of
	 * them; only the data comment may be left out.
	 */
	public static final String CREATE_LOCATIONS_TABLE = 

			" (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
			" respondent_id INTEGER NOT NULL REFERENCES users_table(respondent_id)," +
			" locations_altitude REAL NOT NULL, locations_longitude REAL NOT NULL," +
			" locations_latitude REAL NOT NULL, locations_timestamp INTEGER NOT NULL," +
			" locations_fix_timestamp INTEGER NOT NULL, locations_speed REAL NOT NULL, " +
			"locations_track REAL NOT NULL, locations_fixtime INTEGER NOT NULL, " +
			"locations_accuracy REAL NOT NULL, locations_fail INTEGER NOT NULL," +
			" locations_gps_data_comment TEXT);";

	/**
	 * Each profile bundles the sampling, upload and battery settings, and every column is NOT
	 * NULL, so a row must be written whole. users_table.profile_no references profile_no here, so
	 * while foreign key checks are on, a profile has to exist before any user row that names it.
	 */
	public static final String CREATE_PROFILES_TABLE = 

			" (profile_no INTEGER PRIMARY KEY NOT NULL," +
			" start_time INTEGER NOT NULL, end_time INTEGER NOT NULL," +
			" gps_sampling_interval INTEGER NOT NULL, gps_attempt_duration INTEGER NOT NULL," +
			" upload_heartbeat_interval INTEGER NOT NULL, upload_gps_data_by_heartbeat_times INTEGER NOT NULL," +
			" battery_threshold_pct INTEGER NOT NULL, battery_threshold_gps_sampling_interval INTEGER NOT NULL," +
			" battery_threshold_gps_attempt_duration INTEGER NOT NULL, off_duty_gps_sampling_interval INTEGER NOT NULL," +
			" off_duty_gps_attempt_duration INTEGER NOT NULL, upload_when_charging_only INTEGER NOT NULL," +
			" upload_cellular_threshold INTEGER NOT NULL, use_battery_saving_strategy INTEGER NOT NULL," +
			" delay_sampling_on_wifi INTEGER NOT NULL);";
	
	
	/**
	 * location_id cascades on delete. When old locations_table rows are removed, whether by the
	 * size trigger or a direct DELETE, their satellite rows go with them, provided foreign key
	 * support is on. A location can own any number of rows here, each a satelite_id and
	 * satelite_cn pair, and nothing stops the same satelite_id repeating for one location.
	 */
	public static final String CREATE_SATELLITE_TABLE = 

			" (satellite INTEGER PRIMARY KEY AUTOINCREMENT," +
			" location_id INTEGER NOT NULL REFERENCES locations_table(_id) ON DELETE CASCADE," +
			" satelite_id INTEGER NOT NULL," +
			" satelite_cn REAL NOT NULL);";
	

	/**
	 * Users carry two identifiers: respondent_id, assigned locally by AUTOINCREMENT, and
	 * respondent_id_server, which is UNIQUE but may be NULL. The locations and activities tables
	 * reference the local id, while the geonotes, creation geonotes and sent geonotes tables
	 * reference the server id, so changing either column touches a different set of child tables.
	 * Under SQLite's rules a UNIQUE column accepts several NULLs, so many users may lack a server
	 * id or a respondent value at the same time.
	 */
	public static final String CREATE_USERS_TABLE = 

			" (respondent_id INTEGER PRIMARY KEY AUTOINCREMENT," +
			" respondent STRING UNIQUE," +
			" respondent_id_server INTEGER UNIQUE," +
			" profile_no INTEGER NOT NULL REFERENCES profiles_table(profile_no)," +
			" payment_method_server_id INTEGER NOT NULL," +
			" private_zone_radius REAL NOT NULL," +
			" private_zone_latitude REAL NOT NULL," +
			" private_zone_longitude REAL NOT NULL" +
			");";

	
	//Activities
	public static final String CREATE_ACTIVITIES_TABLE = 

			" (_a_id INTEGER PRIMARY KEY AUTOINCREMENT," +
			" respondent_id INTEGER NOT NULL REFERENCES users_table(respondent_id)," +
			" location_id INTEGER NOT NULL," +
			" still INTEGER NOT NULL," +
			" tilting INTEGER NOT NULL," +
			" on_foot INTEGER NOT NULL," +
			" walking INTEGER NOT NULL, " +
			"running INTEGER NOT NULL, " +
			"on_bicycle INTEGER NOT NULL," +
			" in_vehicle INTEGER NOT NULL," +
			" unknown INTEGER NOT NULL," +
			" observation_time INTEGER NOT NULL," +
			" selected_level INTEGER NOT NULL," +
			" selected_type INTEGER NOT NULL);";
	
	

	//Creation geonotes table
	
	public static final String CREATE_CREATION_GEONOTES_TABLE = 

			" (geonotes_creation_id STRING PRIMARY KEY," +
			" geonotes_creation_name STRING NOT NULL," +
			" geonotes_creation_user_id INTEGER NOT NULL REFERENCES " +
			"users_table(respondent_id_server)," +
			" geonotes_creation_latitude REAL NOT NULL," +
			" geonotes_creation_longitude REAL NOT NULL," +
			" geonotes_creation_text_attribute STRING NULL," +
			" geonotes_creation_imager_uri STRING NULL," +
			" key_creation_geonotes_can_edit INTEGER NOT NULL," +
			" key_creation_geonotes_original_image_url STRING NULL);";
	
	//Creation geonotes image table

		public static final String CREATE_CREATION_GEONOTE_IMAGES_TABLE = 

				" (image_id STRING PRIMARY KEY," +
				" created_at INTEGER NOT NULL," +
				" updated_at INTEGER NOT NULL," +
				" geonote_id STRING NOT NULL REFERENCES " +
				"geonotes_table(geonotes_creation_id)," +
				" image_file_name STRING NOT NULL," +
				" lock_version INTEGER NOT NULL," +
				" original_image_url STRING NULL," +
				" thumb_image_url STRING NULL," +
				" gallery_thumb_url STRING NOT NULL);";
		
		/**
		 * DELETED_IMAGE_ID has neither PRIMARY KEY nor NOT NULL, so repeated or missing ids are
		 * accepted. Columns declared STRING, here and elsewhere in this class, get NUMERIC
		 * affinity under SQLite's type rules. Text that looks like a number, such as "42", is
		 * therefore stored as the integer 42 and read back as one.
		 */
		public static final String CREATE_DELETED_IMAGES_TABLE =

				" (DELETED_IMAGE_ID INTEGER "+
				",DELETED_IMAGE_PROP_ID STRING NOT NULL REFERENCES "+
				"geonotes_table(geonotes_creation_id)," +
				" DELETED_IMAGE_USER_ID STRING NOT NULL);";
		
		//Upload Images 
		public static final String CREATE_CREATION_GEONOTE_UPLOAD_IMAGES_TABLE = 

				" (upload_image_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				" geonote_id STRING NOT NULL REFERENCES " +
				"geonotes_table(geonotes_creation_id)," +
				" upload_image_filepath STRING NULL," +
				" upload_image_height INTEGER NOT NULL," +
				" upload_image_width INTEGER NULL," +
				" upload_image_order INTEGER NOT NULL);";
	
	
	
	//Creation deleted prop table
	
	public static final String CREATE_DELETED_PROP_TABLE = 
			
			" (KEY_DELETED_PROP_PROP_ID INTEGER PRIMARY KEY," +
			" KEY_DELETED_PROP_USER_ID INTEGER NOT NULL);";
	
	
	//Creation deleted person table
	public static final String CREATE_DELETED_PERSON_TABLE = 
			
			" (KEY_DELETED_PERSON_PERSON_ID INTEGER PRIMARY KEY," +
			" KEY_DELETED_PERSON_USER_ID INTEGER NOT NULL," +
			"KEY_DELETED_PERSON_PROP_ID INTEGER NOT NULL);";

	
	//Creation deleted image table
	public static final String CREATE_DELETED_IMAGE_TABLE = 
			
			" (KEY_DELETED_IMAGE_PROP_ID INTEGER PRIMARY KEY," +
			" KEY_DELETED_IMAGE_USER_ID INTEGER NOT NULL);";
	
	

	//Creation geonotes person table
	
	public static final String CREATE_CREATION_PERSON_GEONOTES_TABLE = 
			
			" (key_creation_geonotes_person_unique_id INTEGER PRIMARY KEY AUTOINCREMENT," +
			" key_creation_geonotes_person_id INTEGER NULL, " +
			"key_creation_geonotes_person_name STRING NOT NULL," +
			" key_creation_geonotes_person_job INTEGER NULL," +
			" key_creation_geonotes_person_prop_id STRING NOT NULL REFERENCES " +
			"creation_geonotes_table(geonotes_creation_id), " +
			"key_creation_geonotes_person_hometown REAL NULL," +
			"key_creation_geonotes_person_is_not_send INTEGER NOT NULL," +
			"key_creation_geonotes_person_birthday REAL NULL," +
			" key_creation_geonotes_person_note STRING NULL);";
	
	//Sent geonotes table
	public static final String CREATE_SENT_CREATION_GEONOTES_TABLE = 
			
			" (key_sent_creation_geonotes_id INTEGER PRIMARY KEY," +
			" key_sent_creation_geonotes_user_id INTEGER NOT NULL REFERENCES " +
			"users_table(respondent_id_server)," +
			" key_sent_creation_owner_user_id INTEGER NOT NULL," +
			" key_sent_creation_geonotes_name STRING NOT NULL," +
			" key_sent_creation_hash_link STRING NOT NULL," +
			" key_sent_creation_geonotes_latitude REAL NOT NULL," +
			" key_sent_creation_geonotes_longitude REAL NOT NULL," +
			" key_sent_creation_is_owner INTEGER NOT NULL," +
			" key_sent_creation_share_user_count INTEGER NOT NULL," +
			" key_sent_creation_version_lock INTEGER NULL," +
			" key_sent_creation_geonotes_text_attribute STRING NULL," +
			" key_sent_creation_geonotes_image_uri STRING NULL," +
			" key_sent_creation_geonotes_can_edit INTEGER NOT NULL," +
			" key_sent_creation_thumb_url STRING NULL," +
			" key_sent_creation_geonotes_original_image_url STRING NULL);";
	
	//Sent creation geonotes person table
	
	public static final String CREATE_SENT_CREATION_PERSON_GEONOTES_TABLE = 
			
			" (key_sent_creation_geonotes_person_unique_id INTEGER PRIMARY KEY," +
			"key_sent_creation_geonotes_person_id INTEGER NOT NULL, " +
			"key_sent_creation_geonotes_person_name STRING NOT NULL," +
			" key_sent_creation_geonotes_person_job INTEGER NULL," +
			" key_sent_creation_geonotes_person_prop_id INTEGER NOT NULL REFERENCES" +
			" creation_sent_geonotes_table(key_sent_creation_geonotes_id), " +
			"key_sent_creation_geonotes_person_hometown REAL NULL," +
			" key_sent_creation_geonotes_person_birthday STRING NULL," +
			" key_sent_creation_geonotes_person_is_not_send INTEGER NOT NULL," +
			"key_sent_creation_geonotes_person_note STRING NULL);";

	//Payments Table	
	public static final String CREATE_PAYMENTS_TABLE = 
			
			" (payments_server_database_id INTEGER PRIMARY KEY," +
			" payments_name STRING NOT NULL," +
			" payments_info_activity_title STRING NOT NULL," +
			" payments_short_descr STRING NOT NULL," +
			" payments_long_descr STRING NOT NULL," +
			" payments_image_url STRING NOT NULL," +
			" payments_show_info_activity INTEGER NOT NULL," +
			" payments_ordery INTEGER NOT NULL," +
			" payments_category STRING NOT NULL);";
	
	//Heatmap Profiles Table	
		public static final String CREATE_HEATMAP_PROFILES_TABLE = 
				
				" (respondent_id STRING NOT NULL ," +
				"is_heatmap_enabled INTEGER NOT NULL , " +
				"download_timestamp INTEGER NOT NULL," +
				"heatmap_url STRING NULL," +
				"is_heatmap_downloaded INTEGER NOT NULL);";

		//Routes Table for code testing
		public static final String CREATE_TEST_ROUTES_TABLE = 
				
				" (test_route_id INTEGER PRIMARY KEY AUTOINCREMENT, name STRING NOT NULL," +
				"state INTEGER NOT NULL ," +
				"trigger_interval INTEGER NOT NULL);";
				
		//Locations Table for code testing
		public static final String CREATE_TEST_LOCATIONS_TABLE = 
				
				" (id INTEGER PRIMARY KEY AUTOINCREMENT, test_id INTEGER NOT NULL " +
				" REFERENCES test_routes(test_route_id), " +
				"latitude REAL NOT NULL," +
				"longitude REAL NOT NULL," +
				"provider STRING NOT NULL," +
				"accuracy INTEGER NOT NULL," +
				"altitude REAL NOT NULL);";
				
	//Max Records Trigger: keeps only the newest 10000 locations
	public static final String CREATE_MAX_GPS_RECORDS_TRIGGER = "CREATE TRIGGER " +
			"max_locations_trigger AFTER INSERT ON locations_table " +
			"WHEN (select count(*) from locations_table)> 10000 " +
			"BEGIN " +
			"DELETE FROM locations_table WHERE _id IN  " +
			"(SELECT _id FROM locations_table ORDER BY _id LIMIT ((select count(*)  " +
			"from locations_table ) - 10000)); " +
	
			"END;";
}
