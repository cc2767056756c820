package com.drarero.android.geofence.log;

/**
 *  Listener used for data recorder status
 */
public interface IDataSaverListener {
	/**
	 * Indicates that the datat recording started.
	 */
	public void onDataRecordingStarted();
	/**
	 * Indicates that the datat recording saved.
	 */
	public void onDataRecordingSaved();
	
	/**
	 * Error hanppened.
	 */
	public void onError(String msg);
}
