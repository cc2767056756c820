/*
 * Defines the single no-argument action that DetailsListviewRowActionObject runs from execute().
 */
package com.drarero.android.placeprops.ui.adapters;

public interface DetailsListviewRowActionExecuter {
	public void execute();
}
