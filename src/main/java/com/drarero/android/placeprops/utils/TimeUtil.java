/*
 * Time helpers that mix two models: epoch milliseconds formatted in the default time zone, and
 * millisecond offsets from the start of the current GMT day, used to test and measure daily
 * windows. Formatters are created per call with the US locale.
 */
package com.drarero.android.placeprops.utils;

import android.text.format.DateUtils;

import java.text.DateFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtil {

    public static final int SECONDS_IN_MINUTE = 60;
    private static final String TIME_FORMAT = "HH:mm:ss";
    private static final String GMT_ZONE = "GMT";
    private static final String YESTERDAY_FORMAT = "MMM dd, yyyy"; // Mar 24, 2015

    public static String getYesterdayDate() {
        DateFormat formatter = new SimpleDateFormat(YESTERDAY_FORMAT, Locale.US);
        Calendar calendar = Calendar.getInstance();
        // Calendar rolls over month and year, so on March 1 this yields the last day of February.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        Date yesterdayDate = calendar.getTime();
        return formatter.format(yesterdayDate);
    }

    public static long currentTimeForToday() {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(GMT_ZONE));
        // Milliseconds are dropped, so at 14:30:15.750 GMT this returns 52,215,000.
        return cal.get(Calendar.HOUR_OF_DAY) * DateUtils.HOUR_IN_MILLIS + cal.get(Calendar.MINUTE) * DateUtils.MINUTE_IN_MILLIS
                + cal.get(Calendar.SECOND) * DateUtils.SECOND_IN_MILLIS;
    }

    /*
     Duration (time between start and stop times). start and stop in MS starting from zero.
      */
    public static long getDurationInBetween(long startTime, long stopTime) {
        long duration = stopTime - startTime;
        // A non-positive gap means the window wraps past midnight: start 79,200,000 (22:00) and
        // stop 7,200,000 (02:00) give 14,400,000 (4 hours), and equal times give a full day.
        if (duration <= 0) {
            duration += DateUtils.DAY_IN_MILLIS;
        }

        return duration;
    }

    /**
     * Returns true if the current time (in MS) is between the start and stop time (offset from day start).
     */
    public static boolean isInDuration(long currTime, long startTime, long stopTime) {
        // Half-open range, start inclusive and stop exclusive; when startTime exceeds stopTime no
        // value passes both tests, so the result is false.
        return currTime >= startTime && currTime < stopTime;
    }

    public static String getTimeFormatted(long time) {
        String pattern = TIME_FORMAT;
        DateFormat dateFormat = new SimpleDateFormat(pattern, Locale.US);
        return dateFormat.format(new Date(time));
    }

    /* Takes in end time as the number of seconds from midnight*/
    public static long getMillisecondsInEpochTime(long mEndTime) {
        // now (from EPOCH to now) - number of ms form today
        return (System.currentTimeMillis() - currentTimeForToday()) + mEndTime * 1000;
    }

    public static String convertTime(long timeInMilliseconds) {
        // Interprets the epoch value in the default time zone, with millisecond precision.
        Format dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMilliseconds);
        return dateFormat.format(calendar.getTime());
    }

    public static boolean isAlreadyViewedToday(final long oldTimeInMilisecond) {
        // Zero counts as never viewed. Otherwise the stored instant and now are compared by day,
        // month and year in the default time zone, so 23:59 yesterday and 00:01 today differ.
        if (oldTimeInMilisecond != 0) {

            // Old time marker
            Calendar oldTimeMarker = Calendar.getInstance();
            oldTimeMarker.setTimeInMillis(oldTimeInMilisecond);
            int day = oldTimeMarker.get(Calendar.DAY_OF_MONTH);
            int month = oldTimeMarker.get(Calendar.MONTH);
            int year = oldTimeMarker.get(Calendar.YEAR);

            // Current time marker
            Calendar currentTimeMarker = Calendar.getInstance();
            int currentDay = currentTimeMarker.get(Calendar.DAY_OF_MONTH);
            int currentMonth = currentTimeMarker.get(Calendar.MONTH);
            int currentYear = currentTimeMarker.get(Calendar.YEAR);

            if (day == currentDay && month == currentMonth && year == currentYear) {
                return true;
            }
            else {
                return false;
            }
        }
        else {
            return false;
        }
    }

    public static final String generateFileName(String filenamePrefix, String fileFormat) {
        Date date = new Date();
        // The timestamp has second resolution, so two calls in the same second give the same name;
        // fileFormat is appended as-is, including any dot.
        Format format = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);
        String dateStr = format.format(date).toString();
        return filenamePrefix + dateStr + fileFormat;
    }
}
