package com.drarero.android.placeprops.gpapi;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Allows to manage the connection to the google play services Api client
 *
 */
public interface IApiClientUser extends GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

}
