/*
 * Singleton logger whose on/off switch, file-logging switch and file name are read from the app
 * config on every call, with its context taken from the application. The static d/i/w/e/v entry
 * points go through a lazily created instance into the base class's log methods. The Object-tag
 * overloads turn the object into a tag before forwarding.
 */
package com.drarero.android.geofence.util;

import android.content.Context;

import com.drarero.android.geofence.GeofenceApplication;
import com.drarero.android.placeprops.util.config.AppConfig;
import com.drarero.android.placeprops.util.log.AbstractLog;

/**
 * Allows to enable/disable logging on the bases of configuration and additionally enables the ability to use file logging.
 */
public class GFLog extends AbstractLog {
	/**
	 * Created on the first static log call and reused afterwards.
	 */
	private static GFLog sInstance;
	
	@Override
	public boolean isLoggingEnabled() {
		// Read from config on each call, so config changes take effect without rebuilding the
		// logger.
		return AppConfig.getInstance().getGFConfig().isLoggingEnabled();
	}

	@Override
	public boolean isFileLoggingEnabled() {
		return AppConfig.getInstance().getGFConfig().isFileLoggingEnabled();
	}

	@Override
	public String getFileLogName() {
		return AppConfig.getInstance().getGFConfig().getFileLoggingName();
	}

	@Override
	public Context getContext() {
		return GeofenceApplication.getContext();
	}
	
	private final static GFLog getInstane() {
		if (sInstance == null) {
			sInstance = new GFLog();
		}
		
		return sInstance;
	}
	
	/**
	 * The tag is the simple class name of the object passed. For example, passing a
	 * GPLSLocationRequester instance as `this` gives the tag "GPLSLocationRequester".
	 */
	public static void d(Object tag, String msg) {
		d(tag.getClass().getSimpleName(), msg);
	}
	
	public static void i(Object tag, String msg) {
		i(tag.getClass().getSimpleName(), msg);
	}
	
	public static void w(Object tag, String msg) {
		w(tag.getClass().getSimpleName(), msg);
	}
	
	public static void e(Object tag, String msg) {
		e(tag.getClass().getSimpleName(), msg);
	}
	
	public static void v(Object tag, String msg) {
		v(tag.getClass().getSimpleName(), msg);
	}

	public static void e(String tag, String msg) {
		getInstane().errorLog(tag, msg);
	}
	
	public static void w(String tag, String msg) {
		getInstane().warningLog(tag, msg);
	}
	
	public static void i(String tag, String msg) {
		getInstane().infoLog(tag, msg);
	}
	
	public static void v(String tag, String msg) {
		getInstane().verboseLog(tag, msg);
	}

	public static void d(String tag, String msg) {
		getInstane().debugLog(tag, msg);
	}
	
	/**
	 * Logs only the exception's message at error level. A null exception logs nothing, and a null
	 * message logs fixed placeholder text instead.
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
