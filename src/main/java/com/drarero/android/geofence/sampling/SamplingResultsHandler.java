/*
 * Turns sampling outcome broadcasts into calls on a GeofenceManager, three stores and two optional
 * listeners. The outcomes are one failed fix, one successful fix with satellites, or a batch of
 * SimpleLocationData. The constructor creates the stores and registers the receiver at once; close
 * unregisters it. For a successful fix, the handler first records it as the last GPS location and
 * clears the first-failure time. It then lets the geofence manager decide between exiting a
 * geofence, registering one, or passing the fix on to the location listener. The single-fix
 * handlers are synchronized on this object, so a fail and a success cannot interleave their store
 * and geofence updates.
 */
package com.drarero.android.geofence.sampling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.drarero.android.geofence.GeofenceManager;
import com.drarero.android.geofence.interfaces.ISamplingListener;
import com.drarero.android.geofence.interfaces.ISamplingLocationListener;
import com.drarero.android.geofence.interfaces.ISamplingResultsHandler;
import com.drarero.android.geofence.location.model.Satellite;
import com.drarero.android.geofence.model.SimpleLocationData;
import com.drarero.android.geofence.store.FirstLocationFailTimeStore;
import com.drarero.android.geofence.store.LastGPSLocationStore;
import com.drarero.android.geofence.store.LastLocationsStore;
import com.drarero.android.geofence.util.GFLog;

import java.util.List;

public class SamplingResultsHandler implements ISamplingResultsHandler {

    private static final String TAG = SamplingResultsHandler.class.getSimpleName();

    private Context mContext;
    private BroadcastReceiver mSamplingResultsReceiver;
    /**
     * Optional; receives onSuccessGPSLocation or onFail for every single-fix result.
     */
    private ISamplingListener mSamplingListener;

    /**
     * Every single-fix result goes through this manager, for both exit and registration decisions.
     */
    private GeofenceManager mGPSSamplingGeofenceManager;
    private ISamplingLocationListener mSamplingLocationListener;
    private LastLocationsStore mLastLocationsStore;
    private LastGPSLocationStore mLastGPSLocationStore;
    private FirstLocationFailTimeStore mFirstLocationFailTimeStore;


    public SamplingResultsHandler(Context context, GeofenceManager gfManager) {
        mContext = context;
        mGPSSamplingGeofenceManager = gfManager;
        mLastLocationsStore = new LastLocationsStore(mContext);
        mLastGPSLocationStore = new LastGPSLocationStore(mContext);
        mFirstLocationFailTimeStore = new FirstLocationFailTimeStore(mContext);

        mSamplingResultsReceiver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) return;

                String action = intent.getAction();

                Bundle bundle = intent.getExtras();
                if (bundle == null) return;

