/*
 * Supplies the test I/O settings, with the same URLs and flags as the dev config but its own log
 * file name. It extends DevIOConfig yet overrides every method DevIOConfig declares and redeclares
 * its constants, so none of DevIOConfig's own behaviour is used.
 */
package com.drarero.android.placeprops.util.config.io;

public class TestIOConfig extends DevIOConfig
{

	/**
	 * These static fields hide the ones in DevIOConfig; TestIOConfig.BASE_URL and
	 * DevIOConfig.BASE_URL are separate constants that hold equal strings.
	 */
	public static final String BASE_URL = "https://api-dev.service.example/";
	public static final String GEONOTES_LINK_URL = "https://my-dev.service.example/pp/";

	private static final String LOG_FILE_NAME = "test_io_log";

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
		return "TestIOConfig [getGeonotesUrl()=" + getGeonotesUrl() + ",\n " +
				"getBaseUrl()=" + getBaseUrl() + ",\n " +
				"getFileLoggingName()=" + getFileLoggingName() + ",\n " +
				"isMockModeEnabled()=" + isMockModeEnabled() + ",\n " +
				"isLoggingEnabled()=" + isLoggingEnabled() + ",\n " +
				"isFileLoggingEnabled()=" + isFileLoggingEnabled() + "]";
	}	
    
}
