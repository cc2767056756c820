/*
 * Release member profile. It turns on analytics, remote logging, Flurry logging and tracking,
 * notifications, and GF removal on foreground. It turns off console logging, the GF screen, debug
 * mode, auto-login, the test generator, emulator runs and GPS/AR recording.
 */
package com.drarero.android.placeprops.util.config.app;

import com.drarero.android.placeprops.util.config.IAppMemberConfig;

public class ReleaseAppMemberConfig implements IAppMemberConfig
{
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
		// Remote logging is on here and in TestAppMemberConfig, and off in the development and
		// live member profiles.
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
		// This is the only member profile in this package that returns false for the GF screen.
		return Boolean.FALSE;
	}

	@Override
	public boolean isDebugModeEnabled()
	{
		return Boolean.FALSE;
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
		return Boolean.FALSE;
	}

	@Override
	public boolean isGFRemoveOnForegroundEnabled()
	{
		// This is the only member profile in this package that turns on GF removal on foreground.
		return true;
	}

	@Override
	@SuppressWarnings("nls")
	public String toString()
	{
		// The string omits the emulator, GPS/AR recording and GF-removal switches.
		return ReleaseAppMemberConfig.class.getSimpleName()+" [getFlurryApiKey()=" + getFlurryApiKey() + ",\n areAnalyticsEnabled()="
				+ areAnalyticsEnabled() + ",\n isRemoteLoggingEnabled()=" + isRemoteLoggingEnabled()
				+ ",\n isFlurryLoggingEnabled()=" + isFlurryLoggingEnabled() + ",\n isFlurryTrackingEnabled()="
				+ isFlurryTrackingEnabled() + ",\n isConsoleLoggingEnabled()=" + isConsoleLoggingEnabled()
				+ ",\n areNotificationsEnabled()=" + areNotificationsEnabled() + ",\n isGFScreenEnabled()="
				+ isGFScreenEnabled() + ",\n isDebugModeEnabled()=" + isDebugModeEnabled() + ",\n isAutoLoginEnabled()="
				+ isAutoLoginEnabled() + ",\n isTestGeneratorEnabled()=" + isTestGeneratorEnabled() + "]";
	}

	
	

}
