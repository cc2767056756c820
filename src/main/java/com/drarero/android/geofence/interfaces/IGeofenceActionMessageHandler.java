package com.drarero.android.geofence.interfaces;

/***
 * Interface for a class that can handle action message.
 */
public interface IGeofenceActionMessageHandler {
    /**
     * The action message text is passed as is; no format is fixed here.
     */
    void handleAction(String actionMessage);
}
