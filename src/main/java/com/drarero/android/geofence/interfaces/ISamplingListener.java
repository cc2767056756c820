/*
 * Told whether a sampling attempt produced a GPS location or failed.
 */
package com.drarero.android.geofence.interfaces;

public interface ISamplingListener {
    void onSuccessGPSLocation();
    void onFail();
}
