/*
 * Keeps the current ARData as one Gson-serialized JSON string in preferences, with its context
 * from ContextWrapper.getContext(). set overwrites the string, and get parses it back or builds a
 * fresh default when nothing is stored.
 */
package com.drarero.android.placeprops.ar.store;

import android.text.TextUtils;

import com.drarero.android.placeprops.ar.core.model.ARData;
import com.drarero.android.placeprops.ar.util.ARLog;
import com.drarero.android.placeprops.util.log.ContextWrapper;
import com.drarero.android.placeprops.util.store.SettingsStore;
import com.google.android.gms.location.DetectedActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

public class CurrentARDataStore extends SettingsStore {
    private static final String TAG = CurrentARDataStore.class.getSimpleName();

    public static final String AR_DATA_STORE = "ar_data_store";
    /**
     * Built once in the static block with default Gson settings and shared by all instances.
     */
    private static Gson GSON;



    static {
        final GsonBuilder gsonBuilder = new GsonBuilder();
        GSON = gsonBuilder.create();

    }

    public CurrentARDataStore() {
        super(ContextWrapper.getContext());
    }

    public void set(final ARData arData) {
        final String arDataJson = GSON.toJson(arData);
        ARLog.d(TAG, "set(" + arDataJson + ")");
        getEditor().putString(AR_DATA_STORE, arDataJson).apply();
    }

    public ARData get() {
        // A missing key reads as an empty string and takes the default branch.
        final String arDataJson = getPrefs().getString(AR_DATA_STORE, "");
        final ARData data;
        if (!TextUtils.isEmpty(arDataJson)) {

            ARLog.d(TAG, "get.generate.saved");
            // A stored string that is not valid JSON for ARData makes Gson throw here.
            data = GSON.fromJson(arDataJson, ARData.class);

        } else {
            ARLog.d(TAG, "get.generate.new");
            // The default holds one UNKNOWN activity at level 100 and is built with type UNKNOWN,
            // level 100 and the current time. It is returned but not saved, so each call before
            // the first set builds a new one.
            final List<DetectedActivity> activities = new ArrayList<>();
            final DetectedActivity detectedActivity = new DetectedActivity(DetectedActivity.UNKNOWN,
                    ARSettings.MAX_ACTIVITY_CONFIDENCE_LEVEL);
            activities.add(detectedActivity);
            data = new ARData(activities, DetectedActivity.UNKNOWN,
                    ARSettings.MAX_ACTIVITY_CONFIDENCE_LEVEL, System.currentTimeMillis());
        }
        ARLog.d(TAG, "get:" + data);
        return data;
    }
}
