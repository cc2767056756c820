/*
 * Callback that FirstRunUtil invokes while the stored first-run flag is still set.
 */
package com.drarero.android.placeprops.util.analytics.handleinstall;

public interface IFirstRunCallback
{
	public void onFistRun();
}
