package com.drarero.android.placeprops.utils;

import android.location.Location;
import android.os.Build;
import android.os.SystemClock;

import com.google.android.gms.maps.model.LatLng;

/**
 * Location helpers of the mock-route tools. The Location checks shared with the geofence library
 * are in com.drarero.android.geofence.util.LocationUtil.
 */
public class LocationUtil {

    /**
     * Null counts as empty, and so does a point at exactly latitude 0 and longitude 0, the same
     * rule the geofence library applies to Location.
     */
    public final static boolean isEmpty(final LatLng latLng) {
        return latLng == null || (latLng.latitude == 0.0 && latLng.longitude == 0.0);
    }

    /**
     * Elapsed realtime in nanoseconds, or 0 before API 17 (JELLY_BEAN_MR1), where it does not
     * exist. Callers treat 0 as "not set".
     */
    public final static long getNanoTime() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return SystemClock.elapsedRealtimeNanos();
        }
        return 0;
    }

    /**
     * Stamps the location with the current elapsed realtime, which the platform requires of a mock
     * location from API 17 on. Older versions leave the location unchanged.
     */
    public final static void setupNanoTime(final Location location) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        }
    }
}
