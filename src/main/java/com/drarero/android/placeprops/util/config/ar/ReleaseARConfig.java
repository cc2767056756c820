/*
 * Supplies constant IBaseAppConfig settings with mock mode, console logging and file logging all
 * switched off. A log file name is still returned, so code that asks for it gets a non-null name
 * even though isFileLoggingEnabled reports false.
 */
package com.drarero.android.placeprops.util.config.ar;

import com.drarero.android.placeprops.util.config.IBaseAppConfig;

public class ReleaseARConfig implements IBaseAppConfig {

    private static final String LOG_FILE_NAME = "release_ar_log";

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
        return Boolean.FALSE;
    }

    @Override
    public boolean isFileLoggingEnabled() {
        return Boolean.FALSE;
    }

    @Override
    public String toString() {
        // The label comes from getSimpleName, so it follows a rename of the class. Each later
        // value starts on a new line because of the embedded line breaks.
        return ReleaseARConfig.class.getSimpleName()
            + " [getFileLoggingName()="
            + getFileLoggingName()
            + ",\n isMockModeEnabled()=" + isMockModeEnabled()
            + ",\n isLoggingEnabled()=" + isLoggingEnabled()
            + ",\n isFileLoggingEnabled()=" + isFileLoggingEnabled() + "]";
    }
}
