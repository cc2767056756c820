package com.drarero.android.placeprops.util.store;

import android.content.Context;

public class CommonSettingsStore extends SettingsStore {

    /**
     * The int default is widened to long by getLong and is returned only while no value is stored
     * under the key.
     */
    private static final int DEFAULT_GPS_ATTEMPT_DURATION = 25;
    private static final String GPS_ATTEMPT_DURATION = "gps_attempt_duration_key";

    public CommonSettingsStore(Context ctx) {
        super(ctx);
    }

    /**
     * Set the interval of the attempt duration at which the app should make
     * location requests to the device GPS
     */
    public void setGpsAttemptDuration(long intervalInMs) {
        // commit is used rather than apply, and its result is not checked.
        getEditor().putLong(GPS_ATTEMPT_DURATION, intervalInMs).commit();
    }

    /**
     * Get the interval of the attempt duration at which the app should make
     * location requests to the device GPS
     * @return the stored duration, or the default if none is stored
     */
    public long getGpsAttemptDuration() {
        return getPrefs().getLong(GPS_ATTEMPT_DURATION, DEFAULT_GPS_ATTEMPT_DURATION);
    }

}
