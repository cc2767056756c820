/*
 * Supplies constant IBaseAppConfig settings, with console and file logging enabled, mock mode
 * disabled and its own log file name. None of the getters reads state, so the result never depends
 * on when or how often they are called.
 */
package com.drarero.android.placeprops.util.config.ar;

import com.drarero.android.placeprops.util.config.IBaseAppConfig;

public class LiveARConfig implements IBaseAppConfig {

    private static final String LOG_FILE_NAME = "live_ar_log";

    @Override
    public String getFileLoggingName() {
        return LOG_FILE_NAME;
    }

    @Override
    public boolean isMockModeEnabled() {
        // Boolean.FALSE is auto-unboxed to the primitive false that the interface method returns.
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
        return "LiveARConfig [getFileLoggingName()=" + getFileLoggingName()
                + ",\n isMockModeEnabled()=" + isMockModeEnabled()
                + ",\n isLoggingEnabled()=" + isLoggingEnabled()
                + ",\n isFileLoggingEnabled()=" + isFileLoggingEnabled() + "]";
    }
}
