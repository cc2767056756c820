/*
 * Receives a location plus a text reason in three variants: plain geofence, geofence stop and
 * geofence start.
 */
package com.drarero.android.geofence.interfaces;

import android.location.Location;

public interface ILocationResultsHandler {

    void addLocationGF(Location location, String reason);

    void addLocationGFStop(Location location, String reason);

    void addLocationGFStart(Location location, String reason);
}
