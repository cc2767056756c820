package com.drarero.android.geofence.model;

import com.google.android.gms.location.Geofence;

/**
 * A circular geofence as this library keeps it: id, centre, radius in metres, expiration duration
 * in milliseconds and the Geofence transition types.
 */
public class SimpleGeofence {

    private final String mId;
    private final double mLatitude;
    private final double mLongitude;
    private final float mRadius;
    private final long mExpirationDuration;
    private final int mTransitionType;

    public SimpleGeofence(String geofenceId, double latitude, double longitude, float radius,
            long expiration, int transition) {
        mId = geofenceId;
        mLatitude = latitude;
        mLongitude = longitude;
        mRadius = radius;
        mExpirationDuration = expiration;
        mTransitionType = transition;
    }

    public String getId() {
        return mId;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public float getRadius() {
        return mRadius;
    }

    public long getExpirationDuration() {
        return mExpirationDuration;
    }

    public int getTransitionType() {
        return mTransitionType;
    }

    /**
     * Builds the Location Services geofence with the same id, so it can be removed by that id.
     */
    public Geofence toGeofence() {
        return new Geofence.Builder()
                .setRequestId(mId)
                .setTransitionTypes(mTransitionType)
                .setCircularRegion(mLatitude, mLongitude, mRadius)
                .setExpirationDuration(mExpirationDuration)
                .build();
    }

    @Override
    public String toString() {
        return "SimpleGeofence [mId=" + mId + ", mLatitude=" + mLatitude + ", mLongitude="
                + mLongitude + ", mRadius=" + mRadius + ", mExpirationDuration="
                + mExpirationDuration + ", mTransitionType=" + mTransitionType + "]";
    }
}
