// Stand-in for Google Play services (location): the activity recognition API.
package com.google.android.gms.location;

import android.app.PendingIntent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * Requests for activity updates, each delivered to a PendingIntent as an
 * {@link ActivityRecognitionResult}. Every call needs a connected client.
 */
public interface ActivityRecognitionApi {

    PendingResult<Status> requestActivityUpdates(GoogleApiClient client,
            long detectionIntervalMillis, PendingIntent callbackIntent);

    PendingResult<Status> removeActivityUpdates(GoogleApiClient client,
            PendingIntent callbackIntent);
}
