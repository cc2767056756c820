/*
 * Saves the fields of one android Location under eight separate keys in the settings store and
 * rebuilds a new Location from them on read. Latitude, longitude and altitude go in as decimal
 * strings and come back through Double.valueOf, so their double values are kept; accuracy, bearing
 * and speed are stored as floats and time as a long. Storing, reading and removing are independent
 * calls: a store writes all eight keys through one editor, and a remove clears all eight through
 * one editor.
 */
package com.drarero.android.geofence.store;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.drarero.android.geofence.util.GFLog;
import com.drarero.android.placeprops.util.store.IPreferencesEditor;
import com.drarero.android.placeprops.util.store.SettingsStore;

/**
 * Last GPS location.
 */
public class LastGPSLocationStore extends SettingsStore {

    /**
     * Fallbacks the getter uses for each absent key; the coordinate and altitude defaults are
     * strings because those fields are kept as text.
     */
    private static final float LAST_SPEED_DEFAULT_VALUE = 0f;
    private static final float LAST_BEARING_DEFAULT_VALUE = 0f;
    private static final float LAST_ACCURACY_DEFAULT_VALUE = 0f;
    private static final long LAST_TIME_DEFAULT_VALUE = 0;
    private static final String LAST_ALTITUDE_DEFAULT_VALUE = "0";
    private static final String LAST_LOCATION_LATITUDE_DEFAULT_VALUE = "0";
    private static final String LAST_LOCATION_LONGITUDE_DEFAULT_VALUE = "0";
    private static final String LAST_LOCATION_PROVIDER_DEFAULT_VALUE = "";

    /**
     * These strings are the persisted key names; renaming one leaves values written under the old
     * name unread.
     */
    private static final String LAST_LOCATION_LATITUDE = "last_gps_location_latitude";
    private static final String LAST_LOCATION_LONGITUDE = "last_gps_location_longitude";
    private static final String LAST_LOCATION_PROVIDER = "last_gps_location_provider";
    private static final String LAST_LOCATION_ACCURACY = "last_gps_location_accuracy";
    private static final String LAST_LOCATION_ALTITUDE = "last_gps_location_altitude";
    private static final String LAST_LOCATION_BEARING = "last_gps_location_bearing";
    private static final String LAST_LOCATION_SPEED = "last_gps_location_speed";
    private static final String LAST_LOCATION_TIME = "last_gps_location_time";

    public LastGPSLocationStore(Context context) {
        super(context);
    }


    /**
     * @return last stored Location
     */
    public Location getLastGPSLocation() {
        // Never returns null: with nothing stored the result is a Location at 0, 0 with altitude
        // 0, time 0 and an empty provider, so the result alone does not show whether a fix was
        // ever saved.
        final double lat = Double.valueOf(mPrefs.getString(LAST_LOCATION_LATITUDE, LAST_LOCATION_LATITUDE_DEFAULT_VALUE));
        final double lng = Double.valueOf(mPrefs.getString(LAST_LOCATION_LONGITUDE, LAST_LOCATION_LONGITUDE_DEFAULT_VALUE));
        final String provider = mPrefs.getString(LAST_LOCATION_PROVIDER, LAST_LOCATION_PROVIDER_DEFAULT_VALUE);
        final float accuracy = mPrefs.getFloat(LAST_LOCATION_ACCURACY, LAST_ACCURACY_DEFAULT_VALUE);
        final double altitude = Double.valueOf(mPrefs.getString(LAST_LOCATION_ALTITUDE, LAST_ALTITUDE_DEFAULT_VALUE));
        final float bearing = mPrefs.getFloat(LAST_LOCATION_BEARING, LAST_BEARING_DEFAULT_VALUE);
        final float speed = mPrefs.getFloat(LAST_LOCATION_SPEED, LAST_SPEED_DEFAULT_VALUE);
        final long time = mPrefs.getLong(LAST_LOCATION_TIME, LAST_TIME_DEFAULT_VALUE);

        // A new object is built on every call, so changing the returned Location does not alter
        // what is stored.
        final Location lastLocation = new Location(provider);

        lastLocation.setLatitude(lat);
        lastLocation.setLongitude(lng);
        lastLocation.setAccuracy(accuracy);
        lastLocation.setAltitude(altitude);
        lastLocation.setBearing(bearing);
        lastLocation.setSpeed(speed);
        lastLocation.setTime(time);

        return lastLocation;
    }

    /**
     * Removes last stored GPS location.
     */
    public void removeLastGPSLocation() {
        GFLog.d(this, "Removing last stored GPS location");
        final IPreferencesEditor editor = mPrefs.edit();
        // Clears every key storeLastGPSLocation writes, so the next read returns the 0, 0 default
        // location.
        editor.remove(LAST_LOCATION_LATITUDE);
        editor.remove(LAST_LOCATION_LONGITUDE);
        editor.remove(LAST_LOCATION_PROVIDER);
        editor.remove(LAST_LOCATION_ACCURACY);
        editor.remove(LAST_LOCATION_ALTITUDE);
        editor.remove(LAST_LOCATION_BEARING);
        editor.remove(LAST_LOCATION_SPEED);
        editor.remove(LAST_LOCATION_TIME);
        editor.apply();
    }

    /**
     * Stores Last GPS Location
     *
     * @param location last GPS Location.
     */
    public void storeLastGPSLocation(Location location) {
        GFLog.d(this, "Store last GPS location: " + location);
        final IPreferencesEditor editor = mPrefs.edit();

        // A null or empty provider is stored as the empty string, the same value the getter uses
        // when the key is absent.
        editor.putString(LAST_LOCATION_PROVIDER, TextUtils.isEmpty(location.getProvider()) ? "" : location.getProvider());
        // String.valueOf writes the full decimal form of the double, so the coordinate comes back
        // without being narrowed to a float the way accuracy, bearing and speed are.
        editor.putString(LAST_LOCATION_LATITUDE, String.valueOf(location.getLatitude()));
        editor.putString(LAST_LOCATION_LONGITUDE, String.valueOf(location.getLongitude()));
        editor.putFloat(LAST_LOCATION_ACCURACY, location.getAccuracy());
        editor.putString(LAST_LOCATION_ALTITUDE, String.valueOf(location.getAltitude()));
        editor.putFloat(LAST_LOCATION_BEARING, location.getBearing());
        editor.putFloat(LAST_LOCATION_SPEED, location.getSpeed());
        // This is the fix's own timestamp from Location.getTime(), not the moment it was stored.
        editor.putLong(LAST_LOCATION_TIME, location.getTime());

        editor.apply();
    }
}
