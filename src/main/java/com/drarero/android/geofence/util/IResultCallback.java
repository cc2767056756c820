/*
 * Receives one location from a single lookup; GPLSLocationRequester may pass null.
 */
package com.drarero.android.geofence.util;

import android.location.Location;

public interface IResultCallback {
	void onLocationReceived(Location location);
}
