/*
 * Development profile for the base settings. It uses real data rather than mock data, turns on
 * console logging and file logging, and names the log file dev_sample_log.
 */
package com.drarero.android.placeprops.util.config.app;

import com.drarero.android.placeprops.util.config.IBaseAppConfig;

public class DevAppConfig implements IBaseAppConfig
{

	private static final String LOG_FILE_NAME = "dev_sample_log";

	@Override
	public String getFileLoggingName()
	{
		return LOG_FILE_NAME;
	}

	@Override
	public boolean isMockModeEnabled()
	{
		// Boolean.FALSE is auto-unboxed to the primitive false.
		return Boolean.FALSE;
		
	}

	@Override
	public boolean isLoggingEnabled()
	{
		return true;
		
	}

	@Override
	public boolean isFileLoggingEnabled()
	{
		return true;
		
	}
	
	@Override
	public String toString()
	{
		// Lists each getter's value, one per line.
		return "DevAppConfig [\ngetFileLoggingName()=" + getFileLoggingName() + ",\n isMockModeEnabled()="
				+ isMockModeEnabled() + ",\n isLoggingEnabled()=" + isLoggingEnabled() + ",\n isFileLoggingEnabled()="
				+ isFileLoggingEnabled() + "]";
	}

	
	
}
