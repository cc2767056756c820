/*
 * Release profile for the base settings. Mock mode, logging and file logging are all off.
 * getFileLoggingName still returns release_sample_log, so callers must check isFileLoggingEnabled
 * before using that name.
 */
package com.drarero.android.placeprops.util.config.app;

import com.drarero.android.placeprops.util.config.IBaseAppConfig;

public class ReleaseAppConfig implements IBaseAppConfig
{
	private static final String LOG_FILE_NAME = "release_sample_log";
	
	/**
	 * The explicit no-argument constructor does only what the default constructor would do.
	 */
	public ReleaseAppConfig()
	{
		super();
	}
	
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
		return false;
		
	}

	@Override
	@SuppressWarnings("static-method")
	public boolean isFileLoggingEnabled()
	{
		return false;
		
	}

	/**
	 * "nls" silences IDE warnings about string literals that are not externalized.
	 */
	@Override
	@SuppressWarnings("nls")
	public String toString()
	{
		// The name comes from the class object, so it follows the class if it is renamed.
		return ReleaseAppConfig.class.getSimpleName()+" [getFileLoggingName()=" + getFileLoggingName() + ",\n isMockModeEnabled()="
				+ isMockModeEnabled() + ",\n isLoggingEnabled()=" + isLoggingEnabled() + ",\n isFileLoggingEnabled()="
				+ isFileLoggingEnabled() + "]";
	}

	
}
