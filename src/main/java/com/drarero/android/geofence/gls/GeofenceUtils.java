/*
 * Holds shared constants for the geofence code (intent action and extra names, preference keys,
 * coordinate bounds and -999 sentinels) plus two helpers built around one fixed id, "geofence_id".
 * getGeofenceIds hands out that id in a list. isLocationOutsideOfGeofence loads the geofence
 * stored under the same id and compares the location's distance from its center with its radius.
 */
package com.drarero.android.geofence.gls;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.drarero.android.geofence.model.SimpleGeofence;
import com.drarero.android.geofence.store.SimpleGeofenceStore;
import com.drarero.android.geofence.util.GFLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines app-wide constants and utilities
 */
public final class GeofenceUtils {

    // Debugging tag for the application
    public static final String APPTAG = "GeofenceDetection";
    public static final String CATEGORY_LOCATION_SERVICES ="com.drarero.android.geofence.CATEGORY_LOCATION_SERVICES";

    // Used to track what type of request is in process
    public enum REQUEST_TYPE {ADD, REMOVE}
    public enum REMOVE_TYPE {INTENT, LIST}

    // Delimiter used in strings
    public static final CharSequence GEOFENCE_ID_DELIMITER = ",";

    public static final float MIN_RADIUS = 1;
    public static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
    public static final String KEY_PREFIX =  "com.drarero.android.geofence.KEY";
    /**
     * Each key is the prefix plus a suffix, e.g. KEY_RADIUS is
     * "com.drarero.android.geofence.KEY_RADIUS".
     */
    public static final String KEY_EXPIRATION_DURATION = KEY_PREFIX + "_EXPIRATION_DURATION";
    public static final String KEY_LATITUDE = KEY_PREFIX + "_LATITUDE";
    public static final String KEY_LONGITUDE = KEY_PREFIX + "_LONGITUDE";
    public static final String KEY_RADIUS = KEY_PREFIX + "_RADIUS";
    public static final String KEY_TRANSITION_TYPE = KEY_PREFIX + "_TRANSITION_TYPE";

    public static final String EXTRA_GEOFENCE_ERROR_REASON = "com.drarero.android.geofence.EXTRA_GEOFENCE_ERROR_REASON";
    public static final String EXTRA_GEOFENCE_ADD_REASON = "com.drarero.android..geofence.EXTRA_GEOFENCE_ADD_REASON";
    public static final String EXTRA_GEOFENCE_REMOVE_REASON = "com.drarero.android.geofence.EXTRA_GEOFENCE_REMOVE_REASON";
    public static final String ACTION_GEOFENCE_TRANSITION = "com.drarero.android.geofence.ACTION_GEOFENCE_TRANSITION";
    public static final String ACTION_GEOFENCE_TRANSITION_ERROR = "com.drarero.android.geofence.ACTION_GEOFENCE_TRANSITION_ERROR";
    public static final String ACTION_CONNECTION_SUCCESS = "com.drarero.android.geofence.ACTION_CONNECTION_SUCCESS";
    public static final String ACTION_GEOFENCES_ADDED = "com.drarero.android.geofence.ACTION_GEOFENCES_ADDED";
    public static final String ACTION_GEOFENCES_REMOVED = "com.drarero.android.geofence.ACTION_GEOFENCES_DELETED";
    public static final String ACTION_GEOFENCE_ERROR = "com.drarero.android.geofence.ACTION_GEOFENCES_ERROR";

    public static final String LAST_GEOFENCE_LOCATION_LATITUDE ="last_geofence_location_latutude";
    public static final String LAST_GEOFENCE_LOCATION_LONGITUDE ="last_geofence_location_longitude";

    /**
     * Valid coordinate bounds in degrees: latitude spans -90 to 90 and longitude -180 to 180.
     */
    public static final double MIN_LATITUDE = -90;
    public static final double MAX_LATITUDE = 90;
    public static final double MIN_LONGITUDE = -180;
    public static final double MAX_LONGITUDE = 180;

    /**
     * Sentinels for unset numbers. -999 lies outside both coordinate ranges above, so it is never
     * mistaken for a real latitude or longitude.
     */
    public static final int INVALID_INT_VALUE = -999;
    public static final long INVALID_LONG_VALUE = -999;
    public static final float INVALID_FLOAT_VALUE = -999;


    /**
     * Returns a new list on each call holding the single id "geofence_id", the same literal
     * isLocationOutsideOfGeofence reads. Changing one without the other breaks their match.
     */
    static public List<String> getGeofenceIds(){
        List<String> geofenceIds = new ArrayList<>();
        geofenceIds.add("geofence_id");
        return geofenceIds;
    }

    /**
     * Returns true only when a geofence is stored and the location lies strictly farther from its
     * center than its radius. With no stored geofence the answer is false, as if inside. Example:
     * radius 100 and distance 150 gives true, while a distance of exactly 100 gives false.
     */
    static public boolean isLocationOutsideOfGeofence(Location location, Context context){
        boolean isLocationOutsideOfGeofence = false;

        SimpleGeofenceStore geofenceStore = new SimpleGeofenceStore(context);
        SimpleGeofence simpleGF = geofenceStore.getGeofence("geofence_id");

        if(simpleGF != null) {
            GFLog.d("GeofenceUtils", "Check if location is outside of geofence:" + simpleGF + " \n ");
            // The provider name only labels the rebuilt center point; distanceTo uses just its
            // latitude and longitude.
            Location gfLocation = new Location(LocationManager.GPS_PROVIDER);
            gfLocation.setLatitude(simpleGF.getLatitude());
            gfLocation.setLongitude(simpleGF.getLongitude());

            GFLog.d("GeofenceUtils", "Recteated geofence location:" + gfLocation);

            float radius = simpleGF.getRadius();
            GFLog.d("GeofenceUtils", "Geofence radius: " + radius);

            // distanceTo returns meters, which are compared directly with the stored radius.
            float distance = gfLocation.distanceTo(location);

            if (distance > radius) {
                isLocationOutsideOfGeofence = true;
            }
        }

        return isLocationOutsideOfGeofence;

    }

}
