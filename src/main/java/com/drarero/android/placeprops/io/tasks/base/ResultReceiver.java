/*
 * Mutable flag telling a task whether it may deliver its result now, where true means RUNNING and
 * false means PAUSED.
 */
package com.drarero.android.placeprops.io.tasks.base;

import com.drarero.android.placeprops.io.tasks.base.interfaces.IResultReceiver;

public class ResultReceiver implements IResultReceiver {

    public static final boolean PAUSED = false;
    public static final boolean RUNNING = true;

    /**
     * Holds RUNNING or PAUSED; BaseAsyncTask creates it as RUNNING.
     */
    private boolean mIsAvailable;

    public ResultReceiver(boolean isAvailable) {
        mIsAvailable = isAvailable;
    }

    @Override
    public void setResultReceiverState(boolean receiverState) {
        mIsAvailable = receiverState;
    }

    @Override
    public boolean getReceiverState() {
        return mIsAvailable;
    }

}
