/*
 * Holds one process-wide Context in a static field, which stays null until setContext runs.
 */
package com.drarero.android.placeprops.util.log;

import android.content.Context;

public class ContextWrapper {

	private static Context sContext;
	
	public final static void setContext(Context context) {
		sContext = context;
	}
	
	public static Context getContext() {
		return sContext;
	}
}
