package com.drarero.android.placeprops.ar.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.drarero.android.placeprops.ar.R;
import com.drarero.android.placeprops.ar.core.model.IARResultsHandler;
import com.drarero.android.placeprops.ar.store.ARSettings;
import com.drarero.android.placeprops.ar.util.ARLog;
import com.drarero.android.placeprops.ar.util.ARUnAvailableException;
import com.drarero.android.placeprops.gpapi.GAPIOperationInProgressException;
import com.drarero.android.placeprops.gpapi.GPLSUtil;

/**
 * API for ActivityRecognition use.
 */
public class ActivityRecognitionManager extends ARApiClientWrapper {

    private static final String TAG = ActivityRecognitionManager.class.getSimpleName();
    //to receive request and remove results and restart requests
    private BroadcastReceiver mReceiver;
    //to receive updates requests
    private ARRequester mARRequester;
    //to remove updates
    private ARRemover mARRemover;
    //interval to receive the updates
    private ARSettings mSettings;
    //handle the data to form final result
    private IARResultsHandler mResultsHandler;
    //handler to post received actions
    private Handler mHandler;
    //Whether updates are being received or not.
    private volatile boolean mIsStarted;

    /**
     * Gets whether the app is currently listening to activity recognition updates or not.
     *
     * @return true if updates are being received, false otherwise
     */
    public boolean isStarted() {
        return mIsStarted;
    }

    private void setStarted(boolean isStarted) {
        ARLog.d(TAG, "setStarted(" + isStarted + ")");
        mIsStarted = isStarted;
    }

    public ActivityRecognitionManager(final Context context, IARResultsHandler resHandler) {
        super(context);

        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    final String action = intent.getAction();
                        // Handled on mHandler's thread. Every received action, a restart included,
                        // is followed by ACTIVITY_STATE_CHANGED.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onActionReceived(action);
                                //notify listeners about ar changes
                                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(ARAction.ACTIVITY_STATE_CHANGED));
                            }
                        });
                }
            }
        };

        // Assigned after the receiver is created but before it is registered below, so it is set
        // whenever onReceive runs. Handler() binds to the constructing thread's Looper, so the
        // constructor must run on a Looper thread.
        mHandler = new Handler();
        mSettings = new ARSettings(context);
        mResultsHandler = resHandler;

        //creating updates requester
        mARRequester = new ARRequester(context, this,  mResultsHandler);
        // Requester and remover both use this wrapper as their API client and are registered as
        // its users.
        addUser(mARRequester); //listen to API client wrapper

        //creating updates remover
        mARRemover = new ARRemover(context, this, mARRequester);
        mARRemover.setListener(new ARRemover.IARRemoveListener() {
            @Override
            public void onARRemoved(boolean isStartRequired) {
                // True only when the removal came from ARRemover.restartUpdates.
                if (isStartRequired) {
                    try {
                        ARLog.d(TAG, "reset attempt");
                        startUpdates();
                    } catch (ARUnAvailableException e) {
                        ARLog.e(TAG, e);
                        e.printStackTrace();
                    } catch (GAPIOperationInProgressException e) {
                        ARLog.e(TAG, e);
                        e.printStackTrace();
                    }
                }
            }
        });
        addUser(mARRemover); //listen to API client wrapper

        // Create a new Intent filter for the broadcast receiver
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(ARAction.RESTART);
        iFilter.addAction(ARAction.DETECTION_REMOVED);
        iFilter.addAction(ARAction.DETECTION_REMOVE_FAIL);
        iFilter.addAction(ARAction.DETECTION_REQUESTED);
        iFilter.addAction(ARAction.DETECTION_REQUEST_FAIL);
        LocalBroadcastManager.getInstance(context).registerReceiver(mReceiver, iFilter);

    }

    /**
     * Starts activity recognition updates with the stored sampling interval.
     *
     * @throws GAPIOperationInProgressException in case another operation is in progress
     */
    public void startUpdates() throws ARUnAvailableException, GAPIOperationInProgressException {

        if (!GPLSUtil.isAvailable(getContext())) {
            ARLog.d(TAG, "start.gpls not available");
            throw new ARUnAvailableException(getContext().getString(R.string.gpls_not_available));
        }

        // The guard stops a second request. The flag is set before the request completes, and the
        // result broadcast later confirms or clears it.
        if (!isStarted()) {
            ARLog.d(TAG, "start");
            setStarted(Boolean.TRUE);
            mARRequester.startUpdates(mSettings.getARSamplingInterval());
        } else {
            ARLog.d(TAG, "start.already started");
        }
    }

    /**
     * Stops receiving updates from the GoogleApiClient.
     *
     * @throws GAPIOperationInProgressException in case another operation is in progress
     */
    public void stopUpdates() throws ARUnAvailableException, GAPIOperationInProgressException {

        if (!GPLSUtil.isAvailable(getContext())) {
            ARLog.d(TAG, "stop. gpls not available");
            throw new ARUnAvailableException(getContext().getString(R.string.gpls_not_available));
        }

        // The flag is cleared before the removal completes. DETECTION_REMOVED later confirms it,
        // and DETECTION_REMOVE_FAIL sets it true again.
        if (isStarted()) {
            ARLog.d(TAG, "stop");
            setStarted(Boolean.FALSE);
            mARRemover.stopUpdates();
        } else {
            ARLog.d(TAG, "stop. not started");
        }
    }

    /**
     * Fired to do reset for remove and re/start.
     */
    private void restartUpdates() throws ARUnAvailableException, GAPIOperationInProgressException {
        ARLog.d(TAG, "restartUpdates");
        // Unlike startUpdates, this has no isStarted check, so a RESTART always sends a new
        // request.
        if (GPLSUtil.isAvailable(getContext())) {
            ARLog.d(TAG, "startUpdates");

            setStarted(Boolean.TRUE);
            mARRequester.startUpdates(mSettings.getARSamplingInterval());

        } else {
            ARLog.d(TAG, "restartUpdates. gpls not availabe");
            throw new ARUnAvailableException(getContext().getString(R.string.gpls_not_available));
        }
    }

    /**
     * Fired when new broadcast received.
     *
     */
    private void onActionReceived(String action) {

        ARLog.d(TAG, "onActionReceived:" + action);

        if (ARAction.RESTART.equals(action)) {
            try {
                restartUpdates();
            } catch (ARUnAvailableException e) {
                ARLog.e(TAG, e);
            } catch (GAPIOperationInProgressException e) {
                ARLog.e(TAG, e);
            }
            return;
        }

        if (ARAction.DETECTION_REMOVED.equals(action)) {
            //updates removed, so not started
            setStarted(Boolean.FALSE);
            return;
        }

        if (ARAction.DETECTION_REQUESTED.equals(action)) {
            //updates requested, so started
            setStarted(Boolean.TRUE);
            return;
        }

        // A failed removal leaves updates running, so they stay started.
        if (ARAction.DETECTION_REMOVE_FAIL.equals(action)) {
            setStarted(Boolean.TRUE);
            return;
        }

        if (ARAction.DETECTION_REQUEST_FAIL.equals(action)) {
            //a failed request sets state to not started
            setStarted(Boolean.FALSE);
            return;
        }
    }
}
