/*
 * Receiver side of sampling progress, taking either the timing details of a fix or a plain text
 * status message.
 */
package com.drarero.android.geofence.sampling.send;

import android.location.Location;

public interface ISamplingMessagesListener {

	void handleSamplingStateResults(long startTime, long currentTimestamp,
			Location location, long requiredTimeForGPSFix);

	void handleSamplingStateMessage(String message);

}
