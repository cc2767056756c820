/*
 * Supplies constant IBaseAppConfig settings with console and file logging enabled and mock mode
 * off. Apart from the log file name, it reports the same switches as the development and test
 * configurations in this package, and it keeps no state.
 */
package com.drarero.android.placeprops.util.config.gf;

import com.drarero.android.placeprops.util.config.IBaseAppConfig;

public class LiveGFConfig implements IBaseAppConfig {

    private static final String LOG_FILE_NAME = "live_geofence_log";

    @Override
    public String getFileLoggingName() {
        return LOG_FILE_NAME;
    }

    @Override
    public boolean isMockModeEnabled() {
        // Boolean.FALSE is auto-unboxed to the primitive false required by the return type.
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
        return "LiveGFConfig [getFileLoggingName()=" + getFileLoggingName()
                + ",\n isMockModeEnabled()=" + isMockModeEnabled()
                + ",\n isLoggingEnabled()=" + isLoggingEnabled()
                + ",\n isFileLoggingEnabled()=" + isFileLoggingEnabled() + "]";
    }
}
