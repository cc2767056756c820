/*
 * Turns Google Play location services and the platform LocationManager into one-shot location
 * answers for a SimpleLocationListener. getLocation prepares a RequestExecutor built with this
 * manager and hands it the listener. requestLocation either acts at once on a connected client or
 * asks the wrapper to connect, in which case onConnected reposts the work onto the handler thread.
 * Subclasses decide what to request in onApiClientConnected and requestAnyLocation, and every
 * result ends in gotLocation, which marks the location as given and tells the executor to run its
 * next task. close sets the closed flag first, so tasks that fire afterwards see it, then cancels
 * work and stops the executor.
 */
package com.drarero.android.geofence.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;

import com.drarero.android.geofence.gls.GPLSMocker;
import com.drarero.android.geofence.location.misc.HandlerTask;
import com.drarero.android.geofence.location.misc.TaskHandler;
import com.drarero.android.geofence.util.GFLog;
import com.drarero.android.placeprops.gpapi.IApiClientUser;
import com.drarero.android.placeprops.gpapi.IApiClientWrapper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public abstract class BaseLocationManager
        implements ILocationRequester, IApiClientUser {

    /**
     * Milliseconds a subclass waits before reading provider last-known locations on the normal
     * path; the quick value is the shorter wait used when a fast answer is wanted.
     */
    protected static final int GET_LAST_LOCATION_TASK_DELAY = 30000;
    protected static final int GET_LAST_LOCATION_TASK_QUICK_DELAY = 2000;
    /**
     * Sentinel for "no priority chosen", so getSingleUpdatePriority can fall back to balanced
     * power.
     */
    private static final int NOT_SET_SINGLE_UPDATE_PRIORITY = 0;

    private IApiClientWrapper mApiClientHolder;

    private Context mContext;
    private LocationManager mLocationManager;
    /**
     * Runs handleOnConnected on the handler's thread after each client connection; clean removes
     * it if it is still pending.
     */
    private HandlerTask<? extends BaseLocationManager> mOnConnectedTask;
    private TaskHandler mTaskHandler;
    private RequestExecutor mRequestExecutor;
    /**
     * Holds the subclass's fix task from the last single-update request, so clean can cancel it.
     */
    private HandlerTask<? extends BaseLocationManager> mLastLocationTask;
    private SimpleLocationListener mLocationListener;

    /**
     * Set by gotLocation through setLocationGiven and cleared when a reconnect is needed; while
     * true, a late connection does not trigger a second request.
     */
    private volatile boolean mIsLocationGiven;
    private int mSingleUpdatePriority;
    /**
     * Volatile because handler tasks and location callbacks read it to skip work after close.
     */
    private volatile boolean mIsClosed;
    /**
     * Set by a subclass when the single update arrives; if it is already set when checked, the
     * fallback fix task is not posted.
     */
    private volatile boolean mIsSingleUpdateDelayTaskCanceled;

    /**
     * Counts client rebuilds in onLSError and is reset only there, when the cap is passed.
     */
    private int mCurrentOperationAttemtps;

    public BaseLocationManager(Context context,
                               IApiClientWrapper apiClientHolder) {
        mApiClientHolder = apiClientHolder;

        // Bound to the looper of the thread that builds the manager, so posted tasks run on that
        // thread.
        mTaskHandler = new TaskHandler(Looper.myLooper());
        mOnConnectedTask = new HandlerTask<BaseLocationManager>(this) {
            @Override
            protected void onWorkerAvailable(final BaseLocationManager worker) {
                super.onWorkerAvailable(worker);
                GFLog.d(
                        getTag(),
                        "mOnConnectedTask.execute");
                worker.handleOnConnected();
            }
        };

        mContext = context;
        mIsClosed = false;
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public void onConnectionFailed(final ConnectionResult connectionResult) {
        GFLog.d(getTag(), "onConnectionFailed");
    }

    @Override
    public void onConnected(final Bundle bundle) {
        GFLog.d(getTag(), "onConnected");
        // Posted instead of called directly so connection handling runs on the handler's thread,
        // not the callback's.
        mTaskHandler.post(mOnConnectedTask);
    }

    @Override
    public void onConnectionSuspended(final int i) {
        GFLog.d(getTag(), "onConnectionSuspended");
    }

    /**
     * Order matters: setClosed comes before clean, so any task already running sees the closed
     * state; getLocation clears the flag again.
     */
    public void close() {
        GFLog.d(getTag(), "close");
        setClosed(true);
        clean();
        GFLog.d(getTag(), "try to exit of ReuqestExecutor:" + mRequestExecutor);
        if (mRequestExecutor != null) {
            GFLog.d(getTag(), "exit of ReuqestExecutor succeed");
            mRequestExecutor.exit();
        }
    }

    public void setSingleUpdatePriority(int priority) {
        mSingleUpdatePriority = priority;
    }

    /**
     * && binds tighter than ||, so this means (services available and client connected) or at
     * least one platform provider enabled.
     */
    public boolean isManagerAvailable() {
        return areServicesAvailable() && isApiClientConnected()
                || hasEnabledLocationProvider();
    }

    public abstract static class SimpleLocationListener {

        public boolean isCanceled() {
            return false;
        }

        public abstract void gotLocation(Location location);

    }

    /**
     * Reopens the manager, makes sure a live executor exists, then gives it the listener; a null
     * listener only prepares the executor.
     */
    public synchronized void getLocation(SimpleLocationListener locationListener) {
        setClosed(false);
        prepareExecutor();
        if (null != locationListener) {
            mRequestExecutor.requestLocation(locationListener);
        }
    }

    /**
     * Allows rebuilds while the counter is 0 to 3, so four errors in a row each rebuild the client
     * and the fifth resets the counter to 0 without rebuilding.
     */
    protected void onLSError(Exception e) {
        GFLog.e(getTag(), "onLSError");
        GFLog.e(getTag(), e);
        if (mCurrentOperationAttemtps <= 3) {
            GFLog.e(getTag(), "onLSError.rebuild Client.trying again");
            mCurrentOperationAttemtps++;
            getApiClientHolder().rebuildClient();
        } else {
            GFLog.e(getTag(), "onLSError.MAX attempts count reached");
            mCurrentOperationAttemtps = 0;
        }
    }

    /**
     * Cancels both pending tasks, removes updates for the listener the subclass returns, then asks
     * the wrapper to disconnect.
     */
    protected void clean() {
        mTaskHandler.removeCallbacks(mOnConnectedTask);
        mTaskHandler.removeCallbacks(mLastLocationTask);
        final LocationListener locListener = getSingleUpdateLocationListener();
        removeLocationUpdates(locListener);
        getApiClientHolder().requestDisconnect();
    }

    protected IApiClientWrapper getApiClientHolder() {
        return mApiClientHolder;
    }

    protected TaskHandler getHandler() {
        return mTaskHandler;
    }

    /**
     * Installs the mock on the connected client, then requests only if no location has been
     * delivered since the last reconnect request.
     */
    protected void handleOnConnected() {
        GPLSMocker.setupMock(getApiClientHolder().getApiClient(), mContext);
        if (!mIsLocationGiven) {
            onApiClientConnected();
        }
    }

    protected void setClosed(final boolean isClosed) {
        GFLog.d(getTag(), "setClosed:" + isClosed);
        mIsClosed = isClosed;
    }

    protected boolean isClosed() {
        return mIsClosed;
    }

    /**
     * Null listeners are ignored; client errors go to onLSError instead of reaching the caller.
     */
    protected void removeLocationUpdates(final LocationListener locationListener) {
        GFLog.d(getTag(), "removeLocationUpdates");
        if (null != locationListener) {
            IApiClientWrapper holder = getApiClientHolder();
            try{
                removeUpdates(holder.getApiClient(), locationListener);
            } catch (RemoteException e) {
                onLSError(e);
            } catch (IllegalStateException e) {
                onLSError(e);
            }
        }
    }

    /**
     * Needs mRequestExecutor, so getLocation must have run at least once before any location is
     * delivered.
     */
    protected synchronized void setLocationGiven(final boolean isLocationGiven) {
        GFLog.d(getTag(), "set location given");
        mIsLocationGiven = isLocationGiven;
        mRequestExecutor.runNextTask();
    }

    @Override
    public synchronized void requestLocation(final SimpleLocationListener simpleLocationListener) {
        GFLog.d(getTag(), "requestLocation");
        setLocationListener(simpleLocationListener);
        if (areServicesAvailable()) {
            if (isApiClientConnected()) {
                GFLog.d(getTag(), "Location Services are CONNECTED.Request location");
                onApiClientConnected();
            } else {
                GFLog.d(getTag(), "Location Services are NOT CONNECTED.Request connection");
                // Cleared so that handleOnConnected will request once the pending connection
                // completes.
                mIsLocationGiven = false;
                // Skips a second connection request while one is already in progress.
                if (!getApiClientHolder().getApiClient().isConnecting()){
                    getApiClientHolder().requestConnection();
                }
            }
        } else {
            GFLog.d(getTag(), "Services are NOT AVAILABLE");
        }
        requestAnyLocation();
    }

    /**
     * Returns the fused last location when connected, which the fused API may give as null; on no
     * connection or a client error it returns a new Location with only the network provider set,
     * which callers test with LocationUtil.isEmpty.
     */
    public Location getGPLSLastLocation() {
        GFLog.d(getTag(), "Request LAST GPLS location from google location service");
        if (isApiClientConnected()) {
            IApiClientWrapper holder = getApiClientHolder();
            try {
                return getLastLocation(holder.getApiClient());
            } catch (RemoteException e) {
                onLSError(e);
            } catch (IllegalStateException e) {
                onLSError(e);
            }
        }

        return new Location(LocationManager.NETWORK_PROVIDER);
    }

    protected abstract void onApiClientConnected();

    protected abstract void requestAnyLocation();

    protected abstract HandlerTask<? extends BaseLocationManager> getFixTask();

    protected abstract int getSingleUpdateInterval();

    protected abstract int getSingleUpdateFastestInterval();

    protected abstract int getNumUpdates();

    /**
     * 0 maps to balanced power accuracy and any other value is passed through; for example,
     * setSingleUpdatePriority(LocationRequest.PRIORITY_HIGH_ACCURACY) makes this return that
     * constant.
     */
    protected int getSingleUpdatePriority() {
        switch (mSingleUpdatePriority) {
            case NOT_SET_SINGLE_UPDATE_PRIORITY:
                return LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;
            default:
                return mSingleUpdatePriority;
        }
    }

    protected abstract LocationListener getSingleUpdateLocationListener();

    protected abstract int getSingleUpdateFixDelay();

    /**
     * True only when the Play services check returns SUCCESS; every other result code counts as
     * unavailable.
     */
    protected boolean areServicesAvailable() {
        final int resultCode =
                GooglePlayServicesUtil.isGooglePlayServicesAvailable(getContext());

        final boolean result;
        if (ConnectionResult.SUCCESS == resultCode) {
            GFLog.d(getTag(), "Google Play services are available.");
            result = true;
        } else {
            GFLog.d(getTag(), "Google Play services error.");
            result = false;
        }
        return result;
    }

    /**
     * With a connected client, registers a fresh subclass listener for a limited fused update
     * built from the subclass's interval, fastest interval, count and priority. In every case it
     * then schedules the subclass's fix task after getSingleUpdateFixDelay, unless the update has
     * already cancelled it.
     */
    protected synchronized void getSingleLocationUpdateOrLastGPLSLocation() {
        // Reset first so a cancellation from an earlier request does not suppress this request's
        // fix task.
        mIsSingleUpdateDelayTaskCanceled = false;
        if (isApiClientConnected()) {
            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setInterval(getSingleUpdateInterval())
                    .setFastestInterval(getSingleUpdateFastestInterval())
                    .setNumUpdates(getNumUpdates())
                    .setPriority(getSingleUpdatePriority());
            LocationListener locationListener = getSingleUpdateLocationListener();
            // Stored before registering so a callback that arrives at once can find it.
            setSingleUpdateLocationListener(locationListener);
            IApiClientWrapper holder = getApiClientHolder();
            try {
                requestLocationUpdates(holder.getApiClient(), locationRequest, locationListener);
            } catch (RemoteException e) {
                onLSError(e);
            } catch (IllegalStateException e) {
                onLSError(e);
            }
        }

        // If the single update arrived on another thread before this check, its listener set the
        // flag and no fallback is needed.
        if (!mIsSingleUpdateDelayTaskCanceled) {
            mLastLocationTask = getFixTask();
            mTaskHandler.postDelayed(mLastLocationTask, getSingleUpdateFixDelay());
        }
    }

    protected abstract void setSingleUpdateLocationListener(
            LocationListener singleUpdateLocationListener);

    /**
     * Asks the wrapper's current client each time, so the answer follows rebuilt clients.
     */
    protected boolean isApiClientConnected() {
        return getApiClientHolder().getApiClient().isConnected();
    }

    /**
     * True if either GPS or the network provider is enabled; the two checks are independent.
     */
    protected boolean hasEnabledLocationProvider() {
        boolean gpsEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gpsEnabled || networkEnabled;
    }

    protected void setSingleUpdateDelayTaskCanceled(final boolean state) {
        mIsSingleUpdateDelayTaskCanceled = state;
    }

    protected Context getContext() {
        return mContext;
    }

    protected abstract String getTag();

    protected void setLocationListener(final SimpleLocationListener locationListener) {
        mLocationListener = locationListener;
    }

    /**
     * A null location is replaced by an empty network-provider Location, so listeners never
     * receive null. The location is marked as given even when the listener is missing or
     * cancelled.
     */
    protected void gotLocation(Location location) {
        GFLog.d(getTag(), "gotLocation:" + location);
        if (null == location) {
            location =
                    new Location(LocationManager.NETWORK_PROVIDER);
        }
        setLocationGiven(true);
        if (hasSetLocationListener()
                && !mLocationListener.isCanceled()) {
            mLocationListener.gotLocation(location);
        }
    }

    /**
     * Replaces the executor when it is missing, not alive, or finished, so the caller always gets
     * one that can take requests.
     */
    private void prepareExecutor() {
        GFLog.d(getTag(), "prepareExecutor()");
        if (null == mRequestExecutor) {
            GFLog.d(getTag(), "prepareExecutor().null.init");
            mRequestExecutor = new RequestExecutor(this);
        }
        //проверка на остановку
        final boolean isLooperAvailable = mRequestExecutor.isAlive();
        if (!isLooperAvailable) {
            mRequestExecutor.interrupt();
            mRequestExecutor = new RequestExecutor(this);
        }
        if(mRequestExecutor.isFinished()) {
            GFLog.d(getTag(), "prepareExecutor().isFinished()");
            mRequestExecutor.interrupt();
            mRequestExecutor = new RequestExecutor(this);
        }
    }

    protected boolean hasSetLocationListener() {
        return null != mLocationListener;
    }

    protected LocationManager getLocationManager() {
        return mLocationManager;
    }

    protected boolean isProviderEnabled(final String provider) {
        return getLocationManager().isProviderEnabled(provider);
    }

    protected Location getLastKnownLocation(final String provider) {
        return getLocationManager().getLastKnownLocation(provider);
    }

    /**
     * Each of these three helpers calls the fused API only on a connected client; when not
     * connected, registration and removal do nothing and the last-location lookup returns an empty
     * network-provider Location.
     */
    protected void requestLocationUpdates(GoogleApiClient api,
                                          LocationRequest request,
                                          LocationListener listener) throws RemoteException,
            IllegalStateException {
        if(api.isConnected()) {
            LocationServices.FusedLocationApi.requestLocationUpdates(api, request, listener);
        }
    }

    private Location getLastLocation(GoogleApiClient api) throws RemoteException,
            IllegalStateException {
        if(api.isConnected()) {
            return LocationServices.FusedLocationApi.getLastLocation(api);
        } else {
            return new Location(LocationManager.NETWORK_PROVIDER);
        }
    }

    private void removeUpdates(GoogleApiClient api,
                               LocationListener listener) throws RemoteException,
            IllegalStateException {
        if(api.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(api, listener);
        }
    }

}
