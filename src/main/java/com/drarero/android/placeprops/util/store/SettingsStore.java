/*
 * Base class for settings stores. It keeps the context and a preferences wrapper obtained once in
 * the constructor, and subclasses read through getPrefs and write through getEditor.
 */
package com.drarero.android.placeprops.util.store;

import android.content.Context;

public class SettingsStore {

    protected final IPreferencesWrapper mPrefs;
    private Context mContext;

    public SettingsStore(Context ctx) {
        mPrefs = PreferencesWrapper.getInstance(ctx);
        mContext = ctx;
    }

    protected Context getContext() {
        return mContext;
    }

    protected IPreferencesWrapper getPrefs() {
        return mPrefs;
    }

    protected IPreferencesEditor getEditor() {
        // A new edit call is made on the wrapper each time.
        return mPrefs.edit();
    }

}
