/*
 * Stores two user choices in the settings store: whether the app may be brought to the foreground
 * (default true) and an integer map type (default 1).
 */
package com.drarero.android.placeprops.core.status;

import android.content.Context;

import com.drarero.android.placeprops.util.store.SettingsStore;

public class UserActionSettingsStore extends SettingsStore {

    private static final String IS_BRING_APP_ON_FOREGROUND_ENABLED = "is_bring_app_on_foreground_enabled";

    private static final String MAP_TYPE = "map_type";

    private static final boolean DEFAULT_APP_ON_FOREGROUND_ACTON_STATE = true;

    public UserActionSettingsStore(Context context) {
        super(context);
    }

    public void setSwitchAppToFGState(boolean isSwitchAppToFGEnabled) {
        getEditor().putBoolean(IS_BRING_APP_ON_FOREGROUND_ENABLED, isSwitchAppToFGEnabled).apply();
    }

    public boolean isAppToFGStateEnabled() {
        // Returns true until setSwitchAppToFGState has saved a value.
        return getPrefs().getBoolean(IS_BRING_APP_ON_FOREGROUND_ENABLED, DEFAULT_APP_ON_FOREGROUND_ACTON_STATE);
    }

    public void setMapType(int type) {
        getEditor().putInt(MAP_TYPE, type).commit();
    }

    public int getMapType() {
        // Returns whatever int setMapType saved, unchecked, or 1 if none was saved.
        return getPrefs().getInt(MAP_TYPE, 1);
    }

}
