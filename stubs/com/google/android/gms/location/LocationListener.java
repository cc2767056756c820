// Stand-in for Google Play services (location): receives fused location updates.
package com.google.android.gms.location;

import android.location.Location;

/**
 * Receives the locations handed on by {@link FusedLocationProviderApi}.
 */
public interface LocationListener {

    void onLocationChanged(Location location);
}
