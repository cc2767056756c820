/*
 * Saves a single roaming flag in the settings store and logs each write; it reports false until a
 * value has been saved.
 */
package com.drarero.android.placeprops.core.status;

import android.content.Context;

import com.drarero.android.placeprops.util.store.IPreferencesEditor;
import com.drarero.android.placeprops.util.store.SettingsStore;
import com.drarero.android.placeprops.utils.DrareroLog;

public class RoamingStatusStore extends SettingsStore {

    private static final String TAG = RoamingStatusStore.class.getSimpleName();

    private static final boolean DEFAULT_ROAMING_STATE = false;

    private static final String IS_ROAMING_ACTIVE_KEY = "is_roaming_active";

    public RoamingStatusStore(Context context) {
        super(context);
    }

    /**
     * Reads the stored flag, not the live network state.
     */
    public boolean isRoamingActive() {
        return getPrefs().getBoolean(IS_ROAMING_ACTIVE_KEY, DEFAULT_ROAMING_STATE);
    }

    /**
     * Overwrites any previous value; a repeated call with the same flag still logs and writes.
     */
    public void setRoamingState(boolean isActive) {
        DrareroLog.d(TAG, "setRoamingState(isActive:" + isActive + ")");
        IPreferencesEditor editor = getEditor();
        editor.putBoolean(IS_ROAMING_ACTIVE_KEY, isActive);
        editor.commit();
    }
}
