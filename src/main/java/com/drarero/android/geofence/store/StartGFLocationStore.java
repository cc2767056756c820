/*
 * Holds the location at which geofencing was started, spread across eight keys with a start_gf
 * prefix in the settings store, and rebuilds it as a new Location on read. The layout matches the
 * last-GPS store but uses its own keys, so the two never overwrite each other. Coordinates and
 * altitude are stored as decimal strings and parsed with Double.valueOf, keeping their double
 * values; accuracy, bearing and speed are floats and time is a long.
 */
package com.drarero.android.geofence.store;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.drarero.android.geofence.util.GFLog;
import com.drarero.android.placeprops.util.store.IPreferencesEditor;
import com.drarero.android.placeprops.util.store.SettingsStore;

public class StartGFLocationStore extends SettingsStore {
    /**
     * Fallbacks for absent keys; the string defaults feed Double.valueOf, which parses "0" to 0.0.
     */
    private static final float START_GF_SPEED_DEFAULT_VALUE = 0f;
    private static final float START_GF_BEARING_DEFAULT_VALUE = 0f;
    private static final float START_GF_ACCURACY_DEFAULT_VALUE = 0f;
    private static final long START_GF_TIME_DEFAULT_VALUE = 0;
    private static final String START_GF_ALTITUDE_DEFAULT_VALUE = "0";
    private static final String START_GF_LOCATION_LATITUDE_DEFAULT_VALUE = "0";
    private static final String START_GF_LOCATION_LONGITUDE_DEFAULT_VALUE = "0";
    private static final String START_GF_LOCATION_PROVIDER_DEFAULT_VALUE = "";

    /**
     * These strings are the persisted key names; renaming one leaves values written under the old
     * name unread.
     */
    private static final String START_GF_LOCATION_LATITUDE = "start_gf_location_latitude";
    private static final String START_GF_LOCATION_LONGITUDE = "start_gf_location_longitude";
    private static final String START_GF_LOCATION_PROVIDER = "start_gf_location_provider";
    private static final String START_GF_ACCURACY = "start_gf_location_accuracy";
    private static final String START_GF_ALTITUDE = "start_gf_location_altitude";
    private static final String START_GF_BEARING = "start_gf_location_bearing";
    private static final String START_GF_SPEED = "start_gf_location_speed";
    private static final String START_GF_TIME = "start_gf_location_time";

    public StartGFLocationStore(Context context) {
        super(context);
    }


    /**
     * @return last stored Location, when Geofecing mode was activated
     */
    public Location getLastStoredGFStartLocation() {
        // Never returns null: with nothing stored the result is a Location at 0, 0 with altitude
        // 0, time 0 and an empty provider, so callers cannot tell from it alone whether a start
        // point was ever saved.
        final double lat = Double.valueOf(mPrefs.getString(START_GF_LOCATION_LATITUDE, START_GF_LOCATION_LATITUDE_DEFAULT_VALUE));
        final double lng = Double.valueOf(mPrefs.getString(START_GF_LOCATION_LONGITUDE, START_GF_LOCATION_LONGITUDE_DEFAULT_VALUE));
        final String provider = mPrefs.getString(START_GF_LOCATION_PROVIDER, START_GF_LOCATION_PROVIDER_DEFAULT_VALUE);
        final float accuracy = mPrefs.getFloat(START_GF_ACCURACY, START_GF_ACCURACY_DEFAULT_VALUE);
        final double altitude = Double.valueOf(mPrefs.getString(START_GF_ALTITUDE, START_GF_ALTITUDE_DEFAULT_VALUE));
        final float bearing = mPrefs.getFloat(START_GF_BEARING, START_GF_BEARING_DEFAULT_VALUE);
        final float speed = mPrefs.getFloat(START_GF_SPEED, START_GF_SPEED_DEFAULT_VALUE);
        final long time = mPrefs.getLong(START_GF_TIME, START_GF_TIME_DEFAULT_VALUE);

        // Built fresh on each call with the stored provider name; changing the returned object
        // does not alter the stored values.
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
     * Removes last stored  Location, when geofencing start location.
     */
    public void removeLastStoredGFStartLocation() {
        GFLog.d(this, "Removing stored GF Start location");
        final IPreferencesEditor editor = mPrefs.edit();
        // Clears every key storeLastGFStartLocation writes, so the next read returns the 0, 0
        // default location.
        editor.remove(START_GF_LOCATION_LATITUDE);
        editor.remove(START_GF_LOCATION_LONGITUDE);
        editor.remove(START_GF_LOCATION_PROVIDER);
        editor.remove(START_GF_ACCURACY);
        editor.remove(START_GF_ALTITUDE);
        editor.remove(START_GF_BEARING);
        editor.remove(START_GF_SPEED);
        editor.remove(START_GF_TIME);
        editor.apply();
    }


    /**
     * Stores Location when geofencing mode is active
     *
     * @param location geofencing start Location.
     */
    public void storeLastGFStartLocation(final Location location) {
        GFLog.d(this, "Store GF Start location: " + location);
        final IPreferencesEditor editor = mPrefs.edit();

        // A null or empty provider is stored as the empty string, matching the getter's default
        // for a missing key.
        editor.putString(START_GF_LOCATION_PROVIDER, TextUtils.isEmpty(location.getProvider()) ? "" : location.getProvider());
        // String.valueOf keeps the full decimal form of the double, so the coordinate is read back
        // without being narrowed to a float.
        editor.putString(START_GF_LOCATION_LATITUDE, String.valueOf(location.getLatitude()));
        editor.putString(START_GF_LOCATION_LONGITUDE, String.valueOf(location.getLongitude()));
        editor.putFloat(START_GF_ACCURACY, location.getAccuracy());
        editor.putString(START_GF_ALTITUDE, String.valueOf(location.getAltitude()));
        editor.putFloat(START_GF_BEARING, location.getBearing());
        editor.putFloat(START_GF_SPEED, location.getSpeed());
        // This is the fix's own timestamp from Location.getTime(), not the moment geofencing began
        // or the value was stored.
        editor.putLong(START_GF_TIME, location.getTime());

        // All eight puts go through this one editor and a single apply, so a store always rewrites
        // the whole start point rather than some of its fields.
        editor.apply();
    }
}
