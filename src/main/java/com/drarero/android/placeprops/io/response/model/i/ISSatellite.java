/*
 * Read-only values for one satellite: its pseudo-random number, timestamp and signal-to-noise
 * ratio.
 */
package com.drarero.android.placeprops.io.response.model.i;

public interface ISSatellite {

	public int getPseudoRandomNumber();

	public long getTimeStamp();

	public float getSignalToNoise();

}
