package com.drarero.android.placeprops.gpapi;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

/**
 * Helper class to check for GPLS availability
 *
 */
public class GPLSUtil {

    /**
     * Helper to check GPLS
     *
     * @return true if available, false - otherwise
     */
    public static final boolean isAvailable(Context context) {
        // Any result other than SUCCESS counts as unavailable, including results the user could
        // resolve by updating or enabling.
        int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        // GPLS is available
        if (result == ConnectionResult.SUCCESS) {
            return true;
        } else {
            return false;
        }
    }
}
