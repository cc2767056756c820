package com.drarero.android.placeprops.util.store;

/**
 * Mirrors the reading side of SharedPreferences; writes go through the editor returned by edit.
 */
public interface IPreferencesWrapper {
	boolean getBoolean(String key, boolean defValue);
	float getFloat(String key, float defValue);
	int getInt(String key, int defValue);
	long getLong(String key, long defValue);
	String getString(String key, String defValue);
	IPreferencesEditor edit();
}
