/*
 * Adapts the context's default SharedPreferences editor to IPreferencesEditor. Put, remove and
 * clear forward to it and return this, so calls chain, and nothing is written until apply or
 * commit.
 */
package com.drarero.android.placeprops.util.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Set;

public class PreferencesEditor implements  IPreferencesEditor {

	private SharedPreferences.Editor mEditor;

	/**
	 * One editor is opened here, and every staged change lives in it until it is written.
	 */
	public PreferencesEditor(Context context) {
		mEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
	}

	@Override
	public void apply() {
		// Writes in the background and reports nothing back.
		mEditor.apply();
	}

	@Override
	public IPreferencesEditor clear() {
		// SharedPreferences applies clear before the other staged puts, whatever order they were
		// called in.
		mEditor.clear();
		return this;
	}

	@Override
	public boolean commit() {
		// Writes synchronously and returns whether the write succeeded.
		return mEditor.commit();
	}

	@Override
	public IPreferencesEditor putBoolean(String key, boolean value) {
		mEditor.putBoolean(key, value);
		return this;
	}

	@Override
	public IPreferencesEditor putFloat(String key, float value) {
		mEditor.putFloat(key, value);
		return this;
	}

	@Override
	public IPreferencesEditor putInt(String key, int value) {
		mEditor.putInt(key, value);
		return this;
	}

	@Override
	public IPreferencesEditor putLong(String key, long value) {
		mEditor.putLong(key, value);
		return this;
	}

	@Override
	public IPreferencesEditor putString(String key, String value) {
		mEditor.putString(key, value);
		return this;
	}

    @Override
    public IPreferencesEditor putStringSet(String key, Set<String> values) {
        mEditor.putStringSet(key, values);
        return this;
    }

	@Override
	public IPreferencesEditor remove(String key) {
		mEditor.remove(key);
		return this;
	}

}
