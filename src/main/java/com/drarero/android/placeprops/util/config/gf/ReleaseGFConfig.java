/*
 * Supplies constant IBaseAppConfig settings with mock mode, console logging and file logging all
 * turned off. A non-null log file name is still returned, so a caller reading it without first
 * checking isFileLoggingEnabled still gets a string.
 */
package com.drarero.android.placeprops.util.config.gf;

import com.drarero.android.placeprops.util.config.IBaseAppConfig;

public class ReleaseGFConfig implements IBaseAppConfig {

    private static final String LOG_FILE_NAME = "release_geofence_log";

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
        return Boolean.FALSE;
    }

    @Override
    public boolean isFileLoggingEnabled() {
        return Boolean.FALSE;
    }

    @Override
    public String toString() {
        // Uses getSimpleName for the label, so the printed prefix follows a class rename. The
        // embedded line breaks place each value on a separate line.
        return ReleaseGFConfig.class.getSimpleName()
            + " [getFileLoggingName()="
            + getFileLoggingName()
            + ",\n isMockModeEnabled()=" + isMockModeEnabled()
            + ",\n isLoggingEnabled()=" + isLoggingEnabled()
            + ",\n isFileLoggingEnabled()=" + isFileLoggingEnabled() + "]";
    }
}
