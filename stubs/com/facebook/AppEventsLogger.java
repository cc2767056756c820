// Stand-in for Facebook's SDK app event logging: records nothing, sends nothing.
package com.facebook;

import android.content.Context;

/**
 * App activation and deactivation are dropped.
 */
public class AppEventsLogger {

	private AppEventsLogger() {
	}

	public static void activateApp(Context context, String applicationId) {
	}

	public static void deactivateApp(Context context, String applicationId) {
	}
}
