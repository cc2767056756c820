package com.drarero.android.geofence.interfaces;

/***
 * Interface for a class that can handle geofence settings.
 */
public interface IGeofenceSettingsHandler {
    /**
     * Enabled flag, duration and radius always arrive together in one call.
     */
    void handleGFSettings(boolean enabled, long duration, float radius);
}
