/*
 * Persists a single boolean mock GPS flag in the settings store. It reads false until setMockState
 * stores a value, and the setter is synchronized on the instance.
 */
package com.drarero.android.geofence.store;

import android.content.Context;

import com.drarero.android.placeprops.util.store.IPreferencesEditor;
import com.drarero.android.placeprops.util.store.SettingsStore;

/**
 * Stores state for MockGPS status
 */

public class MockStateStore extends SettingsStore {
    private static final String MOCK_ENABLED = "is_mock_enabled_key";
    private static final boolean DEFAULT_MOCK_STATE = false;

    public MockStateStore(final Context context) {
        super(context);
    }


    public boolean isMockEnabled() {
        return mPrefs.getBoolean(MOCK_ENABLED, DEFAULT_MOCK_STATE);
    }

    public synchronized void setMockState(final boolean isEnabled) {
        final IPreferencesEditor editor = mPrefs.edit();
        editor.putBoolean(MOCK_ENABLED, isEnabled);
        editor.apply();
    }
}
