package com.drarero.android.geofence;

import com.drarero.android.geofence.interfaces.IGeofenceActionMessageHandler;

/**
 * An class to handle action messages
 * 
 */
public class GeofenceActionMessageHandler implements IGeofenceActionMessageHandler {

	/**
	 * Declaring listener to handle this class events.
	 */
	private IGeofenceActionMessageHandler mGFMessageHandler;

	/**
	 * This replaces any earlier handler. Passing null turns handleAction into a no-op.
	 */
	public void setMessageHandler(IGeofenceActionMessageHandler handler) {
		// Set/Assign the Listener for Event Handling
		mGFMessageHandler = handler;
	}

	/**
	 * 
	 * @see com.drarero.android.geofence.interfaces.IGeofenceActionMessageHandler#handleAction(java.lang.String)
	 */
	@Override
	public void handleAction(String action) {

		// Actions that arrive before a handler is set are dropped, not queued.
		if (mGFMessageHandler != null) {
			mGFMessageHandler.handleAction(action);
		}
	}
}
