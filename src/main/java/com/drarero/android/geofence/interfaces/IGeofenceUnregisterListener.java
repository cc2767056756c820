/*
 * Callbacks telling whether unregistering succeeded or failed with a comment.
 */
package com.drarero.android.geofence.interfaces;

public interface IGeofenceUnregisterListener {
    void onGLSUnregisterGFSuccess();
    void onGLSUnregisterGFFail(String comment);

}
