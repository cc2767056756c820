/*
 * Runs one Play services operation at a time over a shared client wrapper. performOperation marks
 * it busy, arms a 50-second timeout that resets it, runs the caller's task and asks the wrapper to
 * connect. The resulting onConnected starts continueExecution once per attempt. Steps wrapped in
 * execute send RemoteException or IllegalStateException to onGFError, which rebuilds the client so
 * a fresh onConnected runs continueExecution again, until the attempt limit is reached.
 * onOperationDone, the timeout or giving up all clear the busy state.
 */
package com.drarero.android.placeprops.gpapi;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Base class for Google Play Services API operation
 * 
 */
public abstract class GoogleApiServicesOperation implements IApiClientUser {
    /**
     * Checked with <= against a counter that starts at 0. Failures at counts 0 to 3 each trigger a
     * rebuild, so there are four retries, and the fifth failure gives up.
     */
    public static final int MAX_OPERATION_ATTEMPTS = 3;
    /**
     * In milliseconds: the operation can stay busy for 50 seconds before mCleanTask forces a
     * reset.
     */
    private static final long OPERATION_EXECUTE_TIME = 50000;

    /**
     * Remote API task definition
     * 
     */
    public interface RemoteTask {
        void run() throws RemoteException, IllegalStateException;
    }

    /**
     * Set once continueExecution starts for the current attempt, so a repeated onConnected does
     * not run it twice.
     */
    private volatile boolean mIsExecutionContinued;
    private Context mContext;
    private IApiClientWrapper mHolder;
    private volatile boolean mInProgress;
    private String mReason;
    
    private int mCurrentOperationAttempts;
    
    private Handler mHandler;
    
    private Runnable mCleanTask = new Runnable() {
        @Override
        public void run() {
            GAPILog.d(getTag(), "CleanTask.run");
            reset();
        }
    };

    /**
     * Constructs instance
     */
    public GoogleApiServicesOperation(Context context, IApiClientWrapper holder) {
        GAPILog.d(getTag(), "Init..");
        // The no-argument Handler binds to the constructing thread's Looper. The constructor must
        // therefore run on a thread that has one, and mCleanTask later runs on that thread.
        mHandler = new Handler();
        mContext = context;
        mHolder = holder;
        reset();
    }

    @Override
    public void onConnected(Bundle bundle) {
        if (!mIsExecutionContinued && mInProgress) {
            GAPILog.d(getTag(), "Connected");
            mIsExecutionContinued = true;
            continueExecution();
        }
    }

    /**
     * Suspension and failure are only logged. The operation stays busy until the timeout resets
     * it.
     */
    @Override
    public void onConnectionSuspended(int clause) {
        GAPILog.e(getTag(), "onConnectionSuspended: " + clause);
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        GAPILog.e(getTag(), "onConnectionFailed: " + result.getErrorCode());
    }

    /**
     * Executes operation. If current operation is in the progress then
     * {@code GAPIOperationInProgressException} is thrown
     * 
     * @throws GAPIOperationInProgressException
     */
    protected void performOperation(Runnable task)
            throws GAPIOperationInProgressException {

        if (mInProgress) {
            GAPILog.d(getTag(), "performOperation.Busy");
            throw new GAPIOperationInProgressException();
        }

        GAPILog.d(getTag(), "performOperation");

        // The timeout is armed and mInProgress set before requestConnection, because
        // requestConnection calls onConnected synchronously when the client is already connected,
        // and onConnected ignores an operation that is not in progress.
        mHandler.postDelayed(mCleanTask, OPERATION_EXECUTE_TIME);
        mInProgress = true;
        task.run();
        mHolder.requestConnection();
    }

    /**
     * Call to execute some action with handling non critical exceptions
     */
    protected void execute(RemoteTask task) {
        try {
            GAPILog.d(getTag(), "execute");
            task.run();
        } catch (RemoteException e) {
            GAPILog.e(getTag(), "execute.RE");
            GAPILog.e(getTag(), e);
            onGFError(e);
        } catch (IllegalStateException e) {
            GAPILog.e(getTag(), "execute.SE");
            GAPILog.e(getTag(), e);
            onGFError(e);
        }
    }

    private void onGFError(Exception e) {
        GAPILog.e(getTag(), "onGFError");
        if (mCurrentOperationAttempts <= MAX_OPERATION_ATTEMPTS) {
            GAPILog.e(getTag(), "onGFError.rebuild client.Trying again");
            // operation has failed. Trying again
            mCurrentOperationAttempts++;
            // Clearing this flag lets the onConnected raised by the rebuilt client's connect run
            // continueExecution again.
            mIsExecutionContinued = false;
            getHolder().rebuildClient();
        } else {
            GAPILog.e(getTag(), "onGFError.Max operation attempts reached");
            // Passing null removes every pending callback and message on this handler, which
            // cancels the timeout before the reset.
            mHandler.removeCallbacksAndMessages(null);
            reset();
        }
    }
    
    /**
     * Call when operation is done.
     * 
     */
    protected void onOperationDone() {
        GAPILog.d(getTag(), "onOperationDone");
        mHandler.removeCallbacksAndMessages(null);
        reset();
    }

    /**
     * Handles the execution of operation tasks
     * 
     */
    protected abstract void continueExecution();

    /**
     * Optionally you can set some {@code reason} for the operation. It is
     * only set while no operation is in progress.
     */
    public void setReason(String reason) {
        GAPILog.d(getTag(), "setReason:" + reason);
        // reset clears the reason, so a reason set before performOperation lasts until the
        // operation is done, times out or gives up.
        if (!mInProgress) {
            mReason = reason;
            GAPILog.d(getTag(), "Reason set");
        }
    }

    /**
     * Returns the {@code Reason}. See {@link #setReason(String)}
     */
    public String getReason() {
        return mReason;
    }

    protected GoogleApiClient getClient() {
        return mHolder.getApiClient();
    }

    /**
     * Returns the holder of the api client object.
     */
    protected IApiClientWrapper getHolder() {
        return mHolder;
    }

    protected Context getContext() {
        return mContext;
    }

    protected abstract String getTag();

    protected void reset() {
        mInProgress = false;
        mCurrentOperationAttempts = 0;
        mIsExecutionContinued = false;
        mReason = "";
    }
}
