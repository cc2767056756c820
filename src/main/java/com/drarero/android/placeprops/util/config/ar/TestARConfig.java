/*
 * Supplies constant IBaseAppConfig settings, with logging to console and file enabled and mock
 * mode off. Its switches match DevARConfig, and only the log file name differs. Nothing is stored
 * beyond the static name, so instances carry no state.
 */
package com.drarero.android.placeprops.util.config.ar;

import com.drarero.android.placeprops.util.config.IBaseAppConfig;

public class TestARConfig implements IBaseAppConfig {

    private static final String LOG_FILE_NAME = "test_ar_log";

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
        // Builds a multi-line description by calling each getter, so the text always matches what
        // the getters return.
        return "TestARConfig [getFileLoggingName()=" + getFileLoggingName()
                + ",\n isMockModeEnabled()=" + isMockModeEnabled()
                + ",\n isLoggingEnabled()=" + isLoggingEnabled()
                + ",\n isFileLoggingEnabled()=" + isFileLoggingEnabled() + "]";
    }
}
