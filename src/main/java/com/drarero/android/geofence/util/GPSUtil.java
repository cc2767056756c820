package com.drarero.android.geofence.util;

import android.content.Context;
import android.location.LocationManager;

/**
 * GPS provider helpers.
 */
public class GPSUtil {

    /**
     * True when the device's GPS provider is switched on in the location settings.
     */
    public static boolean isEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
