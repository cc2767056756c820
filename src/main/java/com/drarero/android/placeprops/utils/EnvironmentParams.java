/*
 * Caches the app's version name, the OS release string and the device model in a static
 * initializer, which runs when the class is first used. Getters then return the cached values.
 */
package com.drarero.android.placeprops.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.drarero.android.placeprops.PlacePropsApplication;

public class EnvironmentParams {
	
	private static String mAppVersion;
	private static String mOSVersion;
	private static String mPhoneModel;
	public static final String OS_TYPE = "Android";
	
	static {
		// This runs on first use of the class, so the application context must already be
		// available then.
		mAppVersion = initAppVersion();
		mOSVersion = initOSVersion();
		mPhoneModel = initPhoneModel();
	}
	
	private static String initAppVersion() {
		Context ctx = PlacePropsApplication.getContext();
		String result = "";
		
		try {
			result = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			
		}

		return result;
	}
	
	private static String initOSVersion() {
		return Build.VERSION.RELEASE;
	}
	
	private static String initPhoneModel() {
		// Spaces become underscores, so "Model X 2" becomes "Model_X_2".
		return Build.MODEL.replace(' ', '_');
	}
	
	public static String getAppVersion() {
		return mAppVersion;
	}
	
	public static String getOSVersion() {
		return mOSVersion;
	}
	
	public static String getPhoneModel() {
		return mPhoneModel;
	}
}
