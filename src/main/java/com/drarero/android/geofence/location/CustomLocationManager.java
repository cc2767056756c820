/*
 * Chooses which location sources a request uses from a set of LocationRequestType values, by
 * default a single fused update. On connection it cancels the pending provider task and runs, in
 * fixed order, an immediate fused last location, a one-shot fused update with a 30-second
 * fallback, and continuous low-power updates, as the set allows. Independently, requestAnyLocation
 * schedules a task that reads the GPS and network providers' last-known locations and delivers the
 * newer one. Each source ends in gotLocation; the single-update listener and the fallback task
 * cancel or unregister each other, so a request normally yields its one update or the fallback's
 * fused last location.
 */
package com.drarero.android.geofence.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.RemoteException;

import com.drarero.android.geofence.api.LocationApiClientWrapper;
import com.drarero.android.geofence.location.misc.HandlerTask;
import com.drarero.android.geofence.util.GFLog;
import com.drarero.android.geofence.util.LocationUtil;
import com.drarero.android.placeprops.gpapi.IApiClientWrapper;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

import java.lang.ref.WeakReference;
import java.util.LinkedHashSet;
import java.util.Set;

public class CustomLocationManager extends BaseLocationManager {

    /**
     * Milliseconds between continuous updates; used as both interval and fastest interval.
     */
    private static final int MULTIPLY_LOCATION_UPDATES_INTERVAL = 10000;
    /**
     * The single update asks for one fix, with a 25 s interval and 1 s fastest interval, and waits
     * 30 s before the fallback task takes over.
     */
    private static final int SINGLE_LOCATION_UPDATE_INTERVAL = 25 * 1000;
    private static final int SINGLE_LOCATION_UPDATE_FASTEST_INTERVAL = 1000;
    private static final int SINGLE_LOCATION_UPDATES_COUNT = 1;
    private static final int SINGLE_UPDATE_DELAY = 30 * 1000;
    private static final String TAG = CustomLocationManager.class.getSimpleName();
    /**
     * Insertion-ordered set, but requestLocation checks the types in its own fixed order, so
     * adding order and duplicates make no difference.
     */
    private Set<LocationRequestType> mLocationRequestTypes;
    private LocationListener mSingleUpdateListener;
    /**
     * A separate field from the base class's private field of the same name; this one holds the
     * provider last-known task, while the base field holds the fix task.
     */
    private HandlerTask<CustomLocationManager> mLastLocationTask;
    private HandlerTask<CustomLocationManager> mSingleUpdateDelayTask;
    /**
     * When both are true, requestLastKnownLocation stops scheduling the provider task.
     */
    private volatile boolean mIsSingleAccurateLocationNeeded;
    private volatile boolean mIsSingleAccurateLocationReceived;
    private LocationUpdatesListener mLocationUpdatesListener;

    public CustomLocationManager(final Context context) {
        this(context, new LocationApiClientWrapper(context));
        // The wrapper made here has no other user, so this manager takes its connection callbacks.
        ((LocationApiClientWrapper) getApiClientHolder()).addUser(this);
    }

    public CustomLocationManager(final Context context,
                                 final IApiClientWrapper apiClientHolder) {
        super(context, apiClientHolder);
        GFLog.d(TAG, "Initialize...");
        // SINGLE_UPDATE is always present; addLocationRequestType can only add more types.
        mLocationRequestTypes = new LinkedHashSet<LocationRequestType>();
        mLocationRequestTypes.add(LocationRequestType.SINGLE_UPDATE);

        mLastLocationTask = new GetLastLocationTask(this);
        // Fallback fix task: runs only if a single-update listener was registered and the manager
        // is open. It unregisters that listener and, when a SimpleLocationListener is set,
        // delivers the fused last location if it is not empty.
        mSingleUpdateDelayTask = new HandlerTask<CustomLocationManager>(this) {
            @Override
            protected void onWorkerAvailable(final CustomLocationManager worker) {
                super.onWorkerAvailable(worker);
                if (null != mSingleUpdateListener
                        && !isClosed()) {
                    removeLocationUpdates(mSingleUpdateListener);
                    if (hasSetLocationListener()) {
                        final Location lastlocation = getGPLSLastLocation();
                        if (!LocationUtil.isEmpty(lastlocation)){
                            GFLog.d(TAG, "Received empty location from FIX TIMER");
                            gotLocation(lastlocation);
                        }
                    }

                }
            }
        };
    }

    @Override
    protected void onApiClientConnected() {
        // Removing the pending provider task first stops it from delivering a second result after
        // the connected request.
        GFLog.d(TAG, "onApiClientConnected.Requesting location...");
        if (null != mLastLocationTask) {
            getHandler().removeCallbacks(mLastLocationTask);
        }
        requestLocation();
    }

