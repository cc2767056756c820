package com.drarero.android.placeprops.core.data.settings;

/**
 * A class that represents the drivers duty state.
 *  
 */
public class DutyState {
	/**
	 * The driver is on-duty.
	 */
	public static final boolean ON_DUTY = true;
	/**
	 * The driver is off-duty.
	 */
	public static final boolean OFF_DUTY = false;
}
