// Stand-in for Google Play services (location): the geofences of one add request.
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The geofences to add and the transitions reported at once for a device already inside or
 * outside them.
 */
public final class GeofencingRequest {

    public static final int INITIAL_TRIGGER_ENTER = 1;
    public static final int INITIAL_TRIGGER_EXIT = 2;
    public static final int INITIAL_TRIGGER_DWELL = 4;

    private final List<Geofence> mGeofences;
    private final int mInitialTrigger;

    private GeofencingRequest(List<Geofence> geofences, int initialTrigger) {
        mGeofences = Collections.unmodifiableList(new ArrayList<Geofence>(geofences));
        mInitialTrigger = initialTrigger;
    }

    public List<Geofence> getGeofences() {
        return mGeofences;
    }

    public int getInitialTrigger() {
        return mInitialTrigger;
    }

    /**
     * Builds a request; without setInitialTrigger, ENTER and DWELL are reported at once.
     */
    public static final class Builder {

        private final List<Geofence> mGeofences = new ArrayList<Geofence>();
        private int mInitialTrigger = INITIAL_TRIGGER_ENTER | INITIAL_TRIGGER_DWELL;

        public Builder addGeofence(Geofence geofence) {
            mGeofences.add(geofence);
            return this;
        }

        public Builder setInitialTrigger(int initialTrigger) {
            mInitialTrigger = initialTrigger;
            return this;
        }

        public GeofencingRequest build() {
            return new GeofencingRequest(mGeofences, mInitialTrigger);
        }
    }
}
