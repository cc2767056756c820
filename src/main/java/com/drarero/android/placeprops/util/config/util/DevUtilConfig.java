/*
 * Supplies a fixed configuration with mock mode off and both console and file logging on, with
 * file logs named dev_util_log. Each getter returns a constant, so the values never change at
 * runtime.
 */
package com.drarero.android.placeprops.util.config.util;

import com.drarero.android.placeprops.util.config.IBaseAppConfig;

public class DevUtilConfig implements IBaseAppConfig {

	private static final String LOG_FILE_NAME = "dev_util_log";

    @Override
    public String getFileLoggingName() {
        return LOG_FILE_NAME;
    }

    @Override
	public boolean isMockModeEnabled() {
		// Boolean.FALSE is unboxed to the primitive false, so this is a plain constant.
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
		// The output is labelled UtilConfig rather than the class's simple name.
		return "UtilConfig [getFileLoggingName()=" + getFileLoggingName()
				+ ",\n isMockModeEnabled()=" + isMockModeEnabled()
				+ ",\n isLoggingEnabled()=" + isLoggingEnabled()
				+ ",\n isFileLoggingEnabled()=" + isFileLoggingEnabled() + "]";
	}

}
