package com.drarero.android.placeprops.core.data.settings;

/**
 * A class that listens for profile changes.
 */
public interface IProfileListener {
	/**
	 * Called when the profile is changed.
	 */
	void profileChanged();
}
