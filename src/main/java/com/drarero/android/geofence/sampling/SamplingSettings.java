/*
 * Reads and writes GPS sampling settings in the inherited preferences: an on/off state, attempts
 * per sample, the duration of one GPS attempt in milliseconds, and the interval between samples in
 * seconds. Getters raise stored values to fixed minimums, while setters ignore values below them.
 * Attempt duration and interval are checked against each other so that one attempt fits within the
 * interval minus one second. Because of that check, the order in which the two are changed
 * matters.
 */
package com.drarero.android.geofence.sampling;

import com.drarero.android.geofence.GeofenceApplication;
import com.drarero.android.geofence.util.GFLog;
import com.drarero.android.placeprops.util.store.IPreferencesEditor;
import com.drarero.android.placeprops.util.store.SettingsStore;

public class SamplingSettings extends SettingsStore {
	
	private static final String TAG = SamplingSettings.class.getSimpleName();

    private static final String STATE_KEY ="gps_request_state";
    private static final boolean DEFAULT_STATE = false;

    private static final String GPS_REQUEST_COUNT_KEY = "gps_request_count_key";
	public static final int DEFAULT_GPS_REQUEST_COUNT = 1;
    /**
     * The minimum equals the default, so getAttemptsCount never returns less than 1.
     */
    public static final int MINIMUM_GPS_REQUEST_COUNT = DEFAULT_GPS_REQUEST_COUNT;

    private static final String SAMPLING_GPS_ATTEMPT_DURATION_KEY = "sampling_gps_attempt_duration_key";
    /**
     * Milliseconds, whereas the sampling interval below is in seconds.
     */
    public static final long DEFAULT_GPS_ATTEMPT_DURATION = 20 * 1000; // 20 sec
    public static final long MINIMUM_GPS_ATTEMPT_DURATION = 5 * 1000; // 5 sec

    private static final String SAMPLING_INTERVAL_KEY = "sampling_interval_key";
    /**
     * Seconds; a stored value below 30 reads back as 30.
     */
    public static final int MINIMUM_SAMPLING_INTERVAL = 30; // 30 sec
    public static final int DEFAULT_SAMPLING_INTERVAL = 60 * 1; // 60 sec

	public SamplingSettings() {
        // Uses the application-wide context from GeofenceApplication, so callers need no Context
        // of their own.
        super(GeofenceApplication.getContext());
        GFLog.d(TAG, "Init...");
    }

	public boolean isEnabled(){
	    return mPrefs.getBoolean(STATE_KEY, DEFAULT_STATE);
	}

    public int getAttemptsCount() {
        int count = mPrefs.getInt(GPS_REQUEST_COUNT_KEY, DEFAULT_GPS_REQUEST_COUNT);

        // Raises values stored elsewhere; for example, a stored 0 reads as 1.
        if (count < MINIMUM_GPS_REQUEST_COUNT) {
            count = MINIMUM_GPS_REQUEST_COUNT;
        }

        return count;
    }

    public long getAttemptDuration() {
        long attemptDuration = mPrefs.getLong(SAMPLING_GPS_ATTEMPT_DURATION_KEY, DEFAULT_GPS_ATTEMPT_DURATION);

        if (attemptDuration < MINIMUM_GPS_ATTEMPT_DURATION) {
            attemptDuration = MINIMUM_GPS_ATTEMPT_DURATION;
        }

        return attemptDuration;
    }

    public int getInterval() {
        int interval = mPrefs.getInt(SAMPLING_INTERVAL_KEY, DEFAULT_SAMPLING_INTERVAL);

        if (interval < MINIMUM_SAMPLING_INTERVAL) {
            interval = MINIMUM_SAMPLING_INTERVAL;
        }

        return interval;
    }

	public synchronized void changeState(boolean state) {
        GFLog.d(TAG, "Change state:" + state);

        IPreferencesEditor editor = mPrefs.edit();
        editor.putBoolean(STATE_KEY, state);
        editor.commit();
	}

    public synchronized void storeAttemptsCount(int count) {
        // Counts below one are ignored rather than raised, and there is no upper bound.
        if (count < MINIMUM_GPS_REQUEST_COUNT) return;

        GFLog.d(TAG, "storeAttemptsCount(" + count + ")");

        IPreferencesEditor editor = mPrefs.edit();
        editor.putInt(GPS_REQUEST_COUNT_KEY, count);
        editor.commit();
    }

    /**
     * To raise both values, set the interval first; otherwise a longer duration is rejected
     * against the old interval and silently not saved.
     */
    public synchronized void setAttemptDuration(long durationInMs) {
        if (durationInMs < MINIMUM_GPS_ATTEMPT_DURATION) return;

        // Example: with a 60 s interval, durations up to 59,000 ms pass, while 60,000 is rejected
        // and the old value kept.
        if (!isValidAttemptDuration(durationInMs)) return;

        GFLog.d(TAG, "setAttemptDuration(" + durationInMs + ")");

        IPreferencesEditor editor = mPrefs.edit();
        editor.putLong(SAMPLING_GPS_ATTEMPT_DURATION_KEY, durationInMs);
        editor.commit();
    }

    public synchronized void setSamplingInterval(int intervalInSeconds) {
        if (intervalInSeconds < MINIMUM_SAMPLING_INTERVAL) return;

        // Example: with a 40,000 ms attempt duration, 30 s is rejected because 29,000 < 40,000,
        // while 41 s is accepted because 40,000 >= 40,000.
        if (!isValidSamplingInterval(intervalInSeconds)) return;

        GFLog.d(TAG, "setInterval(" + intervalInSeconds + ")");

        IPreferencesEditor editor = mPrefs.edit();
        editor.putInt(SAMPLING_INTERVAL_KEY, intervalInSeconds);
        editor.commit();
    }

    private boolean isValidSamplingInterval(int intervalInSeconds) {
        // Uses the raised stored duration, so a missing value counts as 20,000 ms.
        long gpsAttemptDuration = getAttemptDuration();
        // One second is taken off the interval. Multiplying by 1000L does the product in long.
        long intervalAfterFailInMs = (intervalInSeconds - 1) * 1000L;

        return (intervalAfterFailInMs >= gpsAttemptDuration);
    }

    private boolean isValidAttemptDuration(long durationInMs) {
        // Uses the raised stored interval, so a missing value counts as 60 s, allowing up to
        // 59,000 ms.
        int interval = getInterval();
        long intervalAfterFailInMs = (interval - 1) * 1000L;

        return (intervalAfterFailInMs >= durationInMs);
    }
}
