/*
 * Supplies the dev-environment I/O settings: dev API and link base URLs, a dev log file name, mock
 * mode off, and both console and file logging on. Each getter returns a fixed constant, so a
 * caller such as ConfigState can hold one instance and read it as often as it likes.
 */
package com.drarero.android.placeprops.util.config.io;

public class DevIOConfig implements IIOConfig
{

	public static final String BASE_URL = "https://api-dev.service.example/";
	public static final String GEONOTES_LINK_URL = "https://my-dev.service.example/pp/";

	private static final String LOG_FILE_NAME = "dev_io_log";

	@Override
	public String getGeonotesUrl()
	{
		return GEONOTES_LINK_URL;
	}
	
    @Override
    public String getBaseUrl() 
    {
        return BASE_URL;
    }

    @Override
    public String getFileLoggingName() 
    {
    	return LOG_FILE_NAME;
    }

    @Override
    public boolean isMockModeEnabled() 
    {
        // Boolean.FALSE is unboxed to the primitive false because the method's return type is
        // boolean.
        return Boolean.FALSE;
    }
    
    @Override
    public boolean isLoggingEnabled() 
    {
        return Boolean.TRUE;
    }
    
    @Override
    public boolean isFileLoggingEnabled() 
    {
    	return Boolean.TRUE;
    }
    
    @Override
	public String toString() 
    {
		return "DevIOConfig [getGeonotesUrl()=" + getGeonotesUrl() + ",\n " +
				"getBaseUrl()=" + getBaseUrl() + ",\n " +
				"getFileLoggingName()=" + getFileLoggingName() + ",\n " +
				"isMockModeEnabled()=" + isMockModeEnabled() + ",\n " +
				"isLoggingEnabled()=" + isLoggingEnabled() + ",\n " +
				"isFileLoggingEnabled()=" + isFileLoggingEnabled() + "]";
	}	
    
}
