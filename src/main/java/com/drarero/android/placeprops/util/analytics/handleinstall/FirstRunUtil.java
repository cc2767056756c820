/*
 * Runs the callback at most once per stored flag: the flag is cleared and committed before the
 * callback is called.
 */
package com.drarero.android.placeprops.util.analytics.handleinstall;

import android.content.Context;

public class FirstRunUtil
{
	public static final String FIRST_RUN_KEY = "is_first_run_key";
	public static void handleRunCount(Context context, IFirstRunCallback callback){
		FirstRunHandler handler = new FirstRunHandler(context);
		if(handler.isFirstRun()){
			handler.onFirstRun();
			callback.onFistRun();
		}
	}
}
