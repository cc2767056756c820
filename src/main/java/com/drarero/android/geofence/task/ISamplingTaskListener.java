/*
 * Callbacks a sampling task fires once it has started or stopped.
 */
package com.drarero.android.geofence.task;

public interface ISamplingTaskListener {
	public void onSamplingStart();
	public void onSamplingStop();
}
