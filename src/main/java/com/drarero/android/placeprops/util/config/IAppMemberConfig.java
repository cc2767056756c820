/*
 * Feature switches and the Flurry API key for one profile. Every implementation in this package
 * returns fixed constants, so a profile's values are set at build time rather than read at
 * runtime.
 */
package com.drarero.android.placeprops.util.config;

public interface IAppMemberConfig
{
	public String getFlurryApiKey();
	public boolean isRemoteLoggingEnabled();
	public boolean isFlurryLoggingEnabled();
	public boolean isFlurryTrackingEnabled();
	public boolean isConsoleLoggingEnabled();
	public boolean areNotificationsEnabled();
	public boolean isGFScreenEnabled();
	public boolean isDebugModeEnabled();
	public boolean isAutoLoginEnabled();
	public boolean isTestGeneratorEnabled();
	public boolean areAnalyticsEnabled();
	public boolean isRunOnEmulatorEnabled();
	public boolean isGPSAndARRecordingEnabled();
	public boolean isGFRemoveOnForegroundEnabled();
}
