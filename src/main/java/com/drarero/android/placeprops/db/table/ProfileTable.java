/*
 * Holds field names for a sampling profile: its number, start and end times, and several sets of
 * GPS settings. It also names the battery threshold percentage, upload heartbeat interval and
 * cellular threshold. Three flags cover charging-only upload, battery saving and delayed sampling
 * on Wi-Fi.
 */
package com.drarero.android.placeprops.db.table;

public class ProfileTable {
	public static final String PROFILE_NO = "profile_no";
	public static final String START_TIME = "start_time";
	public static final String END_TIME = "end_time";
	/**
	 * GPS settings come as interval and attempt-duration pairs: this default pair, an off-duty
	 * pair and a battery-threshold pair.
	 */
	public static final String GPS_SAMPLING_INTERVAL = "gps_sampling_interval";
	public static final String GPS_ATTEMPT_DURATION = "gps_attempt_duration";
	public static final String OFF_DUTY_GPS_SAMPLING_INTERVAL = "off_duty_gps_sampling_interval";
	public static final String OFF_DUTY_GPS_ATTEMPT_DURATION = "off_duty_gps_attempt_duration";

  /**
   * This pair shares its battery_threshold_ prefix with BATTERY_THRESHOLD_PCT below.
   */
  public static final String BATTERY_THRESHOLD_GPS_SAMPLING_INTERVAL = "battery_threshold_gps_sampling_interval";
  public static final String BATTERY_THRESHOLD_GPS_ATTEMPT_DURATION = "battery_threshold_gps_attempt_duration";
  /**
   * Unlike the sampling names, this one ends in _times, a count of heartbeats and not a duration.
   */
  public static final String UPLOAD_GPS_DATA_BY_HEARTBEAT_TIMES = "upload_gps_data_by_heartbeat_times";
  public static final String BATTERY_THRESHOLD_PCT = "battery_threshold_pct";


  public static final String UPLOAD_HEARTBEAT_INTERVAL = "upload_heartbeat_interval";
	public static final String UPLOAD_CELLULAR_THRESHOLD = "upload_cellular_threshold";

  /**
   * Each of these three is a use or when setting, not a numeric threshold.
   */
  public static final String UPLOAD_WHEN_CHARGING_ONLY = "upload_when_charging_only";
  public static final String USE_BATTERY_SAVING_STRATEGY = "use_battery_saving_strategy";
  public static final String DELAY_SAMPLING_ON_WIFI = "delay_sampling_on_wifi";
}
