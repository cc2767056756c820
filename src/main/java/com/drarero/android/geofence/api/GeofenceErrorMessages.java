/*
 * Maps a geofencing status code to a message from the app's string resources. Three codes have
 * their own message, and every other value, success included, gets the generic unknown-error
 * string. The transitions service uses the result only for logging.
 */
package com.drarero.android.geofence.api;

import android.content.Context;
import android.content.res.Resources;

import com.drarero.android.geofence.R;
import com.google.android.gms.location.GeofenceStatusCodes;

public class GeofenceErrorMessages {
    /**
     * The class holds only a static lookup and is never instantiated.
     */
    private GeofenceErrorMessages() {
    }

    /**
     * The context must be non-null because its resources supply the text. For example,
     * GEOFENCE_TOO_MANY_GEOFENCES returns the text of R.string.geofence_too_many_geofences.
     */
    public static String getErrorString(Context context, int errorCode) {
        Resources resources = context.getResources();
        String message;
        switch (errorCode) {
            case GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE:
                message = resources.getString(R.string.geofence_not_available);
                break;
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES:
                message = resources.getString(R.string.geofence_too_many_geofences);
                break;
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS:
                message = resources.getString(R.string.geofence_too_many_pending_intents);
                break;
            default:
                message = resources.getString(R.string.unknown_geofence_error);
        }
        return message;
    }
}//end-class
