/*
 * Supplies the release I/O settings: API and link base URLs, a release log file name, and mock
 * mode, console logging and file logging all off. Only the API URL can be redirected at launch,
 * through a JVM system property.
 */
package com.drarero.android.placeprops.util.config.io;

public class ReleaseIOConfig implements IIOConfig
{

	/**
	 * Read once when the class is initialized; if placeprops.base_url is unset the production URL
	 * is used, and setting the property afterwards has no effect.
	 */
	public static final String BASE_URL = System.getProperty("placeprops.base_url", "https://api.service.example/");
	public static final String GEONOTES_LINK_URL = "https://service.example/pp/";

    private static final String LOG_FILE_NAME = "release_io_log";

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
        return Boolean.FALSE;
    }
    
    @Override
    public boolean isFileLoggingEnabled() 
    {
    	return Boolean.FALSE;
    }
    
    @Override
	public String toString() 
    {
		return ReleaseIOConfig.class.getSimpleName() + " [getGeonotesUrl()=" + getGeonotesUrl() + ",\n " +
				"getBaseUrl()=" + getBaseUrl() + ",\n " +
				"getFileLoggingName()=" + getFileLoggingName() + ",\n " +
				"isMockModeEnabled()=" + isMockModeEnabled() + ",\n " +
				"isLoggingEnabled()=" + isLoggingEnabled() + ",\n " +
				"isFileLoggingEnabled()=" + isFileLoggingEnabled() + "]";
	}	
	
}
