package com.drarero.android.placeprops.core.data.settings;

/**
 * Indicates if there is a need to update the forced part time sampling.
 */
public enum FSamplingChange {
	/**
	 * The change is forced.
	 */
	FORCE,
	/**
	 * No change is needed.
	 */
	NOT_NEEDED
}