    @Override
    protected void requestAnyLocation() {
        if (hasEnabledLocationProvider()) {
            requestLastKnownLocation();
        }

        if (mLocationRequestTypes.contains(LocationRequestType.LAST_LOCATION_QUICKLY)) {
            GFLog.d(TAG, "RAL.Last location quickly");
            if (hasSetLocationListener()) {
                requestLastKnownGPSorNetworkLocation(
                        getContext(),
                        GET_LAST_LOCATION_TASK_QUICK_DELAY);
            }
        }
    }

    @Override
    protected HandlerTask<CustomLocationManager> getFixTask() {
        return mSingleUpdateDelayTask;
    }

    @Override
    protected int getSingleUpdateInterval() {
        return SINGLE_LOCATION_UPDATE_INTERVAL;
    }

    @Override
    protected int getSingleUpdateFastestInterval() {
        return SINGLE_LOCATION_UPDATE_FASTEST_INTERVAL;
    }

    @Override
    protected int getNumUpdates() {
        return SINGLE_LOCATION_UPDATES_COUNT;
    }

    @Override
    protected LocationListener getSingleUpdateLocationListener() {
        return new SingleUpdateLocationListener();
    }

    @Override
    protected int getSingleUpdateFixDelay() {
        return SINGLE_UPDATE_DELAY;
    }

