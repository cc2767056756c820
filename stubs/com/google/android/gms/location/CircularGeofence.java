// Stand-in for Google Play services (location): the geofence that Geofence.Builder builds.
package com.google.android.gms.location;

/**
 * A circle around a centre, with the transitions that are reported for it.
 */
final class CircularGeofence implements Geofence {

    private final String mRequestId;
    private final int mTransitionTypes;
    private final double mLatitude;
    private final double mLongitude;
    private final float mRadius;
    private final long mExpirationDuration;

    /**
     * Nothing is checked here. A null request id or no transition types are kept, where Play
     * services' Geofence.Builder.build throws IllegalArgumentException.
     */
    CircularGeofence(String requestId, int transitionTypes, double latitude, double longitude,
            float radius, long expirationDuration) {
        mRequestId = requestId;
        mTransitionTypes = transitionTypes;
        mLatitude = latitude;
        mLongitude = longitude;
        mRadius = radius;
        mExpirationDuration = expirationDuration;
    }

    @Override
    public String getRequestId() {
        return mRequestId;
    }

    int getTransitionTypes() {
        return mTransitionTypes;
    }

    double getLatitude() {
        return mLatitude;
    }

    double getLongitude() {
        return mLongitude;
    }

    float getRadius() {
        return mRadius;
    }

    long getExpirationDuration() {
        return mExpirationDuration;
    }

    @Override
    public String toString() {
        return "Geofence[" + mRequestId + " transitions:" + mTransitionTypes + " " + mLatitude
                + ", " + mLongitude + " " + mRadius + "m @" + mExpirationDuration + "]";
    }
}
