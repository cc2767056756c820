/*
 * Supplies a fixed configuration with mock mode off and console and file logging on, with file
 * logs named test_util_log. All values are constants.
 */
package com.drarero.android.placeprops.util.config.util;

import com.drarero.android.placeprops.util.config.IBaseAppConfig;

public class TestUtilConfig implements IBaseAppConfig {

    private static final String LOG_FILE_NAME = "test_util_log";

    @Override
    public String getFileLoggingName() {
        return LOG_FILE_NAME;
    }

    @Override
	public boolean isMockModeEnabled() {
		// Boolean.FALSE unboxes to the primitive false.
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
		// Lists each flag on its own line, separated by ",\n".
		return "TestUtilConfig [getFileLoggingName()=" + getFileLoggingName()
				+ ",\n isMockModeEnabled()=" + isMockModeEnabled()
				+ ",\n isLoggingEnabled()=" + isLoggingEnabled()
				+ ",\n isFileLoggingEnabled()=" + isFileLoggingEnabled() + "]";
	}

}
