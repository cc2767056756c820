/*
 * No-op base for task listeners, so subclasses override only the callbacks they need. It also
 * keeps the success flag that BaseAsyncTask.setExecuteState copies in, starting as failed.
 */
package com.drarero.android.placeprops.io.tasks.base;

import com.drarero.android.placeprops.io.tasks.base.interfaces.IExecuteListener;

public abstract class ExecuteListener<T> implements IExecuteListener<T> {

    /**
     * Stays FAIL unless the task reports success, so an unsuccessful run needs no extra call.
     */
    private boolean mTaskExecutionState = BaseAsyncTask.DEFAULT_TASK_STATE;

    protected boolean isTaskSuccessfullyExecuted() {
        return mTaskExecutionState;
    }

    public void setTaskExecutionState(boolean executionState) {
        mTaskExecutionState = executionState;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onExecute(T data) {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

}
