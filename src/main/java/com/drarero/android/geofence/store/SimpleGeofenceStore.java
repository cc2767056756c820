package com.drarero.android.geofence.store;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.drarero.android.geofence.model.SimpleGeofence;
import com.drarero.android.geofence.util.GFLog;
import com.drarero.android.placeprops.util.store.IPreferencesEditor;
import com.drarero.android.placeprops.util.store.SettingsStore;

/**
 * Keeps geofences in the preferences, each field under a key made of a prefix, the geofence id and
 * the field name. The library stores a single geofence, under the id "geofence_id".
 */
public class SimpleGeofenceStore extends SettingsStore {

    private static final String KEY_PREFIX = "simple_geofence_";
    private static final String KEY_LATITUDE = "latitude";
    private static final String KEY_LONGITUDE = "longitude";
    private static final String KEY_RADIUS = "radius";
    private static final String KEY_EXPIRATION_DURATION = "expiration_duration";
    private static final String KEY_TRANSITION_TYPE = "transition_type";

    public SimpleGeofenceStore(Context context) {
        super(context);
    }

    /**
     * Returns the stored centre of the "geofence_id" geofence, or null when none is stored.
     */
    public static Location getGeofenceCenter(Context context) {
        SimpleGeofence geofence = new SimpleGeofenceStore(context).getGeofence("geofence_id");
        Location center = null;
        if (geofence != null) {
            center = new Location(LocationManager.GPS_PROVIDER);
            center.setLatitude(geofence.getLatitude());
            center.setLongitude(geofence.getLongitude());
        }
        return center;
    }

    /**
     * Returns null when no geofence is stored under the id.
     */
    public SimpleGeofence getGeofence(String id) {
        // Latitude and longitude are stored as strings to keep full double precision.
        String latitude = mPrefs.getString(getKey(id, KEY_LATITUDE), null);
        String longitude = mPrefs.getString(getKey(id, KEY_LONGITUDE), null);
        if (latitude == null || longitude == null) {
            return null;
        }
        float radius = mPrefs.getFloat(getKey(id, KEY_RADIUS), 0f);
        long expiration = mPrefs.getLong(getKey(id, KEY_EXPIRATION_DURATION), 0);
        int transition = mPrefs.getInt(getKey(id, KEY_TRANSITION_TYPE), 0);
        return new SimpleGeofence(id, Double.valueOf(latitude), Double.valueOf(longitude),
                radius, expiration, transition);
    }

    /**
     * Replaces whatever was stored under the id. Written with commit, so getGeofence sees it as
     * soon as this returns.
     */
    public void setGeofence(String id, SimpleGeofence geofence) {
        GFLog.d(this, "setGeofence:" + geofence);
        IPreferencesEditor editor = mPrefs.edit();
        editor.putString(getKey(id, KEY_LATITUDE), String.valueOf(geofence.getLatitude()));
        editor.putString(getKey(id, KEY_LONGITUDE), String.valueOf(geofence.getLongitude()));
        editor.putFloat(getKey(id, KEY_RADIUS), geofence.getRadius());
        editor.putLong(getKey(id, KEY_EXPIRATION_DURATION), geofence.getExpirationDuration());
        editor.putInt(getKey(id, KEY_TRANSITION_TYPE), geofence.getTransitionType());
        editor.commit();
    }

    public void clearGeofence(String id) {
        GFLog.d(this, "clearGeofence:" + id);
        IPreferencesEditor editor = mPrefs.edit();
        editor.remove(getKey(id, KEY_LATITUDE));
        editor.remove(getKey(id, KEY_LONGITUDE));
        editor.remove(getKey(id, KEY_RADIUS));
        editor.remove(getKey(id, KEY_EXPIRATION_DURATION));
        editor.remove(getKey(id, KEY_TRANSITION_TYPE));
        editor.commit();
    }

    private static String getKey(String id, String field) {
        return KEY_PREFIX + id + "_" + field;
    }
}
