package com.drarero.android.placeprops.ar.core;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;

import com.drarero.android.placeprops.ar.core.model.ARData;
import com.drarero.android.placeprops.ar.core.model.IARResultsHandler;
import com.drarero.android.placeprops.ar.util.ARLog;
import com.drarero.android.placeprops.gpapi.GAPIOperationInProgressException;
import com.drarero.android.placeprops.gpapi.GoogleApiServicesOperation;
import com.drarero.android.placeprops.gpapi.IApiClientWrapper;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.DetectedActivity;

import java.util.ArrayList;

/**
 * Helper class for {@link GoogleApiClient} activity recognition updates requests operations.
 * <p/>
 * Actions are not concurrent and must be enqueued to be done one at a time.
 *
 * @see GoogleApiServicesOperation
 */
public class ARRequester extends GoogleApiServicesOperation {

    protected static final String TAG = ARRequester.class.getSimpleName();
    //interval to receive the updates
    private long mSamplingInterval;
    // Store the PendingIntent used to send activity recognition events
    // back to the app
    private PendingIntent mActivityDetectionPendingIntent;
    //class for creating final result from raw data.
    private IARResultsHandler mResultsHandler;
    //receiving the updates sent locally as detected activity broadcasts.
    private ActivityDetectionBroadcastReceiver mBroadcastReceiver;

    public ARRequester(Context context, IApiClientWrapper apiWrapper, IARResultsHandler resultsHandler) {
        super(context, apiWrapper);
        ARLog.d(TAG, "init");
        mResultsHandler = resultsHandler;
        //listen update data
        mBroadcastReceiver = new ActivityDetectionBroadcastReceiver();
    }

    /**
     * Starting the activity recognition updates with specified sampling interval.
     *
     * @param samplingInterval update interval
     * @throws GAPIOperationInProgressException in case another operation is in progress
     */
    public void startUpdates(long samplingInterval)
            throws GAPIOperationInProgressException {

        ARLog.d(TAG, "start");
        ARLog.d(TAG, "start.sampling interval: " + samplingInterval);

        // Kept here because the request is made later in continueExecution, not in this call.
        mSamplingInterval = samplingInterval;

        // Registered before the request so that no ACTIVITY_GENERATED broadcast sent after a
        // successful request is missed. An earlier registration is removed first so the receiver
        // is registered once; stop unregisters it.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mBroadcastReceiver);
        LocalBroadcastManager
                .getInstance(getContext())
                .registerReceiver(
                        mBroadcastReceiver,
                        new IntentFilter(ARAction.ACTIVITY_GENERATED));
        // This runnable only logs. The activity updates request itself is sent from
        // continueExecution.
        performOperation(new Runnable() {
            @Override
            public void run() {
                ARLog.d(TAG, "run");
            }
        });
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected void continueExecution() {
        ARLog.d(TAG, "continueExecution");
        execute(new RemoteTask() {
            @Override
            public void run() throws RemoteException, IllegalStateException {
                PendingResult<Status> operation = requestActivityUpdates();
                operation.setResultCallback(getCallback());
            }
        });
    }

    /**
     * Also disconnects the client shared with ARRemover. After this call the receiver gets no more
     * ACTIVITY_GENERATED broadcasts.
     */
    public void stop() {
        //disconnect external client from api
        getClient().disconnect();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Get a PendingIntent to send with the request to get activity recognition updates. Location
     * Services issues the Intent inside this PendingIntent whenever a activity recognition update
     * occurs.
     *
     * @return A PendingIntent for the IntentService that handles activity recognition updates.
     */
    public PendingIntent getPendingIntent() {
        // Created once and cached, so the request and the later removal pass the same
        // PendingIntent. Request code 0 with FLAG_UPDATE_CURRENT makes repeated creation resolve
        // to the same PendingIntent.
        if (null == mActivityDetectionPendingIntent) {
            // Create an intent for Intent Service
            Intent intent = new Intent(getContext(), DetectedActivitiesIntentService.class);
            // Create a PendingIntent that Location Services uses to issue activity recognition updates.
            mActivityDetectionPendingIntent =
                    PendingIntent.getService(getContext(), 0, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return mActivityDetectionPendingIntent;
    }

    private PendingResult<Status> requestActivityUpdates() throws RemoteException, IllegalStateException {

        // Fails fast instead of handing a disconnected client to the API.
        if (!getClient().isConnected()) {
            throw new IllegalStateException();
        }

        ARLog.d(TAG, "requestActivityUpdates(" + mSamplingInterval + ")");

        // The sampling interval is the detection interval in milliseconds.
        return ActivityRecognition.ActivityRecognitionApi.requestActivityUpdates(
                getClient(), mSamplingInterval, getPendingIntent());
    }

    private ResultCallback<Status> getCallback() {
        return new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {

                Intent intent = new Intent();

                String messageString = status.getStatusMessage();

                intent.addCategory("com.drarero.android.placeprops.ar.CATEGORY_LOCATION_SERVICES");

                ARLog.d(TAG, "onResult.msg:" + messageString);

                if (status.isSuccess()) {
                    ARLog.d(TAG, "onResult.Success");

                    // This only reports the outcome. ActivityRecognitionManager sets its started
                    // state when it receives this broadcast.
                    intent.setAction(ARAction.DETECTION_REQUESTED);
                } else {
                    ARLog.d(TAG, "onResult.Fail");

                    intent.setAction(ARAction.DETECTION_REQUEST_FAIL);
                }

                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                // Ends the operation after the result is broadcast, so the next queued operation
                // starts only afterwards.
                onOperationDone();
            }
        };
    }

    /**
     * Broadcast receiver that receives activity update intents
     * and passes them on when the action is the activity generated one.
     */
    private class ActivityDetectionBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ARLog.d(TAG, "onReceive");
            if (intent != null) {
                String action = intent.getAction();
                if (action != null) {
                    // If the intent contains an update
                    if (ARAction.ACTIVITY_GENERATED.equals(action)) {

                        // The list may be null when the extra is absent. It is passed to ARData
                        // unchanged.
                        ArrayList<DetectedActivity> detectedActivities =
                                intent.getParcelableArrayListExtra(ARAction.Key.ACTIVITY_DATA);

                        DetectedActivity mostProbableActivity = intent
                                .getParcelableExtra(ARAction.Key.MOST_PROBABLE_ACTIVITY);
                        long observationTime = intent.getLongExtra(
                                ARAction.Key.OBSERVATION_TIME,
                                System.currentTimeMillis());
                        // Requires the MOST_PROBABLE_ACTIVITY extra. Without it, this line throws
                        // a NullPointerException.
                        int mostProbableActivityType = mostProbableActivity
                                .getType();
                        int confidence = mostProbableActivity.getConfidence();

                        ARLog.d(TAG, "onReceive.onARDataChanged");

                        ARData activityData = new ARData(detectedActivities, mostProbableActivityType, confidence, observationTime);

                        // LocalBroadcastManager delivers on the main thread, so the handler is
                        // called there.
                        mResultsHandler.onARDataChanged(activityData);
                    }
                }
            }
        }
    }
}
