/*
 * Holds the form field names that requests pass to addParameter, grouped under the feature
 * comments. Most are literal compile-time constants, which the compiler copies into each use. The
 * AR_ names are built by getARParameter during class initialization instead, so they are read from
 * this class at run time. Some constants share a value. Names containing [] can be added once per
 * item, because parameters are kept as a list of pairs rather than a map.
 */
package com.drarero.android.placeprops.io.request;

public class RequestParameter {
	// Forgot password
	public static final String E_MAIL = "email_address";
	//General Paramaters
	public static final String PASSWORD = "password";
	public static final String NEW_PASSWORD = "new_password";
	public static final String CURRENT_PASSWORD = "current_password";
	public static final String CONFIRM_PASSWORD = "confirm_password";
	// Create account
	public static final String EMAIL_ADDRESS = "email_address";
	public static final String SEND_UPDATES = "send_updates";
	public static final String INVITE_CODE = "invite_code";
	//Profile
	public static final String HOMETOWN = "hometown";
	public static final String BIRTHDAY = "birthday";
	public static final String AGE = "age";
	public static final String ZIP_CODE = "zip_code";
	public static final String EDUCATION = "education";
	public static final String RACE = "race";
	public static final String GENDER = "gender";
	public static final String ETHNICITY = "ethnicity";
	public static final String JOB = "job";
	public static final String HOUSEHOLD_INCOME = "household_income";
	// GET local feed
	public static final String LAT = "lat";
	public static final String NEW_EMAIL_ADDRESS = "new_email_address";
	public static final String PROFILE_NO = "profile_no";
	// GPS Settings
	public static final String DISABLE_PERMITTED_USERS_CHECK = "disable_permitted_users";
	public static final String SESSION_ID = "session_id";
	public static final String DEVICE_TYPE = "device_type";
	/**
	 * Several names here differ from their constant; for example, HEARTBEAT_THRESHOLD sends
	 * upload_gps_data_by_heartbeat_times, so match server fields by the string, not the constant
	 * name.
	 */
	public static final String HEARTBEAT_THRESHOLD = "upload_gps_data_by_heartbeat_times";
	public static final String HEARTBEAT_INTERVAL = "upload_heartbeat_interval";
	public static final String OFF_DUTY_ATTEMPT = "off_attempt_duration";
	public static final String OFF_DUTY_SAMPLING = "off_sampling_interval";
	public static final String BATTERY_THRESHOLD_ATTEMPT = "battery_threshold_gps_attempt_duration";
	public static final String BATTERY_THRESHOLD_SAMPLING = "battery_threshold_gps_sampling_interval";
	public static final String BATTERY_THRESHOLD = "battery_threshold_pct";
	public static final String FIX_TIMESTAMP = "fix_timestamp";
	// GPS Data
	public static final String START_TIME = "daily_gps_start_time";
	public static final String END_TIME = "daily_gps_stop_time";
	public static final String DELAY_SAMPLING_ON_WIFI = "wifi_sampling_delay";
	// GPS Location
	public static final String URL_HASH = "url_hash";
	public static final String SATELLITES = "satellites";
	/**
	 * Each AR_ value is wrapped by getARParameter; for example, in_vehicle becomes
	 * activity_recognition[in_vehicle]. Because these call a method, they are not compile-time
	 * constants and are set in declaration order with the other static fields.
	 */
	public static final String AR_IN_VEHICLE = getARParameter("in_vehicle");
	public static final String AR_STILL = getARParameter("still");
	public static final String AR_TILTING = getARParameter("tilting");
	public static final String AR_ON_FOOT = getARParameter("on_foot");
	public static final String AR_WALKING = getARParameter("walking");
	public static final String AR_UNKNOWN = getARParameter("unknown");
	public static final String AR_RUNNING = getARParameter("running");
	public static final String AR_ON_BICYCLE = getARParameter("on_bicycle");
	public static final String AR_SELECTED_ACTIVITY = getARParameter("selected_activity");
	/**
	 * Wraps selected_activity_confidence_android, the same text as the private
	 * SELECTED_ACTIVITY_LEVEL.
	 */
	public static final String AR_SELECTED_LEVEL = getARParameter("selected_activity_confidence_android");
	public static final String AR_OBSERVATION_TIME = getARParameter("observation_time");
	public static final String VISIBLE = "visible";
	/**
	 * These private names repeat the bare activity names without the activity_recognition wrapper.
	 */
	private static final String IN_VEHICLE = "in_vehicle";
	private static final String ON_FOOT = "on_foot";
	private static final String STILL = "still";
	private static final String TILTING = "tilting";
	private static final String UNKNOWN = "unknown";
	private static final String RUNNING = "running";
	private static final String WALKING = "walking";
	private static final String ON_BICYCLE = "on_bicycle";
	private static final String SELECTED_ACTIVITY_LEVEL = "selected_activity_confidence_android";
	private static final String SELECTED_ACTIVITY_NAME = "selected_activity";
	private static final String OBSERVATION_TIME = "observation_time";
	// GPS
	public static final String ALTITUDE = "altitude";
	public static final String FIX_COUNT = "gps_successful_count";
	public static final String FAIL_COUNT = "gps_failed_count";
	public static final String FIX_TIME = "locations_fixtime";
	public static final String SPEED = "speed";
	public static final String ATTEMPT_DURATION = "gps_attempt_duration";
	public static final String SAMPLING_INTERVAL = "gps_sampling_interval";
	public static final String LNG = "lng";
	/**
	 * USE_BATTERY_SAVING_STRATEGY is sent as increase_sampling_interval.
	 */
	public static final String USE_BATTERY_SAVING_STRATEGY = "increase_sampling_interval";
	/**
	 * The geofence keys use the slc prefix: GEOFENCE_ENABLED is use_slc, GEOFENCE_TIME is
	 * slc_delay and GEOFENCE_RADIUS is slc_range.
	 */
	public static final String GEOFENCE_ENABLED = "use_slc";
	public static final String GEOFENCE_TIME = "slc_delay";
	public static final String GEOFENCE_RADIUS = "slc_range";
	// GPS Location
	public static final String LATITUDE = "lat";
	/**
	 * LONGITUDE is lon but LNG is lng, while LATITUDE and LAT share lat, so the two longitude
	 * constants are not interchangeable.
	 */
	public static final String LONGITUDE = "lon";
	public static final String ACCURACY = "accuracy";
	public static final String DIRECTION = "direction";
	public static final String LOCATION = "location";
	public static final String APPLICATION_VERSION = "application_version";
	public static final String SATELLITE_CN_RATIO = "cn_ratio";
	public static final String SATELLITE_ID = "satellite_id";
	public static final String PAYMENT_OPTION_ID = "payment_option_id";
	/**
	 * Each call with this name appends another pair with the identical name, one per option.
	 */
	public static final String PARTNERSHIP_OPTIONS = "partnership_options[]";
	public static final String CAN_EDIT = "can_edit";
	public static final String INTERNAL_USE = "internal_use";
	public static final String UNSHARE = "unshare";
	public static final String NAME = "name";
	public static final String MESSAGE = "message";
	public static final String CARRIER_ID = "carrier_id";
	/**
	 * MODEL sends phone_model.
	 */
	public static final String MODEL = "phone_model";
	public static final String OS_TYPE = "os_type";
	public static final String OS_VERSION = "os_version";
	public static final String NOTE = "note";
	public static final String TIMESTAMP = "timestamp";
	/**
	 * Has the same value as TIMESTAMP, so both send the timestamp field.
	 */
	public static final String APP_TIMESTAMP = "timestamp";
	public static final String PLATFORM_VERSION = "platform_version";
	public static final String WIFI_MAC_ADDRESS = "wifi_mac_address";
	public static final String WIFI_SSID = "wifi_ssid";
	public static final String MEMORY_AVAILABLE = "memory_available";
	public static final String MEMORY_USED = "memory_used";
	public static final String BATTERY_CONDITION = "battery_condition";
	/**
	 * UPLOAD_CELLULAR_THRESHOLD and UPLOAD_WHEN_CHARGING_ONLY are sent as upload_if_no_wifi and
	 * upload_if_plugged.
	 */
	public static final String UPLOAD_CELLULAR_THRESHOLD = "upload_if_no_wifi";
	public static final String UPLOAD_WHEN_CHARGING_ONLY = "upload_if_plugged";
	//GPS Data
	public static final String GPS_DATA_ENCODED = "gps_data_encoded";
	public static final String CELL_TOWER_ID = "cell_tower_id";
	public static final String CELL_STRENGTH = "cell_strength";
	public static final String RESPONDENT_ID = "respondent_id";
	public static final String PAYMENT_PREFERENCE = "payment_preference";
	public static final String GEOMETRY = "geometry";
	public static final String RESULTS = "results";
	/**
	 * GPS_DATA_COMMENT is sent as location_source.
	 */
	public static final String GPS_DATA_COMMENT = "location_source";
	/**
	 * USER_ID is sent as the bare key id.
	 */
	public static final String USER_ID = "id";
	public static final String LOCK_VERSION = "lock_version";
	//GeoNotes
	public static final String GEONOTE_ID = "geonote_id";
	public static final String OPEN_TEXT = "open_text";
	/**
	 * The attr_people[][...] keys repeat for every person, one pair per attribute, and the pairs
	 * keep the order in which they were added to the parameter list.
	 */
	public static final String GEONOTE_ATTRIBUTES_NAME = "attr_people[][name]";
	public static final String GEONOTE_ATTRIBUTES_NOTE = "attr_people[][note]";
	public static final String GEONOTE_ATTRIBUTES_JOB = "attr_people[][job]";
	public static final String GEONOTE_ATTRIBUTES_HOMETOWN = "attr_people[][hometown]";
	public static final String GEONOTE_ATTRIBUTES_BIRTHDAY = "attr_people[][birthday]";
	public static final String GEONOTE_ATTRIBUTES_ID = "attr_people[][id]";
	public static final String GEONOTE_TYPE_ID = "geonote_type_id";
	//GeoNotepics
	public static final String UPLOAD_IMAGE_PATH = "images[][image]";
	public static final String UPLOAD_IMAGE_POSITION = "images[][position]";
	public static final String IMAGES_FOR_DELETION = "images_for_deletion[]";
	public static final String IMAGE_ORDER_ID = "images_order[][id]";
	public static final String IMAGE_ORDER_POSITION = "images_order[][position]";
	public static final String DELETE_IMAGE = "delete_image";
	public static final String IMAGES_KEY = "images[]";

	/**
	 * Wraps a name in activity_recognition[...] with no escaping, so a name containing brackets
	 * passes through unchanged.
	 */
	private static final String getARParameter(String name) {
		return "activity_recognition" + "[" + name + "]";
	}
}
