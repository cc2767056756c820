package com.drarero.android.placeprops.util.config;

public interface IBaseAppConfig
{
	/**
	 * @return Whether or not this application currently uses mock data
	 */
	public boolean isMockModeEnabled();
	
	/**
	 * Whether or not logging is currently enabled
	 * 
	 * @return true if logging is currently enabled, false otherwise
	 */
	public boolean isLoggingEnabled();
	
	/**
	 * Whether or not saving of log files is currently enabled
	 */
	public boolean isFileLoggingEnabled();

	/**
	 * Each implementation returns a fixed, distinct file name.
	 */
	public String getFileLoggingName();
}
