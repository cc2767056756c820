/*
 * Offers static logging entry points backed by a single lazily created UtilsLog. Each call
 * forwards to AbstractLog's method for that level, which checks the active app config's flags and,
 * for file output, needs a context. The Object overloads derive the tag from the caller's class.
 */
package com.drarero.android.placeprops.util.log;

import android.content.Context;

import com.drarero.android.placeprops.util.config.AppConfig;

public class UtilsLog extends AbstractLog {

	private static UtilsLog sInstance;

	
	@Override
	public boolean isLoggingEnabled() {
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
	
	/**
	 * AbstractLog's file writer calls this override, so it takes its context from ContextWrapper.
	 * While that context is null, only console output happens.
	 */
	@Override
	public Context getContext() {
		return ContextWrapper.getContext();
	}

	/**
	 * Every static method shares this one instance, so AbstractLog's synchronized file write is
	 * serialized across callers.
	 */
	private static final UtilsLog getInstane() {
		if (sInstance == null) {
			sInstance = new UtilsLog();
		}

		return sInstance;
	}


    /**
     * Stores the given context in the base logger.
     */
	public static void setup(Context context) {
        setContext(context);
    }

	public static void d(Object parent, String message) {
		// The tag is the runtime class's simple name, so a MainActivity instance yields the tag
		// MainActivity. A null parent throws NullPointerException.
		String tag = parent.getClass().getSimpleName();
		d(tag, message);
	}
	
	public static void i(Object parent, String message) {
		String tag = parent.getClass().getSimpleName();
		i(tag, message);
	}
	
	public static void w(Object parent, String message) {
		String tag = parent.getClass().getSimpleName();
		w(tag, message);
	}
	
	public static void e(Object parent, String message) {
		String tag = parent.getClass().getSimpleName();
		e(tag, message);
	}
	
	public static void v(Object parent, String message) {
		String tag = parent.getClass().getSimpleName();
		v(tag, message);
	}

	public static void e(String tag, String errorMsg) {
		getInstane().errorLog(tag, errorMsg);
	}

	public static void w(String tag, String warningMsg) {
		getInstane().warningLog(tag, warningMsg);
	}
	
	public static void i(String tag, String infoMsg) {
		getInstane().infoLog(tag, infoMsg);
	}

	public static void v(String tag, String verboseMsg) {
		getInstane().verboseLog(tag, verboseMsg);
	}

	public static void d(String tag, String debugMsg) {
		getInstane().debugLog(tag, debugMsg);
	}

	/**
	 * A null exception logs nothing, and a null message is replaced by placeholder text.
	 */
	public static void e(Object parent, Exception iae) {
		String tag = parent.getClass().getSimpleName();
		if (iae != null) {
			if (iae.getMessage() != null) {
				e(tag, iae.getMessage());
			} else {
				e(tag, "Empty exception message...");
			}
		}
	}

}
