/*
 * Saves the time the device entered airplane mode in the settings store and reads it back, with a
 * default of 0 when nothing has been saved.
 */
package com.drarero.android.placeprops.core.status;

import android.content.Context;

import com.drarero.android.placeprops.util.store.IPreferencesEditor;
import com.drarero.android.placeprops.util.store.SettingsStore;

public class DeviceStatusStore extends SettingsStore {

    private static final String ENTER_OF_AIRPLANE_TIMESTAMP_KEY = "enter_of_airplane_timestamp_key";

    private static final long DEFAULT_ENTER_OF_AIRPLANE_TIMESTAMP_VALUE = 0;

    public DeviceStatusStore(Context context) {
        super(context);
    }

    public long getEnterOfAirplaneTimestamp() {
        // Returns 0 until setEnterOfAirplaneTimestamp has stored a value.
        return getPrefs().getLong(ENTER_OF_AIRPLANE_TIMESTAMP_KEY, DEFAULT_ENTER_OF_AIRPLANE_TIMESTAMP_VALUE);
    }

    /**
     * Stores the timestamp as given, with no range check, replacing any earlier value.
     */
    public void setEnterOfAirplaneTimestamp(long timestamp) {
        IPreferencesEditor editor = getEditor();
        editor.putLong(ENTER_OF_AIRPLANE_TIMESTAMP_KEY, timestamp);
        editor.commit();
    }
}
