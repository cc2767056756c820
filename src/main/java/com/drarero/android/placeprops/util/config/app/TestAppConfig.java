/*
 * Test profile for the base settings. Mock mode is off, logging and file logging are on, and the
 * log file is named test_sample_log.
 */
package com.drarero.android.placeprops.util.config.app;

import com.drarero.android.placeprops.util.config.IBaseAppConfig;

public class TestAppConfig implements IBaseAppConfig
{

	private static final String LOG_FILE_NAME = "test_sample_log";
	
	@Override
	@SuppressWarnings("static-method")
	public String getFileLoggingName()
	{
		return LOG_FILE_NAME;
	}
	/**
	 * The annotations appear in the opposite order from the other profiles; annotation order makes
	 * no difference in Java.
	 */
	@SuppressWarnings("static-method")
	@Override
	public boolean isMockModeEnabled()
	{
		return Boolean.FALSE;
		
	}
	@SuppressWarnings("static-method")
	@Override
	public boolean isLoggingEnabled()
	{
		return true;
		
	}
	@SuppressWarnings("static-method")
	@Override
	public boolean isFileLoggingEnabled()
	{
		return true;
		
	}

	@Override
	public String toString()
	{
		// Like the development version, the string puts a line break right after the opening
		// bracket.
		return "TestAppConfig [\ngetFileLoggingName()=" + getFileLoggingName() + ",\n isMockModeEnabled()="
				+ isMockModeEnabled() + ",\n isLoggingEnabled()=" + isLoggingEnabled() + ",\n isFileLoggingEnabled()="
				+ isFileLoggingEnabled() + "]";
	}
	
	
}
