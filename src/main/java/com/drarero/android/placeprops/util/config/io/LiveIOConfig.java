/*
 * Supplies the live-environment I/O settings: production API and link base URLs, a live log file
 * name, mock mode off, and both logging flags on. It differs from the release config only in the
 * log file name, the fixed base URL and the logging flags.
 */
package com.drarero.android.placeprops.util.config.io;

public class LiveIOConfig implements IIOConfig
{

	public static final String BASE_URL = "https://api.service.example/";
	public static final String GEONOTES_LINK_URL = "https://service.example/pp/";

    private static final String LOG_FILE_NAME = "live_io_log";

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
		// The class name is written out as text here, so renaming the class would leave this
		// output stale.
		return "LiveIOConfig [getGeonotesUrl()=" + getGeonotesUrl() + ",\n " +
				"getBaseUrl()=" + getBaseUrl() + ",\n " +
				"getFileLoggingName()=" + getFileLoggingName() + ",\n " +
				"isMockModeEnabled()=" + isMockModeEnabled() + ",\n " +
				"isLoggingEnabled()=" + isLoggingEnabled() + ",\n " +
				"isFileLoggingEnabled()=" + isFileLoggingEnabled() + "]";
	}	
	
}
