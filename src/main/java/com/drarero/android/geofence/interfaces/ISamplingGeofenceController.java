/*
 * Drives the geofence used during GPS sampling. It checks a location and exits the geofence if
 * needed, registers one from a location or after a row of failures, and reports whether one is
 * registered.
 */
package com.drarero.android.geofence.interfaces;

import android.location.Location;

public interface ISamplingGeofenceController {


    boolean checkLocationAndExitGeofenceIfNeeded(Location location);
    boolean registerGPSSamplingGeofenceIfNeeded(Location curLocation, long duration);

    void registerGPSSamplingGeofenceIfNeededOnFailRow(long duration);
    boolean hasRegisteredGeofence();
}
