// Stand-in for Google Play services (location): the fused location provider, fed by Android's LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Hands on what Android's LocationManager gives. While anyone listens (a location listener or a
 * kept geofence) it listens to the passive provider, which sees every location of every provider,
 * and hands each location to the listeners and to the geofences. In mock mode those locations are
 * dropped and only the ones given to setMockLocation are handed on.
 */
final class FusedLocationProvider implements FusedLocationProviderApi {

    static final FusedLocationProvider INSTANCE = new FusedLocationProvider();

    /** Status code of a call that could not be done. */
    private static final int ERROR = 13;

    private static final String[] LAST_LOCATION_PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
            LocationManager.FUSED_PROVIDER};

    private final List<Registration> mRegistrations = new ArrayList<Registration>();

    private final android.location.LocationListener mProviderListener =
            new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (!isMockMode()) {
                        handOn(location);
                    }
                }
            };

    private Context mAppContext;
    private LocationManager mLocationManager;
    private boolean mListening;
    private boolean mMockMode;
    private Location mLastMockLocation;

    private FusedLocationProvider() {
    }

    @Override
    public Location getLastLocation(GoogleApiClient client) {
        attach(client);
        synchronized (this) {
            if (mMockMode) {
                return mLastMockLocation == null ? null : new Location(mLastMockLocation);
            }
        }
        return getLastKnownLocation();
    }

    @Override
    public PendingResult<Status> requestLocationUpdates(GoogleApiClient client,
            LocationRequest request, LocationListener listener) {
        attach(client);
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        synchronized (this) {
            removeRegistration(listener);
            mRegistrations.add(new Registration(client, listener, request.getNumUpdates(),
                    new Handler(looper)));
        }
        updateListening();
        return success();
    }

    @Override
    public PendingResult<Status> removeLocationUpdates(GoogleApiClient client,
            LocationListener listener) {
        attach(client);
        synchronized (this) {
            removeRegistration(listener);
        }
        updateListening();
        return success();
    }

    @Override
    public PendingResult<Status> setMockMode(GoogleApiClient client, boolean isMockMode) {
        attach(client);
        synchronized (this) {
            mMockMode = isMockMode;
        }
        return success();
    }

    @Override
    public PendingResult<Status> setMockLocation(GoogleApiClient client, Location mockLocation) {
        attach(client);
        final Location location = new Location(mockLocation);
        synchronized (this) {
            if (!mMockMode) {
                return new PendingResult<Status>(new Status(ERROR, "Mock mode is off"));
            }
            mLastMockLocation = location;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isMockMode()) {
                    handOn(location);
                }
            }
        });
        return success();
    }

    /**
     * Checks the client and takes the application it belongs to. A new application (such as the
     * next test's) starts with nothing kept from the one before.
     */
    synchronized void attach(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        Context appContext = client.getContext().getApplicationContext();
        if (appContext != mAppContext) {
            if (mListening) {
                mLocationManager.removeUpdates(mProviderListener);
                mListening = false;
            }
            mRegistrations.clear();
            mMockMode = false;
            mLastMockLocation = null;
            GeofenceRegistry.INSTANCE.clear();
            mAppContext = appContext;
            mLocationManager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
        }
    }

    synchronized Context getAppContext() {
        return mAppContext;
    }

    synchronized boolean isMockMode() {
        return mMockMode;
    }

    /**
     * True when a location can come: in mock mode, or when the gps or network provider is on.
     */
    synchronized boolean isLocationAvailable() {
        return mMockMode || mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * The newest of the last known locations of the gps, network and fused providers, or null.
     */
    synchronized Location getLastKnownLocation() {
        Location newest = null;
        for (String provider : LAST_LOCATION_PROVIDERS) {
            Location location = mLocationManager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest == null ? null : new Location(newest);
    }

    /**
     * Listens to the LocationManager while a listener or a geofence needs locations.
     */
    synchronized void updateListening() {
        boolean needed = !mRegistrations.isEmpty() || GeofenceRegistry.INSTANCE.hasGeofences();
        if (needed && !mListening) {
            mLocationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0L, 0f,
                    mProviderListener, Looper.getMainLooper());
            mListening = true;
        } else if (!needed && mListening) {
            mLocationManager.removeUpdates(mProviderListener);
            mListening = false;
        }
    }

    /**
     * Hands one location on to the listeners (on their loopers) and to the geofences. Runs on the
     * main looper.
     */
    private void handOn(Location location) {
        synchronized (this) {
            Iterator<Registration> iter = mRegistrations.iterator();
            while (iter.hasNext()) {
                Registration registration = iter.next();
                // Listeners of a disconnected client get nothing more.
                if (!registration.mClient.isConnected()) {
                    iter.remove();
                    continue;
                }
                registration.deliver(location);
                if (registration.mRemainingUpdates <= 0) {
                    iter.remove();
                }
            }
        }
        GeofenceRegistry.INSTANCE.onLocation(location);
        updateListening();
    }

    private void removeRegistration(LocationListener listener) {
        Iterator<Registration> iter = mRegistrations.iterator();
        while (iter.hasNext()) {
            if (iter.next().mListener == listener) {
                iter.remove();
            }
        }
    }

    private static PendingResult<Status> success() {
        return new PendingResult<Status>(Status.RESULT_SUCCESS);
    }

    /**
     * One listener's request.
     */
    private static final class Registration {

        final GoogleApiClient mClient;
        final LocationListener mListener;
        final Handler mHandler;
        int mRemainingUpdates;

        Registration(GoogleApiClient client, LocationListener listener, int numUpdates,
                Handler handler) {
            mClient = client;
            mListener = listener;
            mRemainingUpdates = numUpdates;
            mHandler = handler;
        }

        void deliver(Location location) {
            final Location copy = new Location(location);
            mRemainingUpdates--;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onLocationChanged(copy);
                }
            });
        }
    }
}
