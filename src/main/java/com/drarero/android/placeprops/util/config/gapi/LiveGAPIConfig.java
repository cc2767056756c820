/*
 * Supplies constant IBaseAppConfig settings with console and file logging on and mock mode off.
 * Only the log file name separates it from the other enabled configurations in this package, and
 * no getter reads or changes state.
 */
package com.drarero.android.placeprops.util.config.gapi;

import com.drarero.android.placeprops.util.config.IBaseAppConfig;

public class LiveGAPIConfig implements IBaseAppConfig {

    private static final String LOG_FILE_NAME = "live_gapi_log";

    @Override
    public String getFileLoggingName() {
        return LOG_FILE_NAME;
    }

    @Override
    public boolean isMockModeEnabled() {
        // Boolean.FALSE is auto-unboxed here, giving the primitive false declared by the
        // interface.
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
        return "LiveGAPIConfig [getFileLoggingName()=" + getFileLoggingName()
                + ",\n isMockModeEnabled()=" + isMockModeEnabled()
                + ",\n isLoggingEnabled()=" + isLoggingEnabled()
                + ",\n isFileLoggingEnabled()=" + isFileLoggingEnabled() + "]";
    }
}
