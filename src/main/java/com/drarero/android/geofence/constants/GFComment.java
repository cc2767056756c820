/*
 * Fixed label strings that name why geofencing was started, continued or stopped. The Start and
 * Stop groups share several triggers (user button, profile data change, GPS, error), so a start
 * and its matching stop carry parallel text. Values are plain strings, so editing one changes
 * every label built from it.
 */
package com.drarero.android.geofence.constants;

public class GFComment {
    //start gls
    public static final String GF_START_USER_BUTTON = "GF Start - Button";
    public static final String GF_START_PROFILE_DATA_CHANGED = "GF Start - Profile Data Changed";
    public static final String GF_START_FAILED_FIXES = "GF Start - Failed Fixes";
    public static final String GF_START_GPS = "GF Start - GPS";
    public static final String GF_START_ERROR = "GF Start - Error";


    public static final String GF_CONTINUE_GPS = "GF Continue - GPS";


    public static final String GF_STOP_USER_BUTTON = "GF Stop - Button";
    public static final String GF_STOP_RESET_BACKGROUND = "GF Stop - Reset Background";
    public static final String GF_STOP_PROFILE_DATA_CHANGED = "GF Stop - Profile Data Changed";
    public static final String GF_STOP_RADIO_IS_OFF = "GF Stop - Radio is Off";
    public static final String GF_STOP_MOVEMENT_STARTED = "GF Stop - Started movement";
    public static final String GF_STOP_APP_IN_FOREGROUND = "GF Stop - Application is in Foreground";
    public static final String GF_STOP_APP_IS_ON_DUTY = "GF Stop - Application is ON Duty";
    public static final String GF_STOP_NOT_AVAILABLE = "GF Stop - Not Available";
    public static final String GF_STOP_GPLS = "GF Stop - GPLS";
    public static final String GF_STOP_GPS = "GF Stop - GPS";
    /**
     * Despite the REMOVE name, its text carries the "GF Stop" prefix like the other stop labels,
     * so its prefix alone does not set it apart from them.
     */
    public static final String GF_REMOVE_ERROR = "GF Stop - Error";




}
