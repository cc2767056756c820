/*
 * Supplies a fixed configuration with mock mode off and both logging flags on, with file logs
 * named live_util_log. Every getter returns a constant.
 */
package com.drarero.android.placeprops.util.config.util;

import com.drarero.android.placeprops.util.config.IBaseAppConfig;

public class LiveUtilConfig implements IBaseAppConfig {
	
	/**
	 * When this config is active, AbstractLog appends this name plus ".txt" to build the log file
	 * path.
	 */
	private static final String LOG_FILE_NAME = "live_util_log";

    @Override
    public String getFileLoggingName() {
        return LOG_FILE_NAME;
    }

    @Override
	public boolean isMockModeEnabled() {
		return Boolean.FALSE;
	}

	@Override
	public boolean isLoggingEnabled() {
		return Boolean.TRUE;
	}

	@Override
	public boolean isFileLoggingEnabled() {
		return Boolean.TRUE;
	}

	@Override
	public String toString() {
		// The multi-line string lists each getter's current value, one per line.
		return "LiveUtilConfig [getFileLoggingName()=" + getFileLoggingName()
				+ ",\n isMockModeEnabled()=" + isMockModeEnabled()
				+ ",\n isLoggingEnabled()=" + isLoggingEnabled()
				+ ",\n isFileLoggingEnabled()=" + isFileLoggingEnabled() + "]";
	}


}
