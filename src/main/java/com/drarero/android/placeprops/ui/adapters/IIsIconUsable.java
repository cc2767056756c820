package com.drarero.android.placeprops.ui.adapters;

/**
 * This interface specifies functionality to determine if an object can have its icon shown.
 *
 */
public interface IIsIconUsable {
	
	/**
	 * Returns true when the object's icon may be shown.
	 */
	public boolean isIconUsable();

}
