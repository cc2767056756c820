// Stand-in for Google Play services (location): entry point of the location APIs.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

/**
 * The location APIs. A client built with {@link #API} may use both of them.
 */
public final class LocationServices {

    public static final Api API = new Api("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = FusedLocationProvider.INSTANCE;

    public static final GeofencingApi GeofencingApi = GeofenceRegistry.INSTANCE;

    private LocationServices() {
    }
}
