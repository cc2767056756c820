/*
 * Live member profile. It keeps analytics, Flurry logging and tracking, notifications and the GF
 * screen on, and turns console logging off. It also turns on debug mode and turns off auto-login,
 * the test generator, emulator runs, GPS/AR recording, remote logging and GF removal on
 * foreground.
 */
package com.drarero.android.placeprops.util.config.app;

import com.drarero.android.placeprops.util.config.IAppMemberConfig;

public class LiveAppMemberConfig implements IAppMemberConfig
{
	/**
	 * The same literal as ReleaseAppMemberConfig's key, so the live and release profiles report
	 * one Flurry key.
	 */
	private static final String API_KEY = "YOUR_FLURRY_RELEASE_API_KEY";
	
	@Override
	public String getFlurryApiKey()
	{
		return API_KEY;
	}

	@Override
	public boolean areAnalyticsEnabled()
	{
		return Boolean.TRUE;
	}

	@Override
	public boolean isRemoteLoggingEnabled()
	{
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
		return Boolean.FALSE;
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
		// Debug mode is on here, while the release and development member profiles return false.
		return Boolean.TRUE;
	}

	@Override
	public boolean isAutoLoginEnabled()
	{
		return Boolean.FALSE;
	}

	@Override
	public boolean isTestGeneratorEnabled()
	{
		return Boolean.FALSE;
	}


	@Override
	public boolean isRunOnEmulatorEnabled()
	{
		return Boolean.FALSE;
	}


	@Override
	public boolean isGPSAndARRecordingEnabled()
	{
		// Boolean.FALSE is auto-unboxed to false; it gives the same result as the literal used
		// just below.
		return Boolean.FALSE;
	}
	@Override
	public boolean isGFRemoveOnForegroundEnabled()
	{
		return false;
	}


	@Override
	public String toString()
	{
		// The string omits isRunOnEmulatorEnabled, isGPSAndARRecordingEnabled and
		// isGFRemoveOnForegroundEnabled.
		return "LiveAppMemberConfig [getFlurryApiKey()=" + getFlurryApiKey() + ",\n areAnalyticsEnabled()="
				+ areAnalyticsEnabled() + ",\n isRemoteLoggingEnabled()=" + isRemoteLoggingEnabled()
				+ ",\n isFlurryLoggingEnabled()=" + isFlurryLoggingEnabled() + ",\n isFlurryTrackingEnabled()="
				+ isFlurryTrackingEnabled() + ",\n isConsoleLoggingEnabled()=" + isConsoleLoggingEnabled()
				+ ",\n areNotificationsEnabled()=" + areNotificationsEnabled() + ",\n isGFScreenEnabled()="
				+ isGFScreenEnabled() + ",\n isDebugModeEnabled()=" + isDebugModeEnabled() + ",\n isAutoLoginEnabled()="
				+ isAutoLoginEnabled() + ",\n isTestGeneratorEnabled()=" + isTestGeneratorEnabled() + "]";
	}

	
	

}
