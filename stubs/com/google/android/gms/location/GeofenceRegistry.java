// Stand-in for Google Play services (location): keeps the added geofences and reports their transitions.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the added geofences by request id. Each location the fused provider hands on is checked
 * against them: on entering or leaving a geofence whose transition types include that transition,
 * its PendingIntent is sent with the transition, the ids of the triggering geofences and the
 * location (see {@link GeofencingEvent}). A geofence added while the device's location is known is
 * checked against it at once, as the request's initial trigger says. Expired geofences are dropped.
 * DWELL is never reported (there are no loitering delays).
 */
final class GeofenceRegistry implements GeofencingApi {

    static final GeofenceRegistry INSTANCE = new GeofenceRegistry();

    private static final int MAX_GEOFENCES = 100;
    private static final int MAX_PENDING_INTENTS = 5;

    private static final int UNKNOWN = 0;
    private static final int INSIDE = 1;
    private static final int OUTSIDE = 2;

    private final Map<String, Entry> mEntries = new LinkedHashMap<String, Entry>();

    private GeofenceRegistry() {
    }

    @Override
    public PendingResult<Status> addGeofences(GoogleApiClient client,
            GeofencingRequest geofencingRequest, PendingIntent pendingIntent) {
        FusedLocationProvider fused = FusedLocationProvider.INSTANCE;
        fused.attach(client);
        // Availability is checked only when adding. If location is turned off later, this stub
        // neither removes the kept geofences nor sends GEOFENCE_NOT_AVAILABLE, unlike Play
        // services, which does both.
        if (!fused.isLocationAvailable()) {
            return result(GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE);
        }
        final List<Entry> added = new ArrayList<Entry>();
        synchronized (this) {
            Set<String> ids = new HashSet<String>(mEntries.keySet());
            Set<PendingIntent> intents = new HashSet<PendingIntent>();
            for (Entry entry : mEntries.values()) {
                intents.add(entry.mPendingIntent);
            }
            intents.add(pendingIntent);
            for (Geofence geofence : geofencingRequest.getGeofences()) {
                ids.add(geofence.getRequestId());
            }
            if (ids.size() > MAX_GEOFENCES) {
                return result(GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES);
            }
            if (intents.size() > MAX_PENDING_INTENTS) {
                return result(GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS);
            }
            for (Geofence geofence : geofencingRequest.getGeofences()) {
                Entry entry = new Entry((CircularGeofence) geofence, pendingIntent,
                        geofencingRequest.getInitialTrigger());
                mEntries.put(geofence.getRequestId(), entry);
                added.add(entry);
            }
        }
        fused.updateListening();
        final Location location = fused.getLastKnownLocation();
        if (location != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    check(location, added);
                }
            });
        }
        return new PendingResult<Status>(Status.RESULT_SUCCESS);
    }

    @Override
    public PendingResult<Status> removeGeofences(GoogleApiClient client,
            PendingIntent pendingIntent) {
        FusedLocationProvider.INSTANCE.attach(client);
        synchronized (this) {
            Iterator<Entry> iter = mEntries.values().iterator();
            while (iter.hasNext()) {
                if (iter.next().mPendingIntent.equals(pendingIntent)) {
                    iter.remove();
                }
            }
        }
        FusedLocationProvider.INSTANCE.updateListening();
        return new PendingResult<Status>(Status.RESULT_SUCCESS);
    }

    @Override
    public PendingResult<Status> removeGeofences(GoogleApiClient client,
            List<String> geofenceRequestIds) {
        FusedLocationProvider.INSTANCE.attach(client);
        synchronized (this) {
            mEntries.keySet().removeAll(geofenceRequestIds);
        }
        FusedLocationProvider.INSTANCE.updateListening();
        return new PendingResult<Status>(Status.RESULT_SUCCESS);
    }

    synchronized boolean hasGeofences() {
        return !mEntries.isEmpty();
    }

    synchronized void clear() {
        mEntries.clear();
    }

    /**
     * Checks every kept geofence against a location the fused provider hands on.
     */
    void onLocation(Location location) {
        List<Entry> entries;
        synchronized (this) {
            entries = new ArrayList<Entry>(mEntries.values());
        }
        check(location, entries);
    }

    private void check(Location location, Collection<Entry> entries) {
        // Transitions go out as one intent per PendingIntent and transition.
        Map<PendingIntent, ArrayList<String>> entered = new LinkedHashMap<PendingIntent, ArrayList<String>>();
        Map<PendingIntent, ArrayList<String>> exited = new LinkedHashMap<PendingIntent, ArrayList<String>>();
        long now = SystemClock.elapsedRealtime();
        synchronized (this) {
            for (Entry entry : entries) {
                if (mEntries.get(entry.mGeofence.getRequestId()) != entry) {
                    continue;
                }
                // Expired geofences are dropped only here, when a location is checked against
                // them. Until then they stay in mEntries and keep hasGeofences true, so the fused
                // provider keeps listening. Play services removes a geofence as soon as its
                // expiration duration has passed.
                if (entry.mExpiresAt >= 0 && now >= entry.mExpiresAt) {
                    mEntries.remove(entry.mGeofence.getRequestId());
                    continue;
                }
                float[] distance = new float[1];
                Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                        entry.mGeofence.getLatitude(), entry.mGeofence.getLongitude(), distance);
                int state = distance[0] <= entry.mGeofence.getRadius() ? INSIDE : OUTSIDE;
                int previous = entry.mState;
                entry.mState = state;
                if (state == previous) {
                    continue;
                }
                int transition = state == INSIDE
                        ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT;
                // The first location reports only what the initial trigger asks for.
                boolean reported = previous == UNKNOWN
                        ? (entry.mInitialTrigger & transition) != 0 : true;
                if (reported && (entry.mGeofence.getTransitionTypes() & transition) != 0) {
                    Map<PendingIntent, ArrayList<String>> target =
                            state == INSIDE ? entered : exited;
                    if (!target.containsKey(entry.mPendingIntent)) {
                        target.put(entry.mPendingIntent, new ArrayList<String>());
                    }
                    target.get(entry.mPendingIntent).add(entry.mGeofence.getRequestId());
                }
            }
        }
        send(entered, Geofence.GEOFENCE_TRANSITION_ENTER, location);
        send(exited, Geofence.GEOFENCE_TRANSITION_EXIT, location);
        FusedLocationProvider.INSTANCE.updateListening();
    }

    private void send(Map<PendingIntent, ArrayList<String>> transitions, int transition,
            Location location) {
        Context context = FusedLocationProvider.INSTANCE.getAppContext();
        for (Map.Entry<PendingIntent, ArrayList<String>> item : transitions.entrySet()) {
            Intent fillIn = new Intent()
                    .putExtra(GeofencingEvent.EXTRA_TRANSITION, transition)
                    .putStringArrayListExtra(GeofencingEvent.EXTRA_GEOFENCE_IDS, item.getValue())
                    .putExtra(GeofencingEvent.EXTRA_TRIGGERING_LOCATION, new Location(location));
            try {
                item.getKey().send(context, 0, fillIn);
            } catch (PendingIntent.CanceledException e) {
                // A cancelled PendingIntent takes its geofences with it.
                synchronized (this) {
                    Iterator<Entry> iter = mEntries.values().iterator();
                    while (iter.hasNext()) {
                        if (iter.next().mPendingIntent.equals(item.getKey())) {
                            iter.remove();
                        }
                    }
                }
            }
        }
    }

    private static PendingResult<Status> result(int statusCode) {
        return new PendingResult<Status>(new Status(statusCode));
    }

    /**
     * One kept geofence, its PendingIntent and whether the device was last inside it.
     */
    private static final class Entry {

        final CircularGeofence mGeofence;
        final PendingIntent mPendingIntent;
        final int mInitialTrigger;
        final long mExpiresAt;
        int mState = UNKNOWN;

        Entry(CircularGeofence geofence, PendingIntent pendingIntent, int initialTrigger) {
            mGeofence = geofence;
            mPendingIntent = pendingIntent;
            mInitialTrigger = initialTrigger;
            mExpiresAt = geofence.getExpirationDuration() == Geofence.NEVER_EXPIRE
                    ? -1L : SystemClock.elapsedRealtime() + geofence.getExpirationDuration();
        }
    }
}
