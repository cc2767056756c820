/*
 * Supplies a fixed set of settings through IBaseAppConfig, with console and file logging on, mock
 * mode off and a constant log file name. Every getter returns a constant, so instances hold no
 * state and any two are interchangeable.
 */
package com.drarero.android.placeprops.util.config.ar;

import com.drarero.android.placeprops.util.config.IBaseAppConfig;

public class DevARConfig implements IBaseAppConfig {

    /**
     * Bare name with no extension or directory part; getFileLoggingName returns it unchanged.
     */
    private static final String LOG_FILE_NAME = "dev_ar_log";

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
        return "DevARConfig [getFileLoggingName()=" + getFileLoggingName()
                + ",\n isMockModeEnabled()=" + isMockModeEnabled()
                + ",\n isLoggingEnabled()=" + isLoggingEnabled()
                + ",\n isFileLoggingEnabled()=" + isFileLoggingEnabled() + "]";
    }
}
