/*
 * Persists activity-recognition settings and the last selected activity as key-value pairs,
 * through the editor and preferences that SettingsStore provides. Each single-value setter gets an
 * editor, writes one key and applies it. setActivity writes every field of an ISelectedActivity
 * with one apply, and getActivity rebuilds a SelectedActivity from the same keys, using a default
 * for any key never written. The per-flag setters, setMovementStarted/Ended and onGFRegistered
 * write keys that setActivity also writes, so the last write wins.
 */
package com.drarero.android.placeprops.ar.store;

import android.content.Context;

import com.drarero.android.placeprops.ar.core.model.ISelectedActivity;
import com.drarero.android.placeprops.ar.core.model.SelectedActivity;
import com.drarero.android.placeprops.ar.util.ARLog;
import com.drarero.android.placeprops.util.store.IPreferencesEditor;
import com.drarero.android.placeprops.util.store.SettingsStore;
import com.google.android.gms.location.DetectedActivity;

public class ARSettings extends SettingsStore {
    public static final String TAG = ARSettings.class.getSimpleName();
    /**
     * Full confidence, used as the level of default UNKNOWN activities in SelectedActivity,
     * SActivity and CurrentARDataStore.
     */
    public static final int MAX_ACTIVITY_CONFIDENCE_LEVEL = 100;

    public static final int DEFAULT_AR_TYPE = DetectedActivity.UNKNOWN;
    public static final int DEFAULT_AR_ORDER = 8;
    public static final int DEFAULT_AR_PREV_TYPE = DetectedActivity.UNKNOWN;
    
    public static final boolean DEFAULT_AR_GF_REMOVING_STATE = Boolean.TRUE;
    public static final boolean DEFAULT_GF_REMOVE_ACTION_SENT_STATE = Boolean.FALSE;
    public static final boolean DEFAULT_MOVEMENT_STARTED_STATE = Boolean.FALSE;
    public static final boolean DEFAULT_MOVEMENT_ENDED_STATE = Boolean.FALSE;
    public static final boolean DEFAULT_M_TO_S_ACTION_SENT = Boolean.FALSE;
    public static final boolean DEFAULT_S_TO_M_ACTION_SENT = Boolean.FALSE;

    /**
     * Five seconds in milliseconds, returned by getARSamplingInterval until a value is stored.
     */
    public static final long DEFAULT_AR_SAMPLING_INTERVAL = 1000*5;
    /**
     * Thirty seconds in milliseconds, returned by getARHysteresisThreshold until a value is
     * stored.
     */
    public static final long DEFAULT_AR_HYSTERESIS_THRESHOLD = 1000*30;

    /**
     * The stored key string differs from the constant's name. Changing any of these strings makes
     * reads fall back to defaults for values saved under the old string.
     */
    public static final String IS_GF_REMOVING_ENABLED_KEY = "is_enabled";
    public static final String IS_GF_REMOVE_ACTION_SENT_KEY = "is_gf_remove_action_sent_key";
    public static final String IS_MOVEMENT_TO_STATIONARY_SENT_KEY = "is_movement_to_stationary_action_sent_key";
    public static final String IS_STATIONARY_TO_MOVEMENT_ACTION_SENT_KEY = "is_stationary_to_movement_action_sent_key";
    public static final String IS_FIRST = "is_first";
    public static final String IS_MOVEMENT_STARTED = "is_movement_started";
    public static final String IS_MOVEMENT_ENDED = "is_movement_ended";
    public static final String ACTIVITY_LEVEL = "activity_level";
    public static final String ACTIVITY_ORDER = "activity_order";
    public static final String ACTIVITY_TYPE = "activity_type";
    public static final String ACTIVITY_TIMESTAMP = "activity_timestamp";
    public static final String AR_SAMPLING_INTERVAL = "activity_sampling_interval";
    public static final String AR_HYSTERESIS_THRESHOLD = "ar_hysteresis_threshhold";
    public static final String PREVIOUS_ACTIVITY_TYPE = "previous_activity_type";


    public ARSettings(Context context) {
        super(context);
    }

