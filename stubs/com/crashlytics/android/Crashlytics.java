// Stand-in for Crashlytics' crash reporting SDK: keeps nothing, sends nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * The user data set here is dropped.
 */
public class Crashlytics extends Kit {

	public static void setUserName(String name) {
	}

	public static void setUserEmail(String email) {
	}
}
