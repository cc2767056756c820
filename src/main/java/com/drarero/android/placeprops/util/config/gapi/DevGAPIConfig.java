package com.drarero.android.placeprops.util.config.gapi;

import com.drarero.android.placeprops.util.config.IBaseAppConfig;

/**
 * All getters return constants, and each config in this package has its own log file name.
 */
public class DevGAPIConfig implements IBaseAppConfig {

    private static final String LOG_FILE_NAME = "dev_gapi_log";

    @Override
    public String getFileLoggingName() {
        return LOG_FILE_NAME;
    }

    @Override
    public boolean isMockModeEnabled() {
        // Boolean.FALSE unboxes to the primitive false, so mock mode is always off for this
        // config.
        boolean enabled = Boolean.FALSE;
        return enabled;
    }

    @Override
    public boolean isLoggingEnabled() {
        boolean loggingEnabled = Boolean.TRUE;
        return loggingEnabled;
    }

    @Override
    public boolean isFileLoggingEnabled() {
        boolean fileloggingEnabled = Boolean.TRUE;
        return fileloggingEnabled;
    }

    @Override
    public String toString() {
        // The class name is literal text, so it will not change on its own if the class is
        // renamed.
        return "DevGAPIConfig [getFileLoggingName()=" + getFileLoggingName()
                + ",\n isMockModeEnabled()=" + isMockModeEnabled()
                + ",\n isLoggingEnabled()=" + isLoggingEnabled()
                + ",\n isFileLoggingEnabled()=" + isFileLoggingEnabled() + "]";
    }
}
