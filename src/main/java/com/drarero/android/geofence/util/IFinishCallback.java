/*
 * Receives the locations a requester gathered when its sampling window ends; entries may be null.
 */
package com.drarero.android.geofence.util;

import android.location.Location;

import java.util.List;

public interface IFinishCallback {
	void onFinish(List<Location> results);
}
