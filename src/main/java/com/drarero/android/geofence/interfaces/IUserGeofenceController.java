/*
 * Starts geofence unregister, register and recreate operations. Unregister and recreate take a
 * request id, and each operation reports back through its listener.
 */
package com.drarero.android.geofence.interfaces;

public interface IUserGeofenceController {

    void processGeofenceUnregister(IGeofenceUnregisterListener listener, String geofenceRequestId);
    void processGeofenceRegister(IGeofenceRegisterListener listener);
    void processGeofenceRecreate(IGeofenceRegisterListener listener, String geofenceRequestId);
}
