/*
 * Holds the Context and ITaskHolder that each request subclass passes into every task it creates.
 * Subclasses read them only through the protected getters, and nothing here replaces them after
 * construction.
 */
package com.drarero.android.placeprops.io.tasks.request;

import android.content.Context;

import com.drarero.android.placeprops.io.tasks.base.interfaces.ITaskHolder;

public class BaseGeonoteRequest {

    private Context mContext;
    private ITaskHolder mTaskHolder;

    public BaseGeonoteRequest(Context context, ITaskHolder taskHolder) {
        this.mContext = context;
        this.mTaskHolder = taskHolder;
    }

    protected ITaskHolder getTaskHolder() {
        return mTaskHolder;
    }

    protected Context getContext() {
        return mContext;
    }

}
