/*
 * Builds the Google Play Services client for the Location Services API and stores it in the base
 * class's client field.
 */
package com.drarero.android.geofence.api;

import android.content.Context;

import com.drarero.android.placeprops.gpapi.GoogleApiClientWrapper;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

/**
 * Google Play Services client wrapper for the Location Services API (fused location and
 * geofencing).
 */
public class LocationApiClientWrapper extends GoogleApiClientWrapper {

    public LocationApiClientWrapper(Context context) {
        super(context);
    }

    @Override
    protected void setupApiClient() {
        // This object gets both connection and connection-failure events, so the base class must
        // implement both callback interfaces.
        mGoogleApiClient = new GoogleApiClient.Builder(getContext())
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }
}
