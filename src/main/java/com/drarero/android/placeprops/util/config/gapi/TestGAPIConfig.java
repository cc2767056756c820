/*
 * Supplies constant IBaseAppConfig settings with console and file logging enabled and mock mode
 * off. Its switches match DevGAPIConfig, and only the log file name differs. With no instance
 * fields, every call returns the same values.
 */
package com.drarero.android.placeprops.util.config.gapi;

import com.drarero.android.placeprops.util.config.IBaseAppConfig;

public class TestGAPIConfig implements IBaseAppConfig {

    private static final String LOG_FILE_NAME = "test_gapi_log";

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
        // Each getter is called here, so the description reflects the current return values and
        // never a copied snapshot.
        return "TestGAPIConfig [getFileLoggingName()=" + getFileLoggingName()
                + ",\n isMockModeEnabled()=" + isMockModeEnabled()
                + ",\n isLoggingEnabled()=" + isLoggingEnabled()
                + ",\n isFileLoggingEnabled()=" + isFileLoggingEnabled() + "]";
    }
}
