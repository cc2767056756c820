package com.drarero.android.placeprops.core.data.settings;

import java.util.Calendar;

/**
 * A class that represents a company's settings. 
 */
public class DefaultProfile{

	/**
	 * Sampling interval, in seconds. Note: Sampling at small time intervals depletes 
	 * the phone battery quicker due to perpetual GPS on status. This is seconds 
	 * apart the data packets are sampled out from GPS.
	 */

	public static final int SAMPLING_INT = 120; // (2 minutes)
	
	/**
	 * Time out period when getting data packets from GPS. If location can not be 
	 * acquired within a given number of seconds, return Unable to get location
	 * error. 
	 */
	public static final int SAMPLING_TIMEOUT = 35; // (35 seconds)
	
	/**
	 * Timeframe starting point, in seconds since midnight. Applicable only to instances when you want sampling and 
	 * uploading on forced part time basis. This number is derived 
	 * by the formula 68400 = (19*3600) where 19 is the 24 hour clock time and 3600 is the seconds in an hour. 
	 * For example the format 14:30 in 24 hour clock will be converted to 52200 because (14*3600)+(30*60) = 52200 
	 */
	public static final int START = 68400; // (7:00 PM)
	
	/**
	 * Timeframe ending point, in seconds since midnight. Applicable only to instances when you want sampling and 
	 * uploading on forced part time basis. This number is derived 
	 * by the formula 75600 = (21*3600) where 21 is the 24 hour clock time and 3600 is the seconds in 
	 * an hour. 
	 */
	public static final int END = 75600; // (9:00 PM)
	
	/**
	 * Battery level notch (0 - 100; percent of battery remaining).  
	 */
	public static final int BATTERY_THRESHOLD = 20; // (20%)
	
	/**
	 * The amount of time between GPS points if the user is below the above battery threshold.
	 */
	public static final int BATTERY_THRESHOLD_GPS_SAMPLING_INT = 600; // (10 minutes)
	
	/**
	 * The amount of time to allow the GPS to acquire a lock if the user is below the above battery threshold.
	 */
	public static final int BATTERY_THRESHOLD_GPS_SAMPLING_TIMEOUT = 18; // (18 seconds)
	
	/**
	 * The time to delay between GPS locations if the user isn't driving (e.g. if the driver is 
	 * off-duty).
	 */
	public static final int OFF_DUTY_GPS_SAMPLING_INT = 3600; // (60 minutes)
	
	/**
	 * The amount of time to try and acquire a GPS lock if the user isn't driving (e.g. if the driver is 
	 * off-duty).
	 */
	public static final int OFF_DUTY_GPS_SAMPLING_TIMEOUT = 25; // (25 seconds)
	
	/**
	 * Number of heartbeats after which the accumulated sample data packets are pushed to the server 
	 * for processing, where packets =1 means 1st heartbeat; [packets =2 means 1st and 2nd heart beat], 
	 * [packets =3 means 1st,2nd and 3rd heart beat] etc. Setting a lower number can result in congestion 
	 * as this will initiate the upload thread more frequently.
	 */
	public static final int UPLOAD_DATA_ON_HEARTBEAT = 1;
	
	/**
	 * Time interval at which data packets are pushed to the server in seconds. 
	 * This represents the application heart beat notifying server that the device is still on (not shut off 
	 * or disengaged from GPS source).
	 */
	public static final int UPLOAD_HEARTBEAT_INT = 300; //(5 minutes)
	
	/**
	 * Specify if upload of gps data packets is executed only when the device is 
	 * plugged into a power outlet (charger) [true] or allowed to be pushed even when the charger 
	 * is not plugged in [false].
	 */
	public static final boolean UPLOAD_WHEN_CHARGING_ONLY = false; // false = upload also when not charging
	
	/**
	 * Setting the minimum data transfer over the cellular network (in KBytes)
	 */
	public static final int UPLOAD_CELLULAR_THRESHOLD = 0;
	
	/**
	 * Specify if value determined by battery thresholds takes preference over gps sampling defined by 
	 * forced part-time application settings (if device battery value is lower than 20%), else forced part 
	 * time settings remain in effect (starting and ending time-of-day ranges).
	 */
	public static final boolean USE_BATTERY_SAVING_STRATEGY = true; // true = yes, use battery saving
	
	/**
	 * An ID that identifies the profile. A zero here means there is no profile.
	 */
	public static final int PROFILE_NO = 0;
	
	/**
	 * When GF exists and if this is true then disable the sampling when the device
	 * connected to wifi hotspot, otherwise work as regular.
	 */
	public static final boolean DELAY_SAMPLING_ON_WIFI = true;
	
	/**
	 * The number of days after which a GPS status indicator should be shown.
	 */
	public static final int GPS_STATUS_REPORT_TIME_DAYS = 1;
	
	/**
	 * The hour of day at which they should be prompted after GPS_STATUS_REPORT_TIME_DAYS.
	 */
	public static final int GPS_STATUS_REPORT_TIME_HOURS = 12;
	
	/**
	 * The minute of the hour at which they should be prompted after GPS_STATUS_REPORT_TIME_DAYS.
	 */
	public static final int GPS_STATUS_REPORT_TIME_MINUTES = 0;
	
	/**
	 * Calculates the time in milliseconds every day at which they should be prompted to view their GPS
	 * status. 
	 * @return The number of milliseconds at which the users should be prompted for GPS status. Note that
	 * GPS_STATUS_REPORT_TIME_DAYS is added to the current date.
	 */
	public static final long getGPSReportTimeMs(){
		// This uses the default time zone and locale of the device.
		final Calendar calNextDay = Calendar.getInstance();
		calNextDay.setTimeInMillis(System.currentTimeMillis());
		// Adding to DAY_OF_MONTH rolls into the next month or year, so 31 January becomes 1
		// February.
		calNextDay.add(Calendar.DAY_OF_MONTH, GPS_STATUS_REPORT_TIME_DAYS);
		// HOUR_OF_DAY is the 24-hour field, so 12 means noon.
		calNextDay.set(Calendar.HOUR_OF_DAY, GPS_STATUS_REPORT_TIME_HOURS);
		// Seconds and milliseconds are reset. A call at 14:15:42.123 gives 12:00:00.000 on the
		// next day.
		calNextDay.set(Calendar.MINUTE, GPS_STATUS_REPORT_TIME_MINUTES);
		calNextDay.set(Calendar.SECOND, 0);
		calNextDay.set(Calendar.MILLISECOND, 0);
		
		// The result is always a day ahead, so it is always in the future, even when called before
		// noon.
		return calNextDay.getTimeInMillis();
	}
	
	
}
