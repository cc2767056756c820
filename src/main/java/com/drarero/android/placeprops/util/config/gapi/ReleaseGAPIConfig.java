/*
 * Supplies constant IBaseAppConfig settings with mock mode, logging and file logging all disabled.
 * The log file name is still a non-null constant, so a caller that reads it regardless of
 * isFileLoggingEnabled still gets a usable string.
 */
package com.drarero.android.placeprops.util.config.gapi;

import com.drarero.android.placeprops.util.config.IBaseAppConfig;

public class ReleaseGAPIConfig implements IBaseAppConfig {

    private static final String LOG_FILE_NAME = "release_gapi_log";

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
        // Takes the label from getSimpleName rather than a string literal, so renaming the class
        // changes the printed prefix too. The embedded line breaks put each getter's value on its
        // own line.
        return ReleaseGAPIConfig.class.getSimpleName()
            + " [getFileLoggingName()="
            + getFileLoggingName()
            + ",\n isMockModeEnabled()=" + isMockModeEnabled()
            + ",\n isLoggingEnabled()=" + isLoggingEnabled()
            + ",\n isFileLoggingEnabled()=" + isFileLoggingEnabled() + "]";
    }
}
