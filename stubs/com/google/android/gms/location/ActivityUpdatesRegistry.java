// Stand-in for Google Play services (location): keeps the requests for activity updates.
package com.google.android.gms.location;

import android.app.PendingIntent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps each requesting PendingIntent with its detection interval until it is removed. Activities
 * are detected from a device's sensors, which no machine here has, so no result is ever sent.
 */
final class ActivityUpdatesRegistry implements ActivityRecognitionApi {

    static final ActivityUpdatesRegistry INSTANCE = new ActivityUpdatesRegistry();

    private final Map<PendingIntent, Long> mRequests = new LinkedHashMap<PendingIntent, Long>();

    private ActivityUpdatesRegistry() {
    }

    @Override
    public synchronized PendingResult<Status> requestActivityUpdates(GoogleApiClient client,
            long detectionIntervalMillis, PendingIntent callbackIntent) {
        checkConnected(client);
        mRequests.put(callbackIntent, detectionIntervalMillis);
        return new PendingResult<Status>(Status.RESULT_SUCCESS);
    }

    @Override
    public synchronized PendingResult<Status> removeActivityUpdates(GoogleApiClient client,
            PendingIntent callbackIntent) {
        checkConnected(client);
        mRequests.remove(callbackIntent);
        return new PendingResult<Status>(Status.RESULT_SUCCESS);
    }

    private static void checkConnected(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
    }
}
