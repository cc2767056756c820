/*
 * Persists a single timestamp for the first failed location fix in the settings store inherited
 * from SettingsStore, with calls to write, clear and read it. The getter returns 0 both when
 * nothing is stored and after a remove, so a stored 0 looks the same as no value.
 */
package com.drarero.android.geofence.store;

import android.content.Context;

import com.drarero.android.geofence.util.GFLog;
import com.drarero.android.placeprops.util.store.IPreferencesEditor;
import com.drarero.android.placeprops.util.store.SettingsStore;

/**
 * Time of first location failure.
 *
 */
public class FirstLocationFailTimeStore extends SettingsStore {
    private static final long FIRST_FAILED_LOCATION_FIX_TIME_DEFAULT_VALUE = 0L;
    /**
     * This string is the persisted key name; renaming it leaves any value already saved under the
     * old name unread.
     */
    private static final String FIRST_FAILED_LOCATION_FIX_TIME = "first_failed_location_time";

    public FirstLocationFailTimeStore(final Context context) {
        super(context);
    }


    /**
     * Overwrites whatever was stored before; nothing here checks for an earlier value, so the
     * caller decides which failure counts as the first.
     */
    public void storeFirstFailedLocationTime(long locationTime) {
        GFLog.d(this, "set first failed location time" + locationTime);
        final IPreferencesEditor editor = mPrefs.edit();
        editor.putLong(FIRST_FAILED_LOCATION_FIX_TIME, locationTime);
        editor.apply();
    }


    public void removeFirstFailedLocationTime() {
        GFLog.d(this, "remove first failed location time");
        final IPreferencesEditor editor = mPrefs.edit();
        editor.remove(FIRST_FAILED_LOCATION_FIX_TIME);
        editor.apply();
    }

    public long getFirstFailedLocationTime() {
        return mPrefs.getLong(FIRST_FAILED_LOCATION_FIX_TIME, FIRST_FAILED_LOCATION_FIX_TIME_DEFAULT_VALUE);
    }
}
