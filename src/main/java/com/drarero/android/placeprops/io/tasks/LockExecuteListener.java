/*
 * Adds to ExecuteListener a lock-version flag that callers set and subclasses read.
 */
package com.drarero.android.placeprops.io.tasks;

import com.drarero.android.placeprops.io.tasks.base.ExecuteListener;

public abstract class LockExecuteListener<T> extends ExecuteListener<T> {

    private boolean mIsLockVersion;

    protected boolean isLockVersion() {
        return mIsLockVersion;
    }

    public void setLockVersionState(boolean isLockVersion) {
        mIsLockVersion = isLockVersion;
    }

}
