/*
 * Holds the app's fixed values as public static final fields: gesture and location thresholds,
 * record and length limits, timeouts, string keys, date patterns, message texts and store
 * addresses. The class has no methods and no state beyond these fields. The int, long, double,
 * float, boolean and String fields are compile-time constants, so Java copies their values into
 * each class that reads them, and a changed value takes effect there only once that class is
 * recompiled. Geocode passes the two location provider names to LocationManager.isProviderEnabled.
 */
package com.drarero.android.placeprops.utils;

public class Constants {
	/**
	 * Three integer gesture limits: a minimum travel, a maximum drift off the main path and a
	 * minimum velocity. No unit is fixed here, so a new value must use the same unit as the
	 * measurement it is compared with.
	 */
	public static final int SWIPE_MIN_DISTANCE = 70;
	public static final int SWIPE_MAX_OFF_PATH = 250;
	public static final int SWIPE_THRESHOLD_VELOCITY = 200;

	// LVL key, base 64 representation
	public static final String BASE64_PUBLIC_KEY =
			"YOUR_BASE64_PUBLIC_KEY";

	/**
	 * A compile-time true, so any branch that tests it is decided when the code is built, not at
	 * run time.
	 */
	public static final boolean CHECK_ZIP_CODE_ON_SIGN_UP = true;