    @Override
    protected void setSingleUpdateLocationListener(final LocationListener singleUpdateLocationListener) {
        mSingleUpdateListener = singleUpdateLocationListener;
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * Holds the manager weakly, so the fused registration does not keep a closed manager alive;
     * updates after collection are dropped.
     */
    private static class LocationUpdatesListener implements LocationListener {

        private WeakReference<CustomLocationManager> mMngrWrapper;

        public LocationUpdatesListener(CustomLocationManager mngr) {
            mMngrWrapper = new WeakReference<CustomLocationManager>(mngr);
        }

        @Override
        public void onLocationChanged(Location location) {
            final CustomLocationManager mngr = mMngrWrapper.get();
            if (null != mngr) {
                mngr.gotLocation(location);
            }
        }
    }

    /**
     * Types can be added but not removed; requestLocation reads them at the next connection.
     */
    public void addLocationRequestType(final LocationRequestType requestType) {
        mLocationRequestTypes.add(requestType);
    }

    public void setSingleAccurateLocationNeeded(final boolean isSingleAccurateLocationNeeded) {
        mIsSingleAccurateLocationNeeded = isSingleAccurateLocationNeeded;
    }

    /**
     * Posts the provider task to run after delay milliseconds; the context argument is not read.
     */
    private void requestLastKnownGPSorNetworkLocation(final Context context, final long delay) {
        getHandler().postDelayed(mLastLocationTask, delay);
    }

    private void setSingleAccurateLocationReceived(final boolean isSingleAccurateLocationReceived) {
        mIsSingleAccurateLocationReceived = isSingleAccurateLocationReceived;
    }

    /**
     * Example: with accurate location needed and one already received, no provider task is posted;
     * in any other combination it runs after 30 s.
     */
    private void requestLastKnownLocation() {
        if (mIsSingleAccurateLocationNeeded
                && mIsSingleAccurateLocationReceived) {
            GFLog.d(TAG, "Single accurate location already received");
        } else {
            requestLastKnownGPSorNetworkLocation(
                    getContext(),
                    GET_LAST_LOCATION_TASK_DELAY);
        }
    }

    /**
     * Each enabled type acts in turn, so one connection may deliver more than once, for example a
     * fused last location now and a single update later.
     */
    private void requestLocation() {
        if (mLocationRequestTypes.contains(LocationRequestType.LAST_LOCATION_WITH_DELAY)) {
            GFLog.d(TAG, "RL.Last location with delay");
            if (hasSetLocationListener()) {
                final Location lastKnownLocationServicesLocation = getGPLSLastLocation();
                GFLog.d(TAG, "Last known location requested.result:" + lastKnownLocationServicesLocation);
                if (!LocationUtil.isEmpty(lastKnownLocationServicesLocation)) {
                    GFLog.d(TAG, "Received location as single fix:" + lastKnownLocationServicesLocation);
                    gotLocation(lastKnownLocationServicesLocation);
                }
            }
        }

        if (mLocationRequestTypes.contains(LocationRequestType.SINGLE_UPDATE)) {
            GFLog.d(TAG, "RL.Single update");
            getSingleLocationUpdateOrLastGPLSLocation();
        }

        if (mLocationRequestTypes.contains(LocationRequestType.LOCATION_UPDATES)) {
            GFLog.d(TAG, "RL.location updates");
            getLocationUpdates();
        }
    }

    /**
     * Builds a new weakly held listener on each call and keeps only the latest in the field.
     */
    private void getLocationUpdates() {
        GFLog.d(TAG, "getLocationUpdates.isClientConnected:" + isApiClientConnected());
        LocationRequest locRequest = LocationRequest.create();
        locRequest.setInterval(MULTIPLY_LOCATION_UPDATES_INTERVAL)
                .setFastestInterval(MULTIPLY_LOCATION_UPDATES_INTERVAL)
                .setPriority(LocationRequest.PRIORITY_LOW_POWER);
        mLocationUpdatesListener = new LocationUpdatesListener(this);
        IApiClientWrapper holder = getApiClientHolder();
        GoogleApiClient api = holder.getApiClient();
        try{
            requestLocationUpdates(
                    api,
                    locRequest,
                    mLocationUpdatesListener);
        } catch (RemoteException e) {
            onLSError(e);
        } catch (IllegalStateException e) {
            onLSError(e);
        }
    }

    /**
     * Runs only while the manager is open, reads the last-known fix of each enabled provider, and
     * delivers one result.
     */
    private class GetLastLocationTask extends HandlerTask<CustomLocationManager> {

        public GetLastLocationTask(final CustomLocationManager worker) {
            super(worker);
        }

        @Override
        protected void onWorkerAvailable(final CustomLocationManager worker) {
            super.onWorkerAvailable(worker);
            if (!isClosed()) {
                GFLog.d(TAG, "Start timer get last location");
                Location gpsLocation = null;
                Location networkLocation = null;

                if (isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    gpsLocation = getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }

                if (isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    networkLocation = getLastKnownLocation(
                            LocationManager.NETWORK_PROVIDER);
                }

                // Both present: the newer by fix time wins, and a tie goes to network; for
                // example, GPS time 1000 and network time 2000 deliver the network fix.
                if (null != gpsLocation
                        && null != networkLocation) {
                    onDoubleLocationFounded(gpsLocation, networkLocation);
                } else if (gpsLocation != null) {
                    gotLocation(gpsLocation);
                    GFLog.d(TAG, "Only from gps");
                } else {
                    GFLog.d(TAG, "Last known GPS location is NULL");
                    if (null != networkLocation) {
                        gotLocation(networkLocation);
                        GFLog.d(TAG, "Only from network");
                    } else {
                        // With neither provider fix, it falls back to the fused last location and
                        // delivers nothing if that is empty.
                        onNotFoundNetworkLocation();
                    }
                }

            }
        }

        private void onNotFoundNetworkLocation() {
            GFLog.i(TAG, "Last known Network location is NULL");
            GFLog.i(TAG, "Try to get last known Location Services location");
            final Location lastKnownLocationServicesLocation = getGPLSLastLocation();

            if (!LocationUtil.isEmpty(lastKnownLocationServicesLocation)) {
                GFLog.d(TAG, "gotLocation.onNotFoundNetworkLocation result");
                gotLocation(lastKnownLocationServicesLocation);
            }
        }

        private void onDoubleLocationFounded(final Location gps, final Location network) {
            GFLog.d(TAG, "onDoubleLocationFound");
            if (gps.getTime() > network.getTime()) {
                GFLog.d(TAG, "gotLocation.onDoubleLocationFound.From GPS");
                gotLocation(gps);
            } else {
                GFLog.d(TAG, "gotLocation.onDoubleLocationFound.From Network");
                gotLocation(network);
            }
        }
    }

    /**
     * Inner class, so it reaches the manager's task, flags and handler directly.
     */
    private class SingleUpdateLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(final Location location) {
            if (!isClosed()) {
                if (null != mSingleUpdateDelayTask) {
                    // Removing the fix task and setting the flag stops the 30 s fallback, either
                    // after it was posted or before getSingleLocationUpdateOrLastGPLSLocation
                    // reaches its flag check.
                    getHandler().removeCallbacks(mSingleUpdateDelayTask);
                    setSingleUpdateDelayTaskCanceled(true);
                }
                if (hasSetLocationListener()) {
                    // Only a non-empty fix counts as the single accurate location, which later
                    // stops requestLastKnownLocation from scheduling the provider task.
                    if (mIsSingleAccurateLocationNeeded
                            && !LocationUtil.isEmpty(location)) {
                        setSingleAccurateLocationReceived(true);
                        GFLog.d(TAG, "Received single ACCURATE location");
                    }
                    gotLocation(location);
                }
                // Unregisters itself whether or not a listener was set, so a one-shot registration
                // does not stay active.
                removeLocationUpdates(this);
            }
        }

    }
}
