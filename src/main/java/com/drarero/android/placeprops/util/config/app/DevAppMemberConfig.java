/*
 * Development member profile. It turns on Flurry logging and tracking, console logging,
 * notifications, the GF screen, auto-login, analytics, emulator runs and GPS/AR recording. It
 * turns off remote logging, debug mode, the test generator and GF removal on foreground.
 */
package com.drarero.android.placeprops.util.config.app;

import com.drarero.android.placeprops.util.config.IAppMemberConfig;

public class DevAppMemberConfig implements IAppMemberConfig
{
	/**
	 * Returned by getFlurryApiKey; it is the same literal that TestAppMemberConfig uses.
	 */
	private static final String API_KEY = "YOUR_FLURRY_DEV_API_KEY";

	@Override
	public String getFlurryApiKey()
	{
		return API_KEY;
	}

	@Override
	public boolean isRemoteLoggingEnabled()
	{
		// The Boolean constants are auto-unboxed to primitives; the result is the same as writing
		// false or true directly.
		return Boolean.FALSE;
	}

	@Override
	public boolean isFlurryLoggingEnabled()
	{
		return Boolean.TRUE;
	}

	@Override
	public boolean isFlurryTrackingEnabled()
	{
		return Boolean.TRUE;
	}

	@Override
	public boolean isConsoleLoggingEnabled()
	{
		return Boolean.TRUE;
	}

	@Override
	public boolean areNotificationsEnabled()
	{
		return Boolean.TRUE;
	}

	@Override
	public boolean isGFScreenEnabled()
	{
		return Boolean.TRUE;
	}

	@Override
	public boolean isDebugModeEnabled()
	{
		return Boolean.FALSE;
	}

	@Override
	public boolean isAutoLoginEnabled()
	{
		// Auto-login is on here, while every other member profile in this package returns false.
		return Boolean.TRUE;
	}

	@Override
	public boolean isTestGeneratorEnabled()
	{
		return Boolean.FALSE;
	}

	@Override
	public boolean areAnalyticsEnabled()
	{
		return Boolean.TRUE;
	}


	@Override
	public boolean isRunOnEmulatorEnabled()
	{
		// This is the only member profile in this package that allows running on an emulator.
		return Boolean.TRUE;
	}


	@Override
	public boolean isGPSAndARRecordingEnabled()
	{
		return true;
	}
	@Override
	public boolean isGFRemoveOnForegroundEnabled()
	{
		return false;
	}
	

	@Override
	public String toString()
	{
		// The string leaves out isRunOnEmulatorEnabled, isGPSAndARRecordingEnabled and
		// isGFRemoveOnForegroundEnabled, so those three values never show in it.
		return "DevAppMemberConfig [getFlurryApiKey()=" + getFlurryApiKey() + ",\n isRemoteLoggingEnabled()="
				+ isRemoteLoggingEnabled() + ",\n isFlurryLoggingEnabled()=" + isFlurryLoggingEnabled()
				+ ",\n isFlurryTrackingEnabled()=" + isFlurryTrackingEnabled() + ",\n isConsoleLoggingEnabled()="
				+ isConsoleLoggingEnabled() + ",\n areNotificationsEnabled()=" + areNotificationsEnabled()
				+ ",\n isGFScreenEnabled()=" + isGFScreenEnabled() + ",\n isDebugModeEnabled()=" + isDebugModeEnabled()
				+ ",\n isAutoLoginEnabled()=" + isAutoLoginEnabled() + ",\n isTestGeneratorEnabled()="
				+ isTestGeneratorEnabled() + ",\n areAnalyticsEnabled()=" + areAnalyticsEnabled() + "]";
	}

	

}
