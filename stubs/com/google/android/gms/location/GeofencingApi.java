// Stand-in for Google Play services (location): the geofencing API.
package com.google.android.gms.location;

import android.app.PendingIntent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.List;

/**
 * Geofencing, reached through {@link LocationServices#GeofencingApi}. On each transition the
 * geofence's PendingIntent is sent; {@link GeofencingEvent#fromIntent} reads the event back.
 */
public interface GeofencingApi {

    PendingResult<Status> addGeofences(GoogleApiClient client, GeofencingRequest geofencingRequest,
            PendingIntent pendingIntent);

    PendingResult<Status> removeGeofences(GoogleApiClient client, PendingIntent pendingIntent);

    PendingResult<Status> removeGeofences(GoogleApiClient client, List<String> geofenceRequestIds);
}
