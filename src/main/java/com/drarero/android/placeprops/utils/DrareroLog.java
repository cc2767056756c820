/*
 * Routes static logging calls to one lazily created DrareroLog, whose inherited AbstractLog level
 * methods write the output. The overrides supply the logging and file-logging switches and the log
 * file name from the app config, and the application context. Overloads that take an Object use
 * the runtime simple class name of that object as the tag. setup hands a context to
 * AbstractLog.setContext.
 */
package com.drarero.android.placeprops.utils;

import android.content.Context;

import com.drarero.android.placeprops.PlacePropsApplication;
import com.drarero.android.placeprops.util.config.AppConfig;
import com.drarero.android.placeprops.util.log.AbstractLog;

public class DrareroLog extends AbstractLog  {
    
    private static DrareroLog sInstance;

    @Override
    public boolean isLoggingEnabled() {
        // Each call reads the current app config instead of caching the value.
        return AppConfig.getInstance().getAppConfig().isLoggingEnabled();
    }

    @Override
    public boolean isFileLoggingEnabled() {
        return AppConfig.getInstance().getAppConfig().isFileLoggingEnabled();
    }
    
    @Override
    public String getFileLogName() {
        return AppConfig.getInstance().getAppConfig().getFileLoggingName();
    }

    @Override
    public Context getContext() {
        return PlacePropsApplication.getContext();
    }

    /**
     * Created on the first logging call and reused for all later ones.
     */
    private final static DrareroLog getInstane() {
        if (sInstance == null) {
            sInstance = new DrareroLog();
        }
        return sInstance;
    }
    
    public static void setup(Context context) {
        setContext(context);
    }
    
    /**
     * The tag is the simple class name of the object passed, e.g. an instance of MainActivity
     * gives "MainActivity"; a null tag throws NullPointerException.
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
     * A null exception logs nothing; a null message is replaced by a placeholder text.
     */
    public static void e(Object parent, Exception e) {
        String tag = parent.getClass().getSimpleName();
        if (e != null) {
            if (e.getMessage() != null) {
                e(tag, e.getMessage());
            } else {
                e(tag, "Empty exception message...");
            }
        }
    }
    
}
