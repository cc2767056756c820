// Stand-in for Google Play services (location): entry point of activity recognition.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

/**
 * Activity recognition. A client built with {@link #API} may use {@link #ActivityRecognitionApi}.
 */
public final class ActivityRecognition {

    public static final Api API = new Api("ActivityRecognition.API");

    public static final ActivityRecognitionApi ActivityRecognitionApi = ActivityUpdatesRegistry.INSTANCE;

    private ActivityRecognition() {
    }
}
