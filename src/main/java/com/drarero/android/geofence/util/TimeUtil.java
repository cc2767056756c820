/*
 * Date and time-of-day helpers working in milliseconds. currentTimeForToday counts time of day
 * from GMT midnight, and getDurationInBetween and isInDuration treat such values as a 24-hour
 * cycle; getMillisecondsInEpochTime turns a seconds offset back into epoch time. The other methods
 * format timestamps or compare calendar days in the device's default time zone.
 */
package com.drarero.android.geofence.util;

import java.text.DateFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtil {
	private final static String GMT_ZONE = "GMT";
	public final static int SECONDS_IN_MINUTE = 60;

	private final static String TIME_FORMAT = "HH:mm:ss";
	private final static String YESTERDAY_FORMAT = "MMM dd, yyyy";
	
	public static String getYesterdayDate() {
	    DateFormat formatter = new SimpleDateFormat(YESTERDAY_FORMAT, Locale.US);
	    Calendar calendar = Calendar.getInstance();
	    calendar.add(Calendar.DAY_OF_MONTH, -1);
	    Date yesterdayDate = calendar.getTime();
	    return formatter.format(yesterdayDate);
	}
	
	public static long currentTimeForToday() {
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(GMT_ZONE));
		
		// Seconds precision only: 01:02:03 GMT gives 3723000.
		return cal.get(Calendar.HOUR_OF_DAY) * 60 * 60 * 1000 +
				cal.get(Calendar.MINUTE) * 60 * 1000 +
				cal.get(Calendar.SECOND) * 1000;
	}
	
	public static long getDurationInBetween(long start, long end)
	{
		long duration = end - start;
		// Example: start 79200000 (22:00) and end 7200000 (02:00) give -72000000, plus 86400000 is
		// 14400000, four hours; equal values give a full day.
		if(duration <= 0) // end falls on the next day
			duration += (24 * 60 * 60 * 1000) ;
		
		return duration;
	}
	
	public static boolean isInDuration(long currentTime, long startTime, long stopTime)
	{
		// Start is included and stop excluded.
		return currentTime >= startTime && currentTime < stopTime;
	}
	
	public static String getTimeFormatted(long milliSeconds) {
		DateFormat formatter = new SimpleDateFormat(TIME_FORMAT, Locale.US);
		return formatter.format(new Date(milliSeconds));
	}
	
	public static long getMillisecondsInEpochTime(long relativeTime) {
		// Epoch milliseconds of the latest GMT midnight plus the current millisecond fraction;
		// relativeTime is seconds after it, so 3600 means 01:00 GMT today.
		long timeToday = System.currentTimeMillis() - TimeUtil.currentTimeForToday(); 
		return timeToday + (relativeTime * 1000);
	}
	
	public static String convertTime(long time) {
	    Format formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
	    Calendar calendar = Calendar.getInstance();
	    calendar.setTimeInMillis(time);
	    return formatter.format(calendar.getTime());
	}
	
	public static boolean isAlreadyViewedToday(long lastTimeViewed) {		
		// Zero stands for never viewed.
		if (lastTimeViewed == 0) {
			return false;
		}
		
		/* Compare the calendar day of both timestamps.*/
		Calendar oldTimeMarker = Calendar.getInstance();
		oldTimeMarker.setTimeInMillis(lastTimeViewed);
		int oldDay = oldTimeMarker.get(Calendar.DAY_OF_MONTH);
		int oldMonth = oldTimeMarker.get(Calendar.MONTH);
		int oldYear = oldTimeMarker.get(Calendar.YEAR);
		
		Calendar currentTimeMarker = Calendar.getInstance();
		int currentDay = currentTimeMarker.get(Calendar.DAY_OF_MONTH);
		int currentMonth = currentTimeMarker.get(Calendar.MONTH);
		int currentYear = currentTimeMarker.get(Calendar.YEAR);
		
		// Day, month and year of both markers are read in the default time zone.
		if (oldDay == currentDay && oldMonth == currentMonth && oldYear == currentYear) {
			return true;
		}
		
		return false;
	}
	
	public final static String generateFileName(String prefix, String fileFormat) {
		Date date = new Date();
		Format formatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);
		String formatedDate = formatter.format(date).toString();
			
		// The timestamp is to the second, in the local zone.
		return prefix + formatedDate + fileFormat;
	}

}
