/*
 * Turns a detected-activity code from Google Play services into text by picking one string
 * resource per code. Four static methods share the same switch layout and differ only in which
 * resource family they read and where they get Resources. convertAR and convert use a Context from
 * the caller, while getAsServerReadable and getARHBTitle take the context held by ContextWrapper.
 * Nothing is cached, so each call resolves the string again under the configuration in effect at
 * that moment.
 */
package com.drarero.android.placeprops.ar.util;

import android.content.Context;
import android.content.res.Resources;

import com.drarero.android.placeprops.ar.R;
import com.drarero.android.placeprops.util.log.ContextWrapper;
import com.google.android.gms.location.DetectedActivity;

public class ARTextUtils {
    
    /**
     * Maps the code onto ar_-prefixed resources. The context must be non-null because its
     * resources are read first. ON_FOOT, WALKING and RUNNING each have their own label, so passing
     * ON_FOOT never yields the walking text.
     */
    public static String convertAR(Context context, int activity) {
        Resources res = context.getResources();
        String label;
        switch (activity) {
            case DetectedActivity.IN_VEHICLE:
                label = res.getString(R.string.ar_in_vehicle);
                break;
            case DetectedActivity.ON_BICYCLE:
                label = res.getString(R.string.ar_on_bicycle);
                break;
            case DetectedActivity.ON_FOOT:
                label = res.getString(R.string.ar_on_foot);
                break;
            case DetectedActivity.STILL:
                label = res.getString(R.string.ar_still);
                break;
            case DetectedActivity.TILTING:
                label = res.getString(R.string.ar_tilting);
                break;
            case DetectedActivity.UNKNOWN:
                label = res.getString(R.string.ar_unknown);
                break;
            case DetectedActivity.WALKING:
                label = res.getString(R.string.ar_walking);
                break;
            case DetectedActivity.RUNNING:
                label = res.getString(R.string.ar_running);
                break;
            default:
                // A code outside the eight known constants, say 42, also resolves to ar_unknown,
                // but the code is passed as a format argument. If that resource has no
                // placeholder, String.format ignores the extra argument and the text equals the
                // UNKNOWN case.
                label = res.getString(R.string.ar_unknown, activity);
                break;
        }
        return label;
    }
    
    /**
     * Same mapping onto s_-prefixed resources, with no Context parameter, so it works wherever
     * ContextWrapper already holds a context.
     */
    public static String getAsServerReadable(int activity) {
        Resources res = ContextWrapper.getContext().getResources();
        String label;
        switch (activity) {
            case DetectedActivity.IN_VEHICLE:
                label = res.getString(R.string.s_in_vehicle);
                break;
            case DetectedActivity.ON_BICYCLE:
                label = res.getString(R.string.s_on_bicycle);
                break;
            case DetectedActivity.ON_FOOT:
                label = res.getString(R.string.s_on_foot);
                break;
            case DetectedActivity.STILL:
                label = res.getString(R.string.s_still);
                break;
            case DetectedActivity.TILTING:
                label = res.getString(R.string.s_tilting);
                break;
            case DetectedActivity.UNKNOWN:
                label = res.getString(R.string.s_unknown);
                break;
            case DetectedActivity.WALKING:
                label = res.getString(R.string.s_walking);
                break;
            case DetectedActivity.RUNNING:
                label = res.getString(R.string.s_running);
                break;
            default:
                // Unlike convertAR, the code is not passed into the string, so every unrecognized
                // code gives exactly the UNKNOWN text.
                label = res.getString(R.string.s_unknown);
                break;
        }
        return label;
    }
    
    /**
     * Maps onto h_-prefixed resources through the ContextWrapper context; unrecognized codes fall
     * back to h_unknown with no formatting.
     */
    public static String getARHBTitle(int activity) {
        
        Resources res = ContextWrapper.getContext().getResources();
        String label;
        switch (activity) {
            case DetectedActivity.IN_VEHICLE:
                label = res.getString(R.string.h_in_vehicle);
                break;
            case DetectedActivity.ON_BICYCLE:
                label = res.getString(R.string.h_on_bicycle);
                break;
            case DetectedActivity.ON_FOOT:
                label = res.getString(R.string.h_on_foot);
                break;
            case DetectedActivity.STILL:
                label = res.getString(R.string.h_still);
                break;
            case DetectedActivity.TILTING:
                label = res.getString(R.string.h_tilting);
                break;
            case DetectedActivity.UNKNOWN:
                label = res.getString(R.string.h_unknown);
                break;
            case DetectedActivity.WALKING:
                label = res.getString(R.string.h_walking);
                break;
            case DetectedActivity.RUNNING:
                label = res.getString(R.string.h_running);
                break;
            default:
                label = res.getString(R.string.h_unknown);
                break;
        }
        return label;
    }
    
    /**
     * Maps onto the unprefixed resources using the caller's context.
     */
    public static String convert(Context context, int activity) {
        Resources res = context.getResources();
        String label;
        switch (activity) {
            case DetectedActivity.IN_VEHICLE:
                label = res.getString(R.string.in_vehicle);
                break;
            case DetectedActivity.ON_BICYCLE:
                label = res.getString(R.string.on_bicycle);
                break;
            case DetectedActivity.ON_FOOT:
                label = res.getString(R.string.on_foot);
                break;
            case DetectedActivity.STILL:
                label = res.getString(R.string.still);
                break;
            case DetectedActivity.TILTING:
                label = res.getString(R.string.tilting);
                break;
            case DetectedActivity.UNKNOWN:
                label = res.getString(R.string.unknown);
                break;
            case DetectedActivity.WALKING:
                label = res.getString(R.string.walking);
                break;
            case DetectedActivity.RUNNING:
                label = res.getString(R.string.running);
                break;
            default:
                // Unrecognized codes use a separate unidentifiable_activity resource with the code
                // as a format argument, so, unlike the UNKNOWN case, the text can include the
                // number.
                label = res.getString(R.string.unidentifiable_activity, activity);
                break;
        }
        return label;
    }
}
