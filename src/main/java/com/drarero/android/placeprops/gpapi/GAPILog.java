/*
 * Routes this module's log calls to one lazily created AbstractLog subclass instance. Its logging
 * switch, file-logging switch and file name are read from the module's section of AppConfig.
 * Static methods take either a string tag or any object, whose runtime class simple name becomes
 * the tag.
 */
package com.drarero.android.placeprops.gpapi;

import android.content.Context;

import com.drarero.android.placeprops.util.config.AppConfig;
import com.drarero.android.placeprops.util.log.AbstractLog;
import com.drarero.android.placeprops.util.log.ContextWrapper;

/**
 * Log implementation for google play services API module.
 *
 */
public class GAPILog extends AbstractLog {
    /** Singleton instance */
    private static GAPILog sInstance = null;

    /**
     * Reads AppConfig on every call rather than caching it, so a config change takes effect on the
     * existing singleton.
     */
    @Override
    public boolean isLoggingEnabled() {
        return AppConfig.getInstance().getGAPIConfig().isLoggingEnabled();
    }

    @Override
    public boolean isFileLoggingEnabled() {
        return AppConfig.getInstance().getGAPIConfig().isFileLoggingEnabled();
    }

    @Override
    public String getFileLogName() {
        return AppConfig.getInstance().getGAPIConfig().getFileLoggingName();
    }

    @Override
    public Context getContext() {
        return ContextWrapper.getContext();
    }

    /**
     * Returns singleton instance
     */
    private static final GAPILog getInstane() {
        // Created on first use by any static logging method. Later calls get the same object.
        if (sInstance == null) {
            sInstance = new GAPILog();
        }

        return sInstance;
    }

    /**
     * Object-tag overloads use the runtime class, so passing this from a subclass logs under the
     * subclass's name, not the base class's.
     */
    public static void d(Object tag, String message) {
        d(tag.getClass().getSimpleName(), message);
    }

    public static void i(Object tag, String message) {
        i(tag.getClass().getSimpleName(), message);
    }

    public static void w(Object tag, String message) {
        w(tag.getClass().getSimpleName(), message);
    }

    public static void e(Object tag, String message) {
        e(tag.getClass().getSimpleName(), message);
    }

    public static void v(Object tag, String message) {
        v(tag.getClass().getSimpleName(), message);
    }

    public static void e(String tag, String message) {
        getInstane().errorLog(tag, message);
    }

    public static void w(String tag, String message) {
        getInstane().warningLog(tag, message);
    }

    public static void i(String tag, String message) {
        getInstane().infoLog(tag, message);
    }

    public static void v(String tag, String message) {
        getInstane().verboseLog(tag, message);
    }

    public static void d(String tag, String message) {
        getInstane().debugLog(tag, message);
    }

    /**
     * Logs only the exception's message at error level, not its stack trace. A null exception logs
     * nothing, and a null message is replaced by fixed placeholder text.
     */
    public static void e(Object parent, Exception e) {
        String tag = parent.getClass().getSimpleName();

        if (e!= null) {
            if (e.getMessage() != null) {
                e(tag, e.getMessage());
            } else {
                e(tag, "Empty exception message...");
            }
        }
    }
}
