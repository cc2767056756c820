// Stand-in for Google Play services (location): a geofence and its builder.
package com.google.android.gms.location;

/**
 * A circular geofence, made with {@link Builder}.
 */
public interface Geofence {

    int GEOFENCE_TRANSITION_ENTER = 1;
    int GEOFENCE_TRANSITION_EXIT = 2;
    int GEOFENCE_TRANSITION_DWELL = 4;

    /** Expiration duration of a geofence that is kept until removed. */
    long NEVER_EXPIRE = -1L;

    String getRequestId();

    /**
     * Builds a circular geofence.
     */
    final class Builder {

        private String mRequestId;
        private int mTransitionTypes;
        private double mLatitude;
        private double mLongitude;
        private float mRadius;
        private long mExpirationDuration = NEVER_EXPIRE;

        public Builder setRequestId(String requestId) {
            mRequestId = requestId;
            return this;
        }

        /**
         * A bitwise OR of the GEOFENCE_TRANSITION_ values.
         */
        public Builder setTransitionTypes(int transitionTypes) {
            mTransitionTypes = transitionTypes;
            return this;
        }

        /**
         * @param radius in metres
         */
        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            mLatitude = latitude;
            mLongitude = longitude;
            mRadius = radius;
            return this;
        }

        /**
         * @param durationMillis time to keep the geofence after it is added, or NEVER_EXPIRE
         */
        public Builder setExpirationDuration(long durationMillis) {
            mExpirationDuration = durationMillis;
            return this;
        }

        public Geofence build() {
            return new CircularGeofence(mRequestId, mTransitionTypes, mLatitude, mLongitude,
                    mRadius, mExpirationDuration);
        }
    }
}
