/*
 * Reads and writes geofencing parameters in the settings store: a radius as a float, an enabled
 * flag and a delay kept in milliseconds. Getters fall back to a radius of 500, enabled true and a
 * delay of 300000 ms when a key is absent, and each setter is synchronized and writes its own key
 * in a separate edit.
 */
package com.drarero.android.geofence.store;

import android.content.Context;

import com.drarero.android.placeprops.util.store.IPreferencesEditor;
import com.drarero.android.placeprops.util.store.SettingsStore;

public class GeofenceSettings extends SettingsStore {
    public static final float DEFAULT_SLC_RANGE = 500;
    public static final long DEFAULT_SLC_DELAY = 300000;
    private static final boolean DEFAULT_GEOFENCING_STATE = true;
    private static final String SLC_RANGE_KEY = "slc_range_key";
    private static final String SLC_ENABLED_KEY = "slc_enabled_key";
    private static final String SLC_DELAY_KEY = "slc_delay_key";

    public GeofenceSettings(final Context context) {
        super(context);
    }

    public float getGeofenceRadius() {
        return mPrefs.getFloat(SLC_RANGE_KEY, DEFAULT_SLC_RANGE);
    }

    public boolean isGeofencingEnabled() {
        return mPrefs.getBoolean(SLC_ENABLED_KEY, DEFAULT_GEOFENCING_STATE);
    }

    public long getGeofenceTimeInMs() {
        return mPrefs.getLong(SLC_DELAY_KEY, DEFAULT_SLC_DELAY);
    }

    /**
     * Integer division truncates: the default 300000 ms gives 5, and a stored 90000 ms gives 1.
     */
    public long getGeofenceTimeInMinutes() {
        return mPrefs.getLong(SLC_DELAY_KEY, DEFAULT_SLC_DELAY) / (60 * 1000);
    }


    /**
     * Writes the delay and then the range as two separate edits; the delay argument is in minutes,
     * as setSLCDelay expects.
     */
    public synchronized void storeGFSettings(final boolean isEnabled, final float slcRange, final long slcDelay) {
        setSLCDelay(slcDelay);
        setSLCRange(slcRange);
    }


    public synchronized void setSLCStatus(final boolean isEnabled) {
        final IPreferencesEditor editor = mPrefs.edit();
        editor.putBoolean(SLC_ENABLED_KEY, isEnabled);
        editor.apply();
    }

    public synchronized void setSLCRange(final float radius) {
        final IPreferencesEditor editor = mPrefs.edit();
        editor.putFloat(SLC_RANGE_KEY, radius);
        editor.apply();
    }

    /**
     * Takes minutes and stores milliseconds, so setSLCDelay(5) stores 300000, which
     * getGeofenceTimeInMs returns unchanged. A value already in milliseconds would be multiplied a
     * second time.
     */
    public synchronized void setSLCDelay(long slcDelay) {
        final IPreferencesEditor editor = mPrefs.edit();
        editor.putLong(SLC_DELAY_KEY, 60000 * slcDelay);
        editor.apply();
    }
}
