// Stand-in for Google Play services (location): the parameters of a location updates request.
package com.google.android.gms.location;

/**
 * Parameters of a request for fused location updates. The stand-in hands on every location
 * Android's LocationManager gives, so of these only the number of updates limits the delivery.
 */
public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;
    public static final int PRIORITY_LOW_POWER = 104;

    private long mInterval = 3600000L;
    private long mFastestInterval = 600000L;
    private int mNumUpdates = Integer.MAX_VALUE;
    private int mPriority = PRIORITY_BALANCED_POWER_ACCURACY;

    private LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setInterval(long millis) {
        mInterval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        mFastestInterval = millis;
        return this;
    }

    public LocationRequest setNumUpdates(int numUpdates) {
        mNumUpdates = numUpdates;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        mPriority = priority;
        return this;
    }

    public int getNumUpdates() {
        return mNumUpdates;
    }

    @Override
    public String toString() {
        return "LocationRequest[priority=" + mPriority + ", interval=" + mInterval
                + ", fastestInterval=" + mFastestInterval + ", numUpdates=" + mNumUpdates + "]";
    }
}