	// the Salt to be used while encrypting the data
	public static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0 };

	public static final int GEONOTES_COUNT_THRESHOLD = 150;

	/**
	 * This is a long count, while the two GPS entries after it are key strings rather than
	 * interval values, despite their names.
	 */
	public static final long PREVIOUS_HEARTBEAT_DURATION = 5000;
	public static final String GPS_ATEMPT_DURATION_INTERVAL = "gps_atempt_duration_interval";
	public static final String GPS_SAMPLING_INTERVAL = "gps_sampling_interval";

	public static final int FAILED_LOCATION_THRESHOLD_FACTOR = 2;
	public static final int FAILED_LOCATION_FIX_THRESHOLD = 5;

	/**
	 * 10000 is exactly 50 batches of 200 records.
	 */
	public static final int MAX_GPS_DB_RECORDS = 10000;
	public static final int MAX_GPS_SENT_AT_ONCE_RECORDS = 200;

	public static final int HTTP_CONNECTION_TIMEOUT = 10000;
	public static final int HTTP_SOCKET_TIMEOUT = 30000;

	/**
	 * The stored key text is spelled differently from the constant name. The literal, not the
	 * name, identifies the entry, so it must stay unchanged.
	 */
	public static final String KEY_WIFI_THRESHOLD_START_TIME = "wifi_treshhold_start_time";
	/**
	 * -1 is negative, so it cannot equal a System.currentTimeMillis() reading taken after the
	 * epoch. That lets it mark a start time that is not set.
	 */
	public static final long INVALID_WIFI_THRESHOLD = -1;

	public static final double DISTANCE_TO_ZIP_CODE_CENTER = 100;
	/**
	 * Multiplying a length in meters by this factor gives statute miles: 100 m × 0.000621371 ≈
	 * 0.0621 miles. It is the reciprocal of the 1609.344 meters per mile that Geocode uses.
	 */
	public static final float METER_IN_STATUTE_MILES = 0.000621371f;

	/**
	 * The note limit is 250, two and a half times the 100 allowed for the other fields.
	 */
	public static final int MAX_LENGTH_GEONOTE_NOTE = 250;
	public static final int MAX_LENGTH_GEONOTE_FIELD = 100;

	// Constants for All Geonotes and geonotes details
	public static final String GEONOTES_ITEMS = "geonotes_items";
	/**
	 * In this group and the ones below, each string value, not its constant name, is the
	 * identifier that matters. Changing a value while keeping its name leaves anything stored or
	 * passed under the old text unreachable.
	 */
	public static final String GEONOTES_NAME = "geonotes_name";
	/**
	 * This value is a file name, not a key like its neighbours.
	 */
	public static final String GEONOTES_MISSING_IMAGE_NAME = "missing.png";
	public static final String GEONOTES_LATITUDE = "geonotes_latitude";
	public static final String GEONOTES_LONGITUDE = "geonotes_longitude";
	public static final String GEONOTES_SHOULD_SHOW_DETAILS = "geonotes_should_show";
	public static final String GEONOTES_EDITED_ITEM_INDEX = "geonotes_edited_item_index";
	public static final String GEONOTES_GEONOTE_ID = "geonotes_geonote_id";
	public static final String GEONOTES_PERSON_IS_CREATED = "geonotes_person_is_created";
	public static final String GEONOTES_CREATED = "geonotes_created";
	public static final String GEONOTES_DELETED_ATTRIBUTE = "geonotes_deleted_attribute";
	public static final String GEONOTES_TEXT_ATTRIBUTE = "geonotes_text_attribute";
	public static final String GEONOTES_IS_SENT_GEONOTE = "geonotes_is_sent_geonote";
	public static final String SAVED_PERSON_LIST = "saved_person_list";
	public static final String PERSON_KEY = "person_key";
	public static final String SAVED_GEONOTE = "saved_geonote";

	// Constants for External storage
	public static final String IMAGE_FOLDER_NAME = "PlaceProps";
	public static final String IMAGES = "images";
	public static final String IMAGE_POSITION = "image_position";
	public static final String SELELECTED_FILE_PATH = "selected_file_path";
	public static final String SELELECTED_FILE_URI = "selected_file_uri";
	public static final String SELELECTED_IS_IMAGE_ADDED = "selected_file_is_image_added";
	public static final String SELELECTED_IS_IMAGE_CHOSEN = "selected_file_is_image_chosen";
	public static final String IS_TEXT_ATRIBUTE_ADDED = "is_text_atribute_added";

	public static final String EMPTY_STRING = "";

	/**
	 * These match the values of LocationManager.GPS_PROVIDER and LocationManager.NETWORK_PROVIDER,
	 * so they can be passed wherever the platform expects a provider name.
	 */
	public static final String GPS_PROVIDER = "gps";
	public static final String NETWORK_PROVIDER = "network";

	/**
	 * Unlike the keys around them, these two are readable message texts.
	 */
	public static final String ERROR_FILE_NOT_EXISTS = "The log file doesn't exist";
	public static final String ERROR_SD_CARD_IS_NOT_AVAILABLE = "The external memory is not available";

	/**
	 * Keys are used for Saving the state of the user
	 */
	public static final String KEY_RESPONDENT_EMAIL = "respondent_email";
	public static final String KEY_RESPONDENT_PASSWORD = "respondent_password";

	/**
	 * Is User logged in
	 */
	public static final String KEY_RESPONDENT_LOGGED_IN = "respondent_logged_in";

	/**
	 * ServerDatabaseRespondentId
	 */
	public static final String KEY_RESPONDENT_SERVER_DATABASE_ID = "server_database_respondent_id";

	/**
	 * Save username and password if desired
	 */
	public static final String KEY_RESPONDENT_SAVE_CREDENTIALS = "respondent_save_credentials";

	public static final String KEY_BASE_URL = "base_url";

	public static final String OPT_IN_USER = "opt_in_user";

	public static final String REGISTER_USER = "register_user";

	/**
	 * key used to store the heart beat priority
	 */
	public static final String KEY_HB_PRIORITY = "heartbeat_priority";

	/* CONSTANTS, USED TO SAVE STATE OF MAP */
	public static final String LAST_MAP_ZOOM_LEVEL = "last_map_zoom_level";

	/**
	 * Latitude and longitude are kept under separate keys, so both must be read to restore one
	 * position.
	 */
	public static final String LAST_MAP_POSITION_LATITUDE = "last_map_position_latitude";
	public static final String LAST_MAP_POSITION_LONGITUDE = "last_map_position_longitude";

	/**
	 * The initial level 17 is two steps below the default level 19.
	 */
	public static final int INITIAL_ZOOM_LEVEL = 17;
	public static final int DEFAULT_ZOOM_LEVEL = 19;

	// action to broadcast to update the console screen

	public static final String ACTION_UPDATE_CONSOLE_ACTIIVITY = "com.drarero.android.placeprops.ACTION_UPDATE_CONSOLE_SCREEN";

	/**
	 * Unlike the console-update action above, this action string has no package prefix.
	 */
	public static final String ACTION_CLOSE_ACTIVITY = "action_close_activity";

	public static final String KEY_EXTRA_HEARTBEAT_REASON = "heartbeat_reason";

	/*** KEYS USED TO SHOW NOTIFICATION DIALOG ***/

	public static final String POP_UP_NOTIFICATION_KEY = "pop_up_notification_key";

	public static final String NOTIFICATION_TYPE_KEY = "notification_type_key";

	/**
	 * The value ends with an empty id parameter, so it forms a complete address only once an
	 * application id is appended.
	 */
	public static final String PLAY_APP_URL = "https://play.google.com/store/apps/details?id=";

	public static final int INTENT_FINISH_RESULT_CODE = 100000001;

	public static final int LOCATIONS_QUERY_LIMIT = 25;

	// Account

	public static final long KEY_ACCOUNT_PARTNERSHIP_PAYMENT_TIMEOUT = 86400000;

	/**
	 * The timeout above is a long count: 86400000 = 24 × 60 × 60 × 1000, one day if read as
	 * milliseconds. The entries from here on are key strings.
	 */
	public static final String KEY_ACCOUNT_JOIN_DATE = "account_join_date";
	public static final String KEY_ACCOUNT_TOTAL_EARNED = "account_total_earned";
	public static final String KEY_ACCOUNT_NEXT_PAY_DATE = "account_next_pay_date";
	public static final String KEY_ACCOUNT_PARTNERSHIP_PAYMENT_TIMESTAMP = "account_partnership_payment_timestamp";

	/**
	 * SimpleDateFormat patterns: the input form is a four-digit year, two-digit month and
	 * two-digit day joined by hyphens. The display form spells out the full month name, then the
	 * day and a comma before the year.
	 */
	public static final String ACCOUNT_DATE_FORMAT_INPUT = "yyyy-MM-dd";
	public static final String ACCOUNT_DATE_FORMAT_DISPLAY = "MMMM dd, yyyy";

	public static final String KEY_INELIGIBLE_SIGNUP_TIMESTAMP = "ineligible_signup_timestamp";
	public static final int AGE_START_OFFSET = 1920;
	public static final int INELIGIBLE_AGE = 13;

	/**
	 * The key texts here and for the payment title read "tite", and must be kept exactly as
	 * written.
	 */
	public static final String PARTNERSHIPS_DETAILS_TITLE = "partnerships_details_tite";
	public static final String PARTNERSHIPS_DETAILS_TEXT = "partnerships_details_text";

	public static final String PAYMENTS_DETAILS_TITLE = "payments_details_tite";
	public static final String PAYMENTS_DETAILS_TEXT = "payments_details_text";
	public static final String PAYMENTS_DETAILS_SHORT_DESCRIPTION = "payments_details_short";
	public static final String PAYMENTS_DETAILS_IMAGE_URL = "payments_details_image_url";

	public static final int SHOW_MAP_HINT = 333;

	public static final String KEY_WSU_OPT_IN = "key_wsu_opt_in";

	public static final String IS_KITKAT_RESET_KEY = "is_kitkat_reset";

	/**
	 * Unlike the address above, this one already carries its id and needs nothing appended.
	 */
	public static final String PLAY_SERVICES_MARKET_URL = "https://play.google.com/store/apps/details?id=com.google.android.gms";

	public static final String FAKE_PROMO_CODE = "00000";
	
	public static final String KEY_ORIGINAL_GPS_SAMPLING_INTERVAL = "original_gps_sampling_interval";
	
	public static final String KEY_WSU_OPT_IN_EVER = "key_wsu_opt_in_ever";
	
	public static final String IS_GEONOTE_ITEM_SENT_TO_SERVER = "is_geonote_item_sent_to_server";
	
	/**
	 * Two attempt limits: 5 for airplane mode and 2 for login.
	 */
	public static final int AIRPLANE_ATTEMPT_THRESHOLD = 5;
	
	public static final int LOGIN_ATTEMPT_THRESHOLD = 2;
	
	public static final String SHOULD_SHOW_CREDENTIALS_CHANGED_DIALOG = "show_credentials_changed_dialog";
	
	public static final String KEY_GEONOTES_TIMESTAMP = "geonotes_timestamp";
	/**
	 * The default is the string "0", not a number, so it has to be parsed before any numeric
	 * comparison.
	 */
	public static final String KEY_GEONOTES_TIMESTAMP_DEFAULT_VALUE = "0";
	
	public static final String SHOULD_SHOW_ERROR_DIALOG = "should_show_error_dialog";
	
	public static final String LAST_SENDED_HB_TIMESTAMP_KEY = "last_sended_hb_timestamp_key";
	
	/**
	 * This pattern has an abbreviated month and a 24-hour time but no year.
	 */
	public static final String AIRPLANE_COMMENT_DATE_FORMAT = "MMM-dd HH:mm:ss";
	
	public static final String CRASHLYTICS_NOT_LOGGED_IN_USER = "NotLoggedInUser";
	
	/**
	 * The key text differs from the constant name. It also differs from the long duration of the
	 * same heartbeat name near the top.
	 */
	public static final String KEY_PREVIOUS_HEARTBEAT_TIMESTAMP = "time_previous_timestamp";
	
}
