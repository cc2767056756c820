// Stand-in for Google Play services (common.api): the client that connects an app to the APIs.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Client for the APIs it was built with. Nothing is there to fail, so connect() always succeeds:
 * the client becomes connected and onConnected is called on the main looper, as on a device.
 */
public class GoogleApiClient {

    /**
     * Callbacks for the client's connection.
     */
    public interface ConnectionCallbacks {

        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    /**
     * Callback for a failed connection attempt.
     */
    public interface OnConnectionFailedListener {

        void onConnectionFailed(ConnectionResult result);
    }

    /**
     * Collects the APIs and listeners of a new client.
     */
    public static final class Builder {

        private final Context mContext;
        private final List<Api> mApis = new ArrayList<Api>();
        private final List<ConnectionCallbacks> mConnectionCallbacks =
                new ArrayList<ConnectionCallbacks>();
        private final List<OnConnectionFailedListener> mFailedListeners =
                new ArrayList<OnConnectionFailedListener>();

        public Builder(Context context) {
            mContext = context;
        }

        public Builder addApi(Api api) {
            mApis.add(api);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            mConnectionCallbacks.add(listener);
            return this;
        }

        /**
         * Kept, but never called: connecting never fails here.
         */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            mFailedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    private final Context mContext;
    private final List<Api> mApis;
    private final List<ConnectionCallbacks> mConnectionCallbacks;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mConnectTask = new Runnable() {
        @Override
        public void run() {
            onConnectDone();
        }
    };
    private volatile boolean mConnected;
    private volatile boolean mConnecting;

    private GoogleApiClient(Builder builder) {
        mContext = builder.mContext;
        mApis = new ArrayList<Api>(builder.mApis);
        mConnectionCallbacks = new ArrayList<ConnectionCallbacks>(builder.mConnectionCallbacks);
    }

    /**
     * Starts connecting; onConnected follows on the main looper. Does nothing while connected or
     * connecting.
     */
    public synchronized void connect() {
        if (mConnected || mConnecting) {
            return;
        }
        mConnecting = true;
        mHandler.post(mConnectTask);
    }

    /**
     * Closes the connection; a pending connect is dropped. Location listeners registered through
     * this client get no more updates.
     */
    public synchronized void disconnect() {
        mHandler.removeCallbacks(mConnectTask);
        mConnecting = false;
        mConnected = false;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public boolean isConnecting() {
        return mConnecting;
    }

    /**
     * The context the client was built with.
     */
    public Context getContext() {
        return mContext;
    }

    private void onConnectDone() {
        synchronized (this) {
            if (!mConnecting) {
                return;
            }
            mConnecting = false;
            mConnected = true;
        }
        for (ConnectionCallbacks callbacks : new ArrayList<ConnectionCallbacks>(mConnectionCallbacks)) {
            callbacks.onConnected(null);
        }
    }

    @Override
    public String toString() {
        return "GoogleApiClient" + mApis + (mConnected ? " connected" : "");
    }
}
