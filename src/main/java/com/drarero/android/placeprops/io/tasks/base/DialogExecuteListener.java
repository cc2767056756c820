/*
 * ExecuteListener that carries a ProgressDialogWrapper for subclasses, either built from a context
 * or supplied ready-made.
 */
package com.drarero.android.placeprops.io.tasks.base;

import android.content.Context;

import com.drarero.android.placeprops.ui.dialog.ProgressDialogWrapper;

public abstract class DialogExecuteListener<T> extends ExecuteListener<T> {

    private ProgressDialogWrapper mProgresDialogHolder;

    private Context mContext;

    protected DialogExecuteListener(Context context) {
        mContext = context;
        mProgresDialogHolder = new ProgressDialogWrapper(context);
    }

    /**
     * This constructor leaves the context unset, so getContext returns null.
     */
    protected DialogExecuteListener(ProgressDialogWrapper progressDialogWrapper) {
        mProgresDialogHolder = progressDialogWrapper;
    }

    protected ProgressDialogWrapper getDialogHolder() {
        return mProgresDialogHolder;
    }

    protected Context getContext() {
        return mContext;
    }

}
