/*
 * Live profile for the base settings. It has the same switches as development, with mock mode off
 * and logging and file logging on, but names the log file live_sample_log.
 */
package com.drarero.android.placeprops.util.config.app;

import com.drarero.android.placeprops.util.config.IBaseAppConfig;

public class LiveAppConfig implements IBaseAppConfig
{

	private static final String LOG_FILE_NAME = "live_sample_log";

	/**
	 * "static-method" silences the IDE hint that this method could be static. It must stay an
	 * instance method to implement IBaseAppConfig.
	 */
	@Override
	@SuppressWarnings("static-method")
	public String getFileLoggingName()
	{
		return LOG_FILE_NAME;
	}

	@Override
	@SuppressWarnings("static-method")
	public boolean isMockModeEnabled()
	{
		return Boolean.FALSE;
		
	}

	@Override
	@SuppressWarnings("static-method")
	public boolean isLoggingEnabled()
	{
		return true;
		
	}

	@Override
	@SuppressWarnings("static-method")
	public boolean isFileLoggingEnabled()
	{
		return true;
		
	}

	@Override
	public String toString()
	{
		// Unlike the development version, the string does not start with a line break after the
		// opening bracket.
		return "LiveAppConfig [getFileLoggingName()=" + getFileLoggingName() + ",\n isMockModeEnabled()="
				+ isMockModeEnabled() + ",\n isLoggingEnabled()=" + isLoggingEnabled() + ",\n isFileLoggingEnabled()="
				+ isFileLoggingEnabled() + "]";
	}
	
	
}
