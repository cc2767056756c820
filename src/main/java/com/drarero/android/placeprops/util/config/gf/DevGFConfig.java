/*
 * Supplies constant IBaseAppConfig settings with console and file logging on, mock mode off and a
 * fixed log file name. The getters return literals and hold no state, so instances can be shared
 * freely.
 */
package com.drarero.android.placeprops.util.config.gf;

import com.drarero.android.placeprops.util.config.IBaseAppConfig;

public class DevGFConfig implements IBaseAppConfig {

    /**
     * Bare name with no extension or directory; getFileLoggingName returns it unchanged.
     */
    private static final String LOG_FILE_NAME = "dev_geofence_log";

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
        return "DevGFConfig [getFileLoggingName()=" + getFileLoggingName()
                + ",\n isMockModeEnabled()=" + isMockModeEnabled()
                + ",\n isLoggingEnabled()=" + isLoggingEnabled()
                + ",\n isFileLoggingEnabled()=" + isFileLoggingEnabled() + "]";
    }
}
