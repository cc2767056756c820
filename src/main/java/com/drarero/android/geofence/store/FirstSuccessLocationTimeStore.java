/*
 * Persists a single timestamp for the first successful location fix in the inherited settings
 * store, with calls to read, clear and write it. The getter returns 0 when the key is absent or
 * was removed.
 */
package com.drarero.android.geofence.store;

import android.content.Context;

import com.drarero.android.geofence.util.GFLog;
import com.drarero.android.placeprops.util.store.IPreferencesEditor;
import com.drarero.android.placeprops.util.store.SettingsStore;

/**
 *
 * Stores time of first location
 *
 */
public class FirstSuccessLocationTimeStore extends SettingsStore {
    private static final long FIRST_SUCCESS_LOCATION_TIME_DEFAULT_VALUE = 0L;
    /**
     * The spelling here is the name already on disk; changing it would make earlier stored values
     * unreachable.
     */
    private static final String FIRST_SUCCESS_LOCATION_TIME = "first_sucess_location_time";

    public FirstSuccessLocationTimeStore(final Context context) {
        super(context);
    }


    public long getFirstSuccessLocationTime() {
        return mPrefs.getLong(FIRST_SUCCESS_LOCATION_TIME, FIRST_SUCCESS_LOCATION_TIME_DEFAULT_VALUE);
    }


    public void removeFirstSuccessLocationTime() {
        GFLog.d(this, "remove first success location time");
        final IPreferencesEditor editor = mPrefs.edit();
        editor.remove(FIRST_SUCCESS_LOCATION_TIME);
        editor.apply();
    }

    /**
     * Replaces any earlier value unconditionally, so "first" holds only if callers write once and
     * remove before writing again.
     */
    public void storeFirstSuccessLocationTime(long locationTime) {
        GFLog.d(this, "set first success location time" + locationTime);
        final IPreferencesEditor editor = mPrefs.edit();
        editor.putLong(FIRST_SUCCESS_LOCATION_TIME, locationTime);
        editor.apply();
    }
}
