package com.drarero.android.placeprops.ar.util;

import android.content.Context;

import com.drarero.android.placeprops.util.config.AppConfig;
import com.drarero.android.placeprops.util.log.AbstractLog;
import com.drarero.android.placeprops.util.log.ContextWrapper;

/**
 * Logger for the AR module. Whether it logs, whether it writes to a file, and the file name are
 * read from the AR section of AppConfig on every call, so config changes apply without a new
 * instance.
 */
public class ARLog extends AbstractLog {

	private static ARLog sInstance;

	@Override
	public boolean isLoggingEnabled() {
		return AppConfig.getInstance().getARConfig().isLoggingEnabled();
	}

	@Override
	public boolean isFileLoggingEnabled() {
		return AppConfig.getInstance().getARConfig().isFileLoggingEnabled();
	}

	@Override
	public String getFileLogName() {
		return AppConfig.getInstance().getARConfig().getFileLoggingName();
	}

	@Override
	public Context getContext() {
		return ContextWrapper.getContext();
	}

	/**
	 * Created on the first log call and reused for every later call.
	 */
	private static final ARLog getInstane() {
		if (sInstance == null) {
			sInstance = new ARLog();
		}
		
		return sInstance;
	}
	
    /**
     * Proxy method to {@link #d(String, String)}
     * 
     * @param tag log tag, should NOT be null
     * @param msg log message
     */
    public static void d(Object tag, String msg) {
        // Tags with the simple class name of the given object. A null tag throws
        // NullPointerException here, before anything is logged.
        d(tag.getClass().getSimpleName(), msg);
    }
    
    /**
     * Proxy method to {@link #i(String, String)}
     * 
     * @param tag log tag, should NOT be null
     * @param msg log message
     */
    public static void i(Object tag, String msg) {
        i(tag.getClass().getSimpleName(), msg);
    }

    /**
     * Proxy method to {@link #w(String, String)}
     * 
     * @param tag log tag, should NOT be null
     * @param msg log message
     */
    public static void w(Object tag, String msg) {
        w(tag.getClass().getSimpleName(), msg);
    }

    /**
     * Proxy method to {@link #e(String, String)}
     * 
     * @param tag log tag, should NOT be null
     * @param msg log message
     */
    public static void e(Object tag, String msg) {
        e(tag.getClass().getSimpleName(), msg);
    }

    /**
     * Proxy method to {@link #v(String, String)}
     * 
     * @param tag log tag, should NOT be null
     * @param msg log message
     */
    public static void v(Object tag, String msg) {
        v(tag.getClass().getSimpleName(), msg);
    }
	
	public static void e(String tag, String msgStr) {
        getInstane().errorLog(tag, msgStr);
	}
	
	public static void w(String tag, String msgStr) {
        getInstane().warningLog(tag, msgStr);
	}
	
	public static void i(String tag, String msgStr) {
        getInstane().infoLog(tag, msgStr);
	}
	
	public static void v(String tag, String msgStr) {
        getInstane().verboseLog(tag, msgStr);
	}
	
	public static void d(String tag, String msgStr) {
        getInstane().debugLog(tag, msgStr);
	}
	
	/**
	 * Logs only the message, never the stack trace. A null exception logs nothing, and a null
	 * message logs a fixed placeholder. The parent must not be null.
	 */
	public static void e(Object parent, Exception e) {
        String className = parent.getClass().getSimpleName();
        if (e != null) {
        	if (e.getMessage() != null) {
        		e(className, e.getMessage());
        	} else {
        		e(className, "Empty exception message...");
        	}
        }
	}
}
