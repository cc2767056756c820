/*
 * Callback for the end of a sampling run; GpsSamplingService treats a null or empty list as
 * failure.
 */
package com.drarero.android.geofence.sampling.handle;

import com.drarero.android.geofence.model.LocationDataWrapper;

import java.util.List;

public interface ISamplingFinishCallback {

	void onFinish(List<LocationDataWrapper> locations);
	
}
