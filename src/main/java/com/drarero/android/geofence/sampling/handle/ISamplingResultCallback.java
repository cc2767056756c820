/*
 * Callback that hands over one location fix together with the satellites reported alongside it.
 */
package com.drarero.android.geofence.sampling.handle;

import android.location.Location;

import com.drarero.android.geofence.location.model.Satellite;

import java.util.List;

public interface ISamplingResultCallback {

	void onLocationReceived(Location location, List<Satellite> satellites);
	
}
