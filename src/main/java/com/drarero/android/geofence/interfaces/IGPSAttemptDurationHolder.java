/*
 * Supplies how long one GPS fix attempt lasts, as a long.
 */
package com.drarero.android.geofence.interfaces;

public interface IGPSAttemptDurationHolder {
    long getGpsAttemptDuration();
}
