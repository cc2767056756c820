/*
 * Builds the Google Play Services client for the Activity Recognition API and stores it in the
 * base class's client field.
 */
package com.drarero.android.placeprops.ar.core;

import android.content.Context;

import com.drarero.android.placeprops.gpapi.GoogleApiClientWrapper;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.ActivityRecognition;

/**
 * Google Play Services client wrapper for the Activity Recognition API.
 */
public class ARApiClientWrapper extends GoogleApiClientWrapper {

    public ARApiClientWrapper(Context context) {
        super(context);
    }

    @Override
    protected void setupApiClient() {
        // Because this object is registered for connection and failure events, the base class
        // receives both outcomes.
        mGoogleApiClient = new GoogleApiClient.Builder(getContext())
                .addApi(ActivityRecognition.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }
}
