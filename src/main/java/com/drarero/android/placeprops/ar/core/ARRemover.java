package com.drarero.android.placeprops.ar.core;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;

import com.drarero.android.placeprops.ar.util.ARLog;
import com.drarero.android.placeprops.gpapi.GAPIOperationInProgressException;
import com.drarero.android.placeprops.gpapi.GoogleApiServicesOperation;
import com.drarero.android.placeprops.gpapi.IApiClientWrapper;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.ActivityRecognition;

/**
 * Helper class for {@link GoogleApiClient} activity recognition updates remove operations.
 * <p/>
 * Actions are not concurrent and must be enqueued to be done one at a time.
 *
 * @see GoogleApiServicesOperation
 */
public class ARRemover extends GoogleApiServicesOperation {

    protected static final String TAG = ARRemover.class.getSimpleName();
    //PendingIntent provider.
    private ARRequester mRequester;
    //flag to indicate that this operation was called by auto reset process.
    private boolean mIsStartRequired;
    //interface to communicate with external objects.
    private IARRemoveListener mListener;

    public ARRemover(Context context, IApiClientWrapper apiWrapper, ARRequester requester) {
        super(context, apiWrapper);
        ARLog.d(TAG, "init");
        mRequester = requester;
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected void continueExecution() {
        ARLog.d(TAG, "continueExecution");

        // Issues the removal. The result arrives later in getCallback, which ends the operation.
        execute(new RemoteTask() {
            @Override
            public void run() throws RemoteException, IllegalStateException {
                PendingResult<Status> operation = cancelUpdates();
                operation.setResultCallback(getCallback());
            }
        });
    }

    @Override
    protected void reset() {
        super.reset();
        // Clears the restart flag as well, so a plain stop after a reset does not start updates
        // again.
        mIsStartRequired = false;
    }

    /**
     * Sets the listener to communicate with.
     *
     * @param listener to communicate with.
     */
    public void setListener(IARRemoveListener listener) {
        mListener = listener;
    }

    /**
     * Fired when detection removal is confirmed.
     */
    public void onDetectionRemoved() {
        // With no listener set, the flag is kept until reset or until a later removal reaches a
        // listener.
        if (mListener != null) {
            mListener.onARRemoved(mIsStartRequired);
            mIsStartRequired = false;
        }
    }

    /**
     * Restarting the ar updates.
     *
     * @throws GAPIOperationInProgressException in case another operation is in progress
     */
    public void restartUpdates() throws GAPIOperationInProgressException {
        ARLog.d(TAG, "restartUpdates");
        // Set before stopping so the removal callback sees it and the listener starts updates
        // again.
        mIsStartRequired = true;

        stopUpdates();
    }

    /**
     * Stopping the ar updates.
     *
     * @throws GAPIOperationInProgressException in case another operation is in progress
     */
    public void stopUpdates() throws GAPIOperationInProgressException {
        ARLog.d(TAG, "stopUpdates");
        performOperation(new Runnable() {
            @Override
            public void run() {
                ARLog.d(TAG, "run");
                mRequester.stop();
                getClient().disconnect();
            }
        });
    }

    private PendingResult<Status> cancelUpdates() throws RemoteException, IllegalStateException {
        // Removal cannot be issued without a connection. Clearing the flag stops a restart from
        // following this failed attempt.
        if (!getClient().isConnected()) {
            //return with fail and drop the flag.
            mIsStartRequired = false;
            throw new IllegalStateException();
        }

        // Removal matches on the PendingIntent, so it must be the same one that ARRequester used
        // for the request.
        return ActivityRecognition.ActivityRecognitionApi.removeActivityUpdates(
                getClient(), mRequester.getPendingIntent());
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

                    intent.setAction(ARAction.DETECTION_REMOVED);
                    // The listener runs before DETECTION_REMOVED is broadcast, so any restart
                    // request is issued before receivers hear of the removal.
                    onDetectionRemoved();
                } else {
                    ARLog.d(TAG, "onResult.Fail");

                    intent.setAction(ARAction.DETECTION_REMOVE_FAIL);
                }

                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                // Ends the operation only after the result is published. Operations run one at a
                // time, so the next one waits for this.
                onOperationDone();
            }
        };
    }

    /**
     * Interface to receive notifications when ar updates are removed.
     */
    public interface IARRemoveListener {

        /**
         * Fired when updates removed.
         *
         * @param isStartRequired flag to indicate that auto re/start attempt should be done.
         */
        void onARRemoved(boolean isStartRequired);
    }
}
