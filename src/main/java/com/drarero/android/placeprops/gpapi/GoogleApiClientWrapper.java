/*
 * Owns one Google Play services API client, built by the subclass in setupApiClient, and passes
 * each of its connection callbacks on to every registered user. Users register with addUser, call
 * requestConnection and then get onConnected, onConnectionSuspended or onConnectionFailed.
 * rebuildClient replaces the client after an error and connects it. requestDisconnect closes the
 * client only while no users are registered.
 */
package com.drarero.android.placeprops.gpapi;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base wrapper for Google Play Services Api client
 *
 */
public abstract class GoogleApiClientWrapper implements IApiClientWrapper,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private static final String TAG = GoogleApiClientWrapper.class
            .getSimpleName();

    protected GoogleApiClient mGoogleApiClient;

    private Context mContext;

    /**
     * Notification order is registration order. addUser does not check for duplicates, so a user
     * added twice is notified twice.
     */
    private List<IApiClientUser> mApiClientUsers;

    /**
     * Constructs instance
     */
    public GoogleApiClientWrapper(Context context) {
        GAPILog.d(TAG, "Init..");

        mContext = context;
        mApiClientUsers = new ArrayList<IApiClientUser>();
        // The subclass hook runs inside this constructor, before the subclass's field initializers
        // and constructor body. It can rely only on getContext() and the state set above.
        setupApiClient();
    }

    @Override
    public GoogleApiClient getApiClient() {
        return mGoogleApiClient;
    }

    @Override
    public void requestConnection() {
        // When already connected, the client raises no new callback, so every user gets a
        // synthetic onConnected with an empty Bundle right away. When a connect is already
        // pending, nothing is done, because its callback will reach the users.
        if (mGoogleApiClient.isConnected()) {
            GAPILog.d(TAG, "requestConnection.Connected");
            onConnected(new Bundle());
        } else if (!mGoogleApiClient.isConnecting()) {
            GAPILog.d(TAG, "requestConnection.Connect");
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void requestDisconnect() {
        // disconnects only when no other users are waiting for connection
        if (mApiClientUsers.isEmpty()) {
            getApiClient().disconnect();
        }
    }

    @Override
    public void rebuildClient() {
        GAPILog.d(TAG, "rebuildClient");
        // setup again..
        setupApiClient();
        // setupApiClient is expected to assign a new client to mGoogleApiClient. connect is called
        // on whichever client the field holds afterwards.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        onApiClientConnectionFailed(result);
    }

    @Override
    public void onConnected(Bundle bundle) {
        onApiClientConnected(bundle);
    }

    @Override
    public void onConnectionSuspended(int clause) {
        onApiClientConnectionSuspended(clause);
    }

    public void addUser(IApiClientUser user) {
        GAPILog.d(TAG, "addUser.[" + mApiClientUsers.size() + "]->"
                + user.getClass().getSimpleName() + ". id:" + user.toString());
        mApiClientUsers.add(user);
    }

    public void removeUser(IApiClientUser user) {
        GAPILog.d(TAG, "removeUser." +
                (user != null ? user.getClass().getSimpleName() : "null") +
                ". id:" + (user != null ? user.toString() : "null"));
        // Removes only the first equal entry. A null or unregistered user leaves the list
        // unchanged.
        mApiClientUsers.remove(user);
        GAPILog.d(TAG, "removed.size:" + mApiClientUsers.size());
    }

    /**
     * Returns app context
     */
    protected Context getContext() {
        return mContext;
    }

    /**
     * Initializes the API client
     */
    protected abstract void setupApiClient();

    private void onApiClientConnectionFailed(ConnectionResult result) {
        // Users must not call addUser or removeUser from these callbacks, because changing the
        // ArrayList while iterating makes the iterator throw ConcurrentModificationException.
        Iterator<IApiClientUser> iter = mApiClientUsers.iterator();

        while (iter.hasNext()) {
            IApiClientUser user = iter.next();
            user.onConnectionFailed(result);
        }
    }

    private void onApiClientConnected(Bundle bundle) {
        Iterator<IApiClientUser> iter = mApiClientUsers.iterator();

        while (iter.hasNext()) {
            IApiClientUser user = iter.next();
            user.onConnected(bundle);
        }
    }

    private void onApiClientConnectionSuspended(int clause) {
        Iterator<IApiClientUser> iter = mApiClientUsers.iterator();

        while (iter.hasNext()) {
            IApiClientUser user = iter.next();
            user.onConnectionSuspended(clause);
        }
    }
}
