// Stand-in for Google Play services (common): availability check.
package com.google.android.gms.common;

import android.content.Context;

/**
 * The stand-in is part of the app itself, so Google Play services are always available.
 */
public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