    /**
     * Stored as given, in milliseconds; getARHysteresisThreshold returns it, or 30,000 before any
     * call.
     */
    public void setARHysteresisThreshold(final long thresholdInMs) {
        ARLog.d(TAG, "setARThreshold(" + thresholdInMs + ")");
        getEditor().putLong(AR_HYSTERESIS_THRESHOLD, thresholdInMs).apply();
    }

    public void setARGFRemoveActionSent(final boolean isSent) {
        ARLog.d(TAG, "setARGFRemovingEnabled(" + isSent + ")");
        getEditor().putBoolean(IS_GF_REMOVE_ACTION_SENT_KEY, isSent).apply();
    }
    
    public void setARGFRemovingEnabled(final boolean isEnabled) {
        ARLog.d(TAG, "setARGFRemovingEnabled(" + isEnabled + ")");
        getEditor().putBoolean(IS_GF_REMOVING_ENABLED_KEY, isEnabled).apply();
    }

    public void setMtoSActionSent(final boolean isSent) {
        getEditor().putBoolean(IS_MOVEMENT_TO_STATIONARY_SENT_KEY, isSent).apply();
    }
    public void setStoMActionSent(final boolean isSent) {
        getEditor().putBoolean(IS_STATIONARY_TO_MOVEMENT_ACTION_SENT_KEY, isSent).apply();
    }

    public void setAsNotFirstAR() {
        getEditor().putBoolean(IS_FIRST, Boolean.FALSE).apply();
    }

    /**
     * False when never written; setActivity also writes this key, from isMToSActionSent.
     */
    public boolean isMtoSActionSent() {
        return getPrefs().getBoolean(IS_MOVEMENT_TO_STATIONARY_SENT_KEY, Boolean.FALSE);
    }
    public boolean isARGFRemoveActionSent() {
        return getPrefs().getBoolean(IS_GF_REMOVE_ACTION_SENT_KEY, Boolean.FALSE);
    }
    
    public boolean isStoMActionSent() {
        return getPrefs().getBoolean(IS_STATIONARY_TO_MOVEMENT_ACTION_SENT_KEY, Boolean.FALSE);
    }

    /**
     * Reports true until setAsNotFirstAR has stored false, including when nothing has been stored
     * yet.
     */
    public boolean isFirstAR() {
        return getPrefs().getBoolean(IS_FIRST, Boolean.TRUE);
    }

    public void setAsFirstAR() {
        getEditor().putBoolean(IS_FIRST, Boolean.TRUE).apply();
    }

    /**
     * Defaults to true when never set, unlike the sent flags, which default to false.
     */
    public boolean isGFRemovingEnabled() {
        return getPrefs().getBoolean(IS_GF_REMOVING_ENABLED_KEY, DEFAULT_AR_GF_REMOVING_STATE);
    }

    public long getARHysteresisThreshold() {
        return getPrefs().getLong(AR_HYSTERESIS_THRESHOLD, DEFAULT_AR_HYSTERESIS_THRESHOLD);
    }

    /**
     * A null activity is only logged, and the stored values stay as they were. All ten values go
     * through one editor and are applied together in one apply call. The category is not stored
     * because getActivity recomputes it from the type.
     */
    public void setActivity(final ISelectedActivity activity) {
        ARLog.d(TAG, "setActivity:" + activity);
        if (null != activity) {
            final IPreferencesEditor editor = getEditor();
            editor.putInt(ACTIVITY_LEVEL, activity.getLevel());
            editor.putInt(ACTIVITY_ORDER, activity.getOrder());
            editor.putInt(ACTIVITY_TYPE, activity.getType());
            editor.putLong(ACTIVITY_TIMESTAMP, activity.getTimestamp());
            editor.putInt(PREVIOUS_ACTIVITY_TYPE, activity.getPrevType());
            editor.putBoolean(IS_MOVEMENT_STARTED, activity.isMovementStarted());
            editor.putBoolean(IS_MOVEMENT_ENDED, activity.isMovementEnded());
            editor.putBoolean(IS_MOVEMENT_TO_STATIONARY_SENT_KEY, activity.isMToSActionSent());
            editor.putBoolean(IS_STATIONARY_TO_MOVEMENT_ACTION_SENT_KEY, activity.isSToMActionSent());
            editor.putBoolean(IS_GF_REMOVE_ACTION_SENT_KEY, activity.isARGFRemoveActionSent());
            editor.apply();
        }
    }

