package com.drarero.android.geofence.interfaces;

import android.content.Context;
import android.content.Intent;

/***
 * Interface for a class that can handle geofence transition broadcast intents.
 */
public interface IGeofenceIntentHandler {

    /**
     * One callback per broadcast kind, each given the receiving context and intent.
     */
    void handleGeofenceTransition(Context context, Intent intent);
    void handleGeofenceError(Context context, Intent intent);
    void handleGeofenceAdd(Context context, Intent intent);
    void handleGeofenceRemove(Context context, Intent intent);
}
