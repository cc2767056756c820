package com.drarero.android.placeprops.ar.core;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.drarero.android.placeprops.ar.util.ARLog;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

import java.util.ArrayList;

/**
 * IntentService for handling incoming activity recognition results and broadcasting them locally.
 */
public class DetectedActivitiesIntentService extends IntentService {
    private static final String TAG = DetectedActivitiesIntentService.class.getSimpleName();
    protected static final String NAME = "activity-detection-intent-service";

    /**
     * IntentService queues intents and handles them one at a time on a single worker thread with
     * this name, so onHandleIntent never runs concurrently with itself.
     */
    public DetectedActivitiesIntentService() {
        // Use NAME to name the worker thread.
        super(NAME);
    }

    /**
     * Called when a new activity detection update is available.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        ARLog.d(TAG, "onHandleIntent");

        // If the intent contains an update.
        if (intent != null) {
            // Get the update.
            ActivityRecognitionResult result = ActivityRecognitionResult.extractResult(intent);
            // extractResult yields null when the intent carries no recognition result; such
            // intents are dropped without a broadcast.
            if (result != null) {
                DetectedActivity mostProbableActivity = result.getMostProbableActivity();
                ARLog.d(TAG, "onHandleIntent.Most probable: " + mostProbableActivity.getType());
                // Get the list of the probable activities associated with the current state of the
                // device. Each activity is associated with a confidence level, which is an int between
                // 0 and 100.
                long currentTimestamp = result.getTime();
                // Receivers must register for this exact action string on LocalBroadcastManager.
                // The broadcast stays inside this process.
                final Intent arDataChangedintent = new Intent("com.drarero.android.placeprops.ar.core.ACTIVITY_GENERATED");
                // Copied into an ArrayList because the extra needs a concrete list type; receivers
                // read it back under "activity_data".
                ArrayList<DetectedActivity> detectedActivities = new ArrayList<>(result.getProbableActivities());
                arDataChangedintent.putExtra("activity_data", detectedActivities);
                // add the most probable activity
                arDataChangedintent.putExtra("most_probable_activity", result.getMostProbableActivity());
                // add the timestamp of current observation
                arDataChangedintent.putExtra("observation_time", currentTimestamp);

                LocalBroadcastManager.getInstance(this)
                        .sendBroadcast(arDataChangedintent);
            }
        }
    }
}
