/*
 * Notified when a geofence is added and when one is removed.
 */
package com.drarero.android.geofence.interfaces;

public interface IGeofenceStateListener {
    void onAddGeofence();
    void onRemoveGeofence();
}
