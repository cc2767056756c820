// Stand-in for Google Play services (location): a geofence transition or error read from an intent.
package com.google.android.gms.location;

import android.content.Intent;
import android.location.Location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What a geofence's PendingIntent carries when it is sent: a transition of one or more geofences,
 * or an error code.
 */
public final class GeofencingEvent {

    static final String EXTRA_ERROR_CODE = "gms_error_code";
    static final String EXTRA_TRANSITION = "com.google.android.location.intent.extra.transition";
    static final String EXTRA_GEOFENCE_IDS = "com.google.android.location.intent.extra.geofence_list";
    static final String EXTRA_TRIGGERING_LOCATION =
            "com.google.android.location.intent.extra.triggering_location";

    private static final int NONE = -1;

    private final int mErrorCode;
    private final int mTransition;
    private final List<Geofence> mTriggeringGeofences;
    private final Location mTriggeringLocation;

    private GeofencingEvent(int errorCode, int transition, List<Geofence> triggeringGeofences,
            Location triggeringLocation) {
        mErrorCode = errorCode;
        mTransition = transition;
        mTriggeringGeofences = triggeringGeofences;
        mTriggeringLocation = triggeringLocation;
    }

    /**
     * Reads the event an intent carries; null when it carries none.
     */
    public static GeofencingEvent fromIntent(Intent intent) {
        if (intent == null
                || !(intent.hasExtra(EXTRA_ERROR_CODE) || intent.hasExtra(EXTRA_TRANSITION))) {
            return null;
        }
        List<Geofence> geofences = new ArrayList<Geofence>();
        ArrayList<String> ids = intent.getStringArrayListExtra(EXTRA_GEOFENCE_IDS);
        if (ids != null) {
            for (String id : ids) {
                geofences.add(new Geofence.Builder().setRequestId(id).build());
            }
        }
        Location location = intent.getParcelableExtra(EXTRA_TRIGGERING_LOCATION);
        return new GeofencingEvent(intent.getIntExtra(EXTRA_ERROR_CODE, NONE),
                intent.getIntExtra(EXTRA_TRANSITION, NONE),
                Collections.unmodifiableList(geofences), location);
    }

    public boolean hasError() {
        return mErrorCode != NONE;
    }

    /**
     * A {@link GeofenceStatusCodes} value, or -1 when the event is no error.
     */
    public int getErrorCode() {
        return mErrorCode;
    }

    /**
     * One of the Geofence.GEOFENCE_TRANSITION_ values, or -1 for an error event.
     */
    public int getGeofenceTransition() {
        return mTransition;
    }

    /**
     * The geofences of the transition; each one gives its request id.
     */
    public List<Geofence> getTriggeringGeofences() {
        return mTriggeringGeofences;
    }

    public Location getTriggeringLocation() {
        return mTriggeringLocation;
    }
}
