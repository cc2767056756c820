package com.drarero.android.placeprops.io.util;

import android.content.Context;

import com.drarero.android.placeprops.util.config.AppConfig;
import com.drarero.android.placeprops.util.log.AbstractLog;
import com.drarero.android.placeprops.util.log.ContextWrapper;

/**
 * Logging class for communication package; log records can be turned on/off
 * from AppConfig class, on android logcat and in the configured log file on
 * device file system
 * 
 */
public class IOLog extends AbstractLog {

	private static IOLog INSTANCE;

	@Override
	public boolean isLoggingEnabled() {
		// Looked up in AppConfig on every call rather than cached.
		return AppConfig.getInstance().getIOConfig().isLoggingEnabled();
	}

	@Override
	public boolean isFileLoggingEnabled() {
		return AppConfig.getInstance().getIOConfig().isFileLoggingEnabled();
	}

	@Override
	public String getFileLogName() {
		return AppConfig.getInstance().getIOConfig().getFileLoggingName();
	}

	@Override
	public Context getContext() {
		// Context comes from ContextWrapper, not from the caller.
		return ContextWrapper.getContext();
	}

	/**
	 * Created on the first log call; every static method logs through this single instance.
	 */
	private static final IOLog getInstane() {

		if (INSTANCE == null) {

			INSTANCE = new IOLog();

		}

		return INSTANCE;
	}

	/**
	 * This method should be used when we want to log object class simple name
	 * without dealing with string tags
	 * 
	 * @param tag
	 * @param message
	 */
	public static void d(Object tag, String message) {

		// tag must not be null. A String argument picks the String overload at compile time; a
		// String held in an Object variable lands here and logs as "String".
		d(tag.getClass().getSimpleName(), message);
	}

	/**
	 * This method should be used when we want to log object class simple name
	 * without dealing with string tags
	 * 
	 * @param tag
	 * @param message
	 */
	public static void i(Object tag, String message) {

		i(tag.getClass().getSimpleName(), message);
	}

	/**
	 * This method should be used when we want to log object class simple name
	 * without dealing with string tags
	 * 
	 * @param tag
	 * @param message
	 */
	public static void w(Object tag, String message) {

		w(tag.getClass().getSimpleName(), message);
	}

	/**
	 * This method should be used when we want to log object class simple name
	 * without dealing with string tags
	 * 
	 * @param tag
	 * @param message
	 */
	public static void e(Object tag, String message) {

		e(tag.getClass().getSimpleName(), message);
	}

	/**
	 * This method should be used when we want to log object class simple name
	 * without dealing with string tags
	 * 
	 * @param tag
	 * @param message
	 */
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
	 * Log the exception message if present
	 * 
	 * @param parent
	 *            parent object
	 * @param e
	 *            exception that will be logged
	 */
	public static void e(Object parent, Exception e) {

		// parent must not be null, even when e is null.
		String tag = parent.getClass().getSimpleName();

		// A null exception logs nothing; a null message is replaced so the record is never empty.
		if (e != null) {

			if (e.getMessage() != null) {
				e(tag, e.getMessage());
			} else {
				e(tag, "Empty exception message...");
			}
		}
	}
}
