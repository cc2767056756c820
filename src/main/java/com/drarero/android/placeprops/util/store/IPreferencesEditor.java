/*
 * Declares a chainable editor that mirrors SharedPreferences.Editor. Put, remove and clear return
 * the editor, while apply and commit write the staged changes.
 */
package com.drarero.android.placeprops.util.store;

import java.util.Set;

public interface IPreferencesEditor {
	IPreferencesEditor putBoolean(String key, boolean value);
	IPreferencesEditor putFloat(String key, float value);
	IPreferencesEditor putInt(String key, int value);
	IPreferencesEditor putLong(String key, long value);
	IPreferencesEditor putString(String key, String value);
	IPreferencesEditor putStringSet(String key, Set<String> stringSet);
	IPreferencesEditor remove(String key);
	IPreferencesEditor clear();
	void apply();
	boolean commit();
}
