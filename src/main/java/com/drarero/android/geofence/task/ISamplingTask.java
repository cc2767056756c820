/*
 * Contract for a repeating task that starts at a given interval and stops on demand.
 */
package com.drarero.android.geofence.task;

public interface ISamplingTask {
	void setListener(ISamplingTaskListener listener);
	void start(int gpsSamplingInterval);
	void stop();
}
