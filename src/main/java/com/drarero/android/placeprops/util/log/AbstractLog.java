package com.drarero.android.placeprops.util.log;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Base for loggers: while logging is enabled, each call is first appended to a text file, if file
 * logging is on, and then sent to logcat.
 */
public abstract class AbstractLog {
	
	// Log date format
	private static final String LOG_DATE_FORMAT = "MM/dd/yyyy hh:mm:ss.SSS a";
	
	
	// Context needed for this type of Android Util
	private static Context mContext;
	/**
	 * This is static, so one context is shared by every subclass; a subclass that overrides
	 * getContext reads from elsewhere.
	 */
	protected static void setContext(Context context) {
		mContext = context;
	}
	protected Context getContext() {
		return mContext;
	}
	
	
	/**
	 * The file switch below is checked only after this one passes, so turning this off also stops
	 * file output.
	 */
	protected abstract boolean isLoggingEnabled();
	
	protected abstract boolean isFileLoggingEnabled();
	
	protected abstract String getFileLogName();

	protected void infoLog(String tag, String infoMsg) {
		if (isLoggingEnabled()) {

			// Log to file
			logToFile(tag, infoMsg);
			
			// Log to console
			Log.i(tag, infoMsg);
		}
	}

	protected void warningLog(String tag, String warningMsg) {
		if (isLoggingEnabled()) {
		
			// Log to file
			logToFile(tag, warningMsg);
			
			Log.w(tag, warningMsg);
		}
	}

	protected void errorLog(String tag, String errorMsg) {

		if (isLoggingEnabled()) {
			// Log to file
			logToFile(tag, errorMsg);
			
			Log.e(tag, errorMsg);
		}

	}
	
	protected void verboseLog(String tag, String verboseMsg) {

		if (isLoggingEnabled()) {
			// Log to file
			logToFile(tag, verboseMsg);
			
			Log.v(tag, verboseMsg);
		}
	}
	
	protected void debugLog(String tag, String debugMsg) {

		if (isLoggingEnabled()) {
			// Log to file
			logToFile(tag, debugMsg);
			
			Log.d(tag, debugMsg);
		}

		
	}
	
	/**
	 * Log to external storage
	 * @param tag log tag
	 * @param message log message
	 */
	private final synchronized void logToFile(String tag, String message) {
		// The method is synchronized on the logger instance, so entries from different threads are
		// not interleaved in the file.
		if (isFileLoggingEnabled()) {
			
	        // A new formatter is made per call because SimpleDateFormat holds mutable state;
	        // Locale.US fixes the AM/PM text of the 12-hour clock.
	        SimpleDateFormat dateFormat = new SimpleDateFormat(LOG_DATE_FORMAT, Locale.US);
	        String timeStamp = dateFormat.format(new Date(System.currentTimeMillis())) + " : ";
	        
	        // concat on a null tag or message throws NullPointerException before anything is
	        // logged.
	        tag = tag.concat(" : ");
	        
	        message = message.concat("\n");
	        
			Context context = getContext();
			// With no context, nothing is written to the file, but the console line is still
			// logged.
			if (context != null) {
	        
		        // Expect absolute path of external storage directory
		        String externalStoragePath = Environment.getExternalStorageDirectory().getPath();
		        
		        String packageName = getContext().getPackageName();
		        
		        // Develop an absolute path to the log folder
		        // for this app, to be stored in external storage with a log file
		        String pathName = externalStoragePath + "/Android/data/" + packageName;
		        // The path is <external storage>/Android/data/<package>; the mkdirs result is
		        // ignored, so a failed create shows up as an IOException when the file is opened.
		        File dir = new File(pathName);
		        if (!dir.exists()) {
		            dir.mkdirs();
		            
		          }
		        
		        // Filename and path of future log file, held in the app's data folder
		        String filePathAndName = dir.getPath() + "/" + getFileLogName() + ".txt";
		        File logFile = new File(filePathAndName);
	
				BufferedOutputStream bufferedOutputStream = null;
				try {
					// Append mode, so entries build up across calls and runs; each entry is one
					// line of timestamp, tag and message, encoded in the platform charset.
					bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(logFile, true));
				
			        bufferedOutputStream.write(timeStamp.getBytes());
			        bufferedOutputStream.write(tag.getBytes());
			        bufferedOutputStream.write(message.getBytes());
			        
			        bufferedOutputStream.flush();
			        bufferedOutputStream.close();
			        
				} catch (IOException e) {
					// Write failures are only printed, and the console log still follows.
					e.printStackTrace();
				} finally {
					if (bufferedOutputStream != null) {
						try {
							bufferedOutputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
	


}
