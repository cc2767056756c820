/*
 * Supplies constant IBaseAppConfig settings, with console and file logging enabled, mock mode off
 * and a fixed log file name. Each method returns a literal, so the class has no state, and one
 * instance behaves the same as any other.
 */
package com.drarero.android.placeprops.util.config.gapi;

import com.drarero.android.placeprops.util.config.IBaseAppConfig;

public class DevGAPIConfig implements IBaseAppConfig {

    /**
     * Returned unchanged by getFileLoggingName, with no extension or path added here.
     */
    private static final String LOG_FILE_NAME = "dev_gapi_log";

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
        return "DevGAPIConfig [getFileLoggingName()=" + getFileLoggingName()
                + ",\n isMockModeEnabled()=" + isMockModeEnabled()
                + ",\n isLoggingEnabled()=" + isLoggingEnabled()
                + ",\n isFileLoggingEnabled()=" + isFileLoggingEnabled() + "]";
    }
}
