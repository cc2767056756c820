// Stand-in for Google Play services (location): status codes of the geofencing API.
package com.google.android.gms.location;

/**
 * Status codes of geofencing results and of error events.
 */
public final class GeofenceStatusCodes {

    /** Geofencing is not available: no location provider is on. */
    public static final int GEOFENCE_NOT_AVAILABLE = 1000;
    /** More than 100 geofences would be kept. */
    public static final int GEOFENCE_TOO_MANY_GEOFENCES = 1001;
    /** More than 5 different PendingIntents would be kept. */
    public static final int GEOFENCE_TOO_MANY_PENDING_INTENTS = 1002;

    private GeofenceStatusCodes() {
    }
}
