package com.drarero.android.geofence.log;

/**
 *  Interface for the recorder.
 */
public interface IGPSRecorder {
	/**
	 * Starts the data recording.
	 */
	public void startRecording();
	
	/**
	 * Stops the data recording. 
	 */
	public void stopRecording();
}
