/*
 * Keeps a first-run flag in the preferences supplied by SettingsStore. isFirstRun reads true until
 * onFirstRun commits false under the flag's key.
 */
package com.drarero.android.placeprops.util.analytics.handleinstall;

import android.content.Context;

import com.drarero.android.placeprops.util.store.SettingsStore;

public class FirstRunHandler extends SettingsStore
{
	private static final String IS_FIRST_RUN_KEY = "is_first_run_key";

	public FirstRunHandler(Context context)
	{
		super(context);
	}

	public void onFirstRun(){
		getPrefs().edit().putBoolean(IS_FIRST_RUN_KEY, false).commit();
	}
	
	public boolean isFirstRun(){
		// The default of true makes a fresh install, where the key is absent, count as a first
		// run.
		return getPrefs().getBoolean(IS_FIRST_RUN_KEY, true);
	}
	
}
