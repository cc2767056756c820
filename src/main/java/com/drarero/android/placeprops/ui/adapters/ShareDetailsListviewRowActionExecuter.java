package com.drarero.android.placeprops.ui.adapters;

/**
 * Lets a list row hand off its action by position.
 */
public interface ShareDetailsListviewRowActionExecuter
{

	/**
	 * Executes the action for the row at the given position.
	 */
	void execute(final int position);

}
