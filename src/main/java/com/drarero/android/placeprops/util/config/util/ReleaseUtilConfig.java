/*
 * Supplies a fixed configuration with mock mode, console logging and file logging all off. The
 * file log name release_util_log is still returned, but nothing reads it while file logging stays
 * disabled.
 */
package com.drarero.android.placeprops.util.config.util;

import com.drarero.android.placeprops.util.config.IBaseAppConfig;

public class ReleaseUtilConfig implements IBaseAppConfig {

    private static final String LOG_FILE_NAME = "release_util_log";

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
		// When this config is active, AbstractLog's level methods return before any console or
		// file output, whatever the file flag says.
		return Boolean.FALSE;
	}


	@Override
	public boolean isFileLoggingEnabled() {
		return Boolean.FALSE;
	}

	@Override
	public String toString() {
		// The label comes from the class's simple name, so renaming the class updates it.
		return ReleaseUtilConfig.class.getSimpleName() + " [getFileLoggingName()=" + getFileLoggingName()
				+ ",\n isMockModeEnabled()=" + isMockModeEnabled()
				+ ",\n isLoggingEnabled()=" + isLoggingEnabled()
				+ ",\n isFileLoggingEnabled()=" + isFileLoggingEnabled() + "]";
	}

}