                // Each action reads its own extras; the action strings must match the filter
                // registered below.
                if ("com.drarero.android.geofence.sampling.ADD_LOCATION_FAIL_ACTION".equals(action)) {
                    // Missing keys read as 0 or false. A fail without a timestamp or required time
                    // is dropped, and a missing GPS flag counts as GPS disabled.
                    long timestamp = bundle.getLong("fail_timestamp");
                    boolean isGPSEnabled = bundle.getBoolean("is_gps_enabled");
                    long requiredTimeForFailFix = bundle.getLong("required_time_for_fail_fix");
                    if (timestamp != 0 && requiredTimeForFailFix != 0) {
                        GFLog.d(TAG, "Add FAIL");
                        addLocationFail(timestamp, requiredTimeForFailFix, isGPSEnabled);
                    }
                }
                else
                if ("com.drarero.android.geofence.sampling.ADD_LOCATION_SUCCESS_ACTION".equals(action)) {
                    Location location = bundle.getParcelable("success_location");
                    long requiredTime = bundle.getLong("required_time_for_fix");
                    // Satellites may be null; they are passed unchecked to the location listener.
                    List<Satellite> satellites = bundle.getParcelableArrayList("satellites");
                    if (location != null && requiredTime != 0) {
                        GFLog.d(TAG, "Add SUCCESS");
                        addLocationSuccess(location, requiredTime, satellites);
                    }
                }
                else
                if ("com.drarero.android.geofence.sampling.ADD_LOCATIONS_SUCCESS_ACTION".equals(action)) {
                    // A batch needs only the list to be present; it is handed on without a
                    // geofence check.
                    List<SimpleLocationData> locationDatas = bundle.getParcelableArrayList("success_locations");
                    if (locationDatas != null) {
                        GFLog.d(TAG, "Add Locations");
                        addLocationSuccess(locationDatas);
                    }
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.drarero.android.geofence.sampling.ADD_LOCATION_FAIL_ACTION");
        filter.addAction("com.drarero.android.geofence.sampling.ADD_LOCATION_SUCCESS_ACTION");
        filter.addAction("com.drarero.android.geofence.sampling.ADD_LOCATIONS_SUCCESS_ACTION");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mSamplingResultsReceiver, filter);
    }

    /**
     * Handles a successful GPS location:
     * 1) Exits the current geofence if the location requires it.
     * 2) Otherwise stores the location when no geofence is registered and registers a new geofence if needed.
     * 3) If no geofence was registered, passes the location to the location listener.
     */
    @Override
    public synchronized void addLocationSuccess(Location location, long requiredTimeForGPSFix, List<Satellite> satellites) {
        GFLog.d(TAG, "Add Success.Location:" + location);
        // The sampling listener is told before any store or geofence work, so it hears about the
        // fix even if the fix then causes an exit.
        if (mSamplingListener != null) {
            mSamplingListener.onSuccessGPSLocation();
        }

        // Stored before any geofence decision, so the last fix is kept even when it triggers an
        // exit.
        mLastGPSLocationStore.storeLastGPSLocation(location);
        // A success ends any run of failures, so the recorded first-failure time is cleared.
        mFirstLocationFailTimeStore.removeFirstFailedLocationTime();

        // On an exit, nothing else happens for this fix: it is not added to the store, no geofence
        // is registered and the location listener is not called.
        boolean isExitOfGeofence = mGPSSamplingGeofenceManager.checkLocationAndExitGeofenceIfNeeded(location);
        if (!isExitOfGeofence) {
            // This check runs before registration below, so a fix that leads to a new geofence is
            // itself still stored.
            if (!mGPSSamplingGeofenceManager.hasRegisteredGeofence()) {
                mLastLocationsStore.addLocation(location);
                GFLog.d(this, "No registered geofence.Add Location");
            }

            // Example with no geofence registered and no exit: if this returns true, the fix is
            // stored but the listener is not called; if it returns false, the fix is stored and
            // also sent to the listener.
            boolean isDrawGeofence = mGPSSamplingGeofenceManager.registerGPSSamplingGeofenceIfNeeded(location,
                    requiredTimeForGPSFix);
            if (!isDrawGeofence) {
                if (mSamplingLocationListener != null)
                    mSamplingLocationListener.addGPSLocation(location, requiredTimeForGPSFix, satellites);
            }
        }
    }

    /**
     * Reports a GPS fail to the listeners and registers a geofence if needed.
     */
    @Override
    public synchronized void addLocationFail(long failTimestamp, long requiredTimeForFailFix, boolean isGPSEnabled) {
        GFLog.d(TAG, "Add Location FAIL");
        if (mSamplingListener != null) {
            mSamplingListener.onFail();
        }

        // The location listener hears about failures only when GPS was enabled; the sampling
        // listener above hears about every one.
        if (isGPSEnabled && mSamplingLocationListener != null) {
            mSamplingLocationListener.addFailLocation(failTimestamp, requiredTimeForFailFix);
        }

        // Called regardless of the GPS flag and of which listeners are set.
        mGPSSamplingGeofenceManager.registerGPSSamplingGeofenceIfNeededOnFailRow(failTimestamp);
    }

    @Override
    public void addLocationSuccess(List<SimpleLocationData> locationDatas) {
        // Not synchronized, and it touches neither the geofence manager nor the stores. The batch
        // goes only to the location listener and is dropped if none is set.
        if (mSamplingLocationListener != null) {
            GFLog.d(TAG, "Add Location Success(locations)");
            mSamplingLocationListener.addLocationSuccess(locationDatas);
        }
    }

    /**
     * Sets listener that will be notified about location sampling cycle
     */
    public void setSamplingListener(ISamplingListener listener) {
        GFLog.d(TAG, "setSamplingListener");
        // Replaces any earlier listener; null stops the cycle notifications.
        mSamplingListener = listener;
    }

    public void close() {
        // Only broadcast delivery stops; direct calls on this object keep working.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mSamplingResultsReceiver);
    }

    /**
     * Sets location(GPS sample) listener.
     */
    public void setLocationSamplingListener(ISamplingLocationListener listener) {
        // Used by both success paths and by fails reported with GPS enabled; null silences all of
        // them.
        mSamplingLocationListener = listener;
    }
}
