/*
 * Callbacks for registration: already present, succeeded, or failed with a comment.
 */
package com.drarero.android.geofence.interfaces;

public interface IGeofenceRegisterListener {
    void onGFAlreadyExist();

    void onGLSRegisterGFSuccess();

    void onGLSRegisterGFFail(String comment);

}
