/*
 * Test member profile. It turns on remote logging, Flurry logging and tracking, console logging,
 * notifications, the GF screen, analytics and GPS/AR recording. It turns off debug mode,
 * auto-login, the test generator, emulator runs and GF removal on foreground.
 */
package com.drarero.android.placeprops.util.config.app;

import com.drarero.android.placeprops.util.config.IAppMemberConfig;

public class TestAppMemberConfig implements IAppMemberConfig
{
	/**
	 * The same literal as the development key, so the test and development profiles report one
	 * Flurry key.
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
		// Unlike development, test turns remote logging on while keeping console logging on as
		// well.
		return Boolean.TRUE;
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
		// Auto-login is off here, although development has it on.
		return Boolean.FALSE;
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
		return Boolean.FALSE;
	}


	@Override
	public boolean isGPSAndARRecordingEnabled()
	{
		// GPS/AR recording is on here and in the development profile only.
		return Boolean.TRUE;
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
		// isGFRemoveOnForegroundEnabled.
		return "TestAppMemberConfig [getFlurryApiKey()=" + getFlurryApiKey() + ",\n isRemoteLoggingEnabled()="
				+ isRemoteLoggingEnabled() + ",\n isFlurryLoggingEnabled()=" + isFlurryLoggingEnabled()
				+ ",\n isFlurryTrackingEnabled()=" + isFlurryTrackingEnabled() + ",\n isConsoleLoggingEnabled()="
				+ isConsoleLoggingEnabled() + ",\n areNotificationsEnabled()=" + areNotificationsEnabled()
				+ ",\n isGFScreenEnabled()=" + isGFScreenEnabled() + ",\n isDebugModeEnabled()=" + isDebugModeEnabled()
				+ ",\n isAutoLoginEnabled()=" + isAutoLoginEnabled() + ",\n isTestGeneratorEnabled()="
				+ isTestGeneratorEnabled() + ",\n areAnalyticsEnabled()=" + areAnalyticsEnabled() + "]";
	}


}
