/*
 * Supplies constant IBaseAppConfig settings with console and file logging on and mock mode off.
 * Its switches match DevGFConfig, and only the log file name differs. There are no instance
 * fields, so every instance returns identical values.
 */
package com.drarero.android.placeprops.util.config.gf;

import com.drarero.android.placeprops.util.config.IBaseAppConfig;

public class TestGFConfig implements IBaseAppConfig {

    private static final String LOG_FILE_NAME = "test_geofence_log";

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
        // Calls each getter while building the text, so the output cannot drift from what the
        // getters return.
        return "TestGFConfig [getFileLoggingName()=" + getFileLoggingName()
                + ",\n isMockModeEnabled()=" + isMockModeEnabled()
                + ",\n isLoggingEnabled()=" + isLoggingEnabled()
                + ",\n isFileLoggingEnabled()=" + isFileLoggingEnabled() + "]";
    }
}
