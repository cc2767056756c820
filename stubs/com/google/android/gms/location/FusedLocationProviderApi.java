// Stand-in for Google Play services (location): the fused location provider's API.
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * The fused location provider, reached through {@link LocationServices#FusedLocationApi}. Every
 * call needs a connected client and throws IllegalStateException otherwise.
 */
public interface FusedLocationProviderApi {

    /**
     * The newest last known location, or null when there is none. In mock mode: the last mock
     * location.
     */
    Location getLastLocation(GoogleApiClient client);

    /**
     * Hands each new location on to the listener, on the looper of the calling thread (the main
     * looper when it has none). A listener registered again replaces its earlier request.
     */
    PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request,
            LocationListener listener);

    PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener);

    /**
     * In mock mode only the locations given to setMockLocation are handed on.
     */
    PendingResult<Status> setMockMode(GoogleApiClient client, boolean isMockMode);

    PendingResult<Status> setMockLocation(GoogleApiClient client, Location mockLocation);
}
