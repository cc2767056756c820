/*
 * Exposes a satellite's pseudo-random number, signal-to-noise ratio and timestamp.
 */
package com.drarero.android.geofence.location.model;

public interface ISatellite {

    public int getPseudoRandomNumber();

    public float getSignalToNoise();

    public long getTimeStamp();
}
