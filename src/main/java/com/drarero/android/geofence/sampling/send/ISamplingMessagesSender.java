/*
 * Contract for publishing sampling progress, either as fix timing details with the location or as
 * a text message.
 */
package com.drarero.android.geofence.sampling.send;

import android.location.Location;

public interface ISamplingMessagesSender {

	void sendSamplingState(long startTime, long currentTimestamp,
			Location location, long requiredTimeForGPSFix);

	void sendSamplingState(String message);

}