    /**
     * With nothing stored, this gives UNKNOWN at level 100, order 8, previous type UNKNOWN and all
     * flags false, with the timestamp set to now, so getElapsedMs starts near zero. The three sent
     * flags are set after construction because the constructor does not take them.
     */
    public SelectedActivity getActivity() {
        final int level = getPrefs().getInt(ACTIVITY_LEVEL, MAX_ACTIVITY_CONFIDENCE_LEVEL);
        final int order = getPrefs().getInt(ACTIVITY_ORDER, DEFAULT_AR_ORDER);
        final int type = getPrefs().getInt(ACTIVITY_TYPE, DEFAULT_AR_TYPE);
        final long timestamp = getPrefs().getLong(ACTIVITY_TIMESTAMP, System.currentTimeMillis());
        final int previousType = getPrefs().getInt(PREVIOUS_ACTIVITY_TYPE, DEFAULT_AR_PREV_TYPE);
        final boolean isMovementStarted = getPrefs().getBoolean(IS_MOVEMENT_STARTED, DEFAULT_MOVEMENT_STARTED_STATE);
        final boolean isMovementEnded = getPrefs().getBoolean(IS_MOVEMENT_ENDED, DEFAULT_MOVEMENT_ENDED_STATE);
        final boolean isGFRemoveActionSent = getPrefs().getBoolean(IS_GF_REMOVE_ACTION_SENT_KEY, DEFAULT_GF_REMOVE_ACTION_SENT_STATE);
        final boolean isMtoSActionSent = getPrefs().getBoolean(IS_MOVEMENT_TO_STATIONARY_SENT_KEY, DEFAULT_M_TO_S_ACTION_SENT);
        final boolean isStoMActionSent = getPrefs().getBoolean(IS_STATIONARY_TO_MOVEMENT_ACTION_SENT_KEY, DEFAULT_S_TO_M_ACTION_SENT);

        final SelectedActivity activity = new SelectedActivity(type, level, order, previousType, timestamp, isMovementStarted, isMovementEnded);
        activity.setARGFRemoveActionSent(isGFRemoveActionSent);
        activity.setMToSActionSent(isMtoSActionSent);
        activity.setSToMActionSent(isStoMActionSent);
        ARLog.d(TAG, "getActivity" + activity);
        return activity;
    }

    public void setMovementStarted(boolean isMovementStarted) {
        ARLog.d(TAG, "setMovementStarted(" + isMovementStarted + ")");
        getEditor().putBoolean(IS_MOVEMENT_STARTED, isMovementStarted).apply();
    }
    public void setMovementEnded(boolean isMovementEnded) {
        ARLog.d(TAG, "setMovementEnded(" + isMovementEnded + ")");
        getEditor().putBoolean(IS_MOVEMENT_ENDED, isMovementEnded).apply();
    }
    
    /**
     * Stored exactly as passed, in milliseconds, with no unit conversion.
     */
    public void setARSampling(final long arSamplingIntervalInMs) {
        getEditor().putLong(AR_SAMPLING_INTERVAL, arSamplingIntervalInMs).apply();
    }

    public long getARSamplingInterval() {
        return getPrefs().getLong(AR_SAMPLING_INTERVAL, DEFAULT_AR_SAMPLING_INTERVAL);
    }

    /**
     * Marks a new start for the stored activity. The timestamp becomes now, and the
     * stationary-to-movement and remove-action sent flags are cleared, while the
     * movement-to-stationary flag keeps its value. Each of the three writes is applied on its own.
     */
    public void onGFRegistered() {
        ARLog.d(TAG, "onGFRegistered");
        getEditor().putLong(ACTIVITY_TIMESTAMP, System.currentTimeMillis()).apply();
        getEditor().putBoolean(IS_STATIONARY_TO_MOVEMENT_ACTION_SENT_KEY, Boolean.FALSE).apply();
        getEditor().putBoolean(IS_GF_REMOVE_ACTION_SENT_KEY, Boolean.FALSE).apply();
    }
}
