/*
 * AsyncTask base that registers itself with an optional task holder when it starts, forwards
 * lifecycle events to an ExecuteListener, and holds back its result while paused. onPostExecute
 * delivers at once when the receiver is RUNNING, otherwise it stores the result and resume
 * delivers it later. mIsResultHandled ensures onExecute fires at most once, and the task removes
 * itself from the holder after delivery or cancellation.
 */
package com.drarero.android.placeprops.io.tasks.base;

import android.os.AsyncTask;

import com.drarero.android.placeprops.io.tasks.base.interfaces.IBlockedTask;
import com.drarero.android.placeprops.io.tasks.base.interfaces.ITaskHolder;

public abstract class BaseAsyncTask<T, U, V> extends AsyncTask<T, U, V> implements IBlockedTask {

    public static final boolean SUCCESS = true;
    public static final boolean FAIL = false;

    /**
     * Tasks start as failed, so subclasses must call setExecuteState(SUCCESS) to report success.
     */
    public static final boolean DEFAULT_TASK_STATE = FAIL;

    private ITaskHolder mTasksHolder;
    /**
     * Starts RUNNING, so a task that is never paused delivers its result straight from
     * onPostExecute.
     */
    private ResultReceiver mResultReceiver = new ResultReceiver(ResultReceiver.RUNNING);
    private ExecuteListener<V> mListener;
    /**
     * Holds a result that finished while paused until resume delivers it.
     */
    private V mResult;

    private boolean mIsTaskExecuted;
    private boolean mIsResultHandled;
    private boolean mIsExecutedSuccessfully;

    public BaseAsyncTask(ExecuteListener<V> Listener, ITaskHolder containerHolder) {
        mTasksHolder = containerHolder;
        mListener = Listener;
        mIsExecutedSuccessfully = DEFAULT_TASK_STATE;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        mListener.onCancel();
        if (mTasksHolder != null) {
            // Removal comes after onCancel, so the listener is notified while the task is still
            // registered.
            mTasksHolder.removeTask(this);
        }
    }

    @Override
    protected void onPostExecute(V result) {
        super.onPostExecute(result);
        setTaskExecuted();
        // Example: pause, then the work finishes, so the result is stored in mResult; a later
        // resume finds it executed and unhandled and delivers it.
        if (mResultReceiver.getReceiverState() == ResultReceiver.RUNNING && !mIsResultHandled) {
            mIsResultHandled = true;
            mListener.onExecute(result);
            if (mTasksHolder != null) {
                mTasksHolder.removeTask(this);
            }
        } else {
            mResult = result;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mTasksHolder != null) {
            // Registering here, on the UI thread before the work begins, lets the holder pause and
            // resume the task while it runs.
            mTasksHolder.addTask(this);
        }
        mListener.onStart();
    }

    @Override
    protected void onProgressUpdate(U... values) {
        super.onProgressUpdate(values);
    }

    @Override
    public void pause() {
        mResultReceiver.setResultReceiverState(ResultReceiver.PAUSED);
        mListener.onPause();
    }

    @Override
    public void resume() {
        mResultReceiver.setResultReceiverState(ResultReceiver.RUNNING);
        mListener.onResume();
        // isTaskExecuted keeps a resume that arrives before the work finishes from delivering a
        // null result; onPostExecute delivers in that case.
        if (mResultReceiver.getReceiverState() == ResultReceiver.RUNNING && !mIsResultHandled && isTaskExecuted()) {
            mIsResultHandled = true;
            mListener.onExecute(mResult);
            if (mTasksHolder != null) {
                mTasksHolder.removeTask(this);
            }
        }
    }

    private void setTaskExecuted() {
        mIsTaskExecuted = true;
    }

    private boolean isTaskExecuted() {
        return mIsTaskExecuted;
    }

    /**
     * Called from response callbacks inside doInBackground; it also copies the state to the
     * listener so onExecute can check isTaskSuccessfullyExecuted.
     */
    protected void setExecuteState(boolean executeState) {
        mIsExecutedSuccessfully = executeState;
        mListener.setTaskExecutionState(executeState);
    }

    public boolean getExecuteState() {
        return mIsExecutedSuccessfully;
    }

}
