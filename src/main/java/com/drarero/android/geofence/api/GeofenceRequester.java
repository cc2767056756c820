/*
 * Registers a single geofence with Google Play services and reports the outcome by local
 * broadcast, running as a GoogleApiServicesOperation. addGeofence passes performOperation a
 * Runnable that only stores the geofence. continueExecution then builds the PendingIntent and
 * GeofencingRequest and, inside execute, calls the GeofencingApi with getClient(). The result
 * callback broadcasts an added or error action, clears the stored geofence and calls
 * onOperationDone, so a non-null mGeofence marks an add that has not finished.
 */
package com.drarero.android.geofence.api;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;

import com.drarero.android.geofence.util.GFLog;
import com.drarero.android.placeprops.gpapi.GAPIOperationInProgressException;
import com.drarero.android.placeprops.gpapi.GoogleApiServicesOperation;
import com.drarero.android.placeprops.gpapi.IApiClientWrapper;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;

/**
 * Adds one geofence at a time as a GoogleApiServicesOperation and broadcasts the result.
 *
 */

public class GeofenceRequester extends GoogleApiServicesOperation {
	
	public static final String TAG = GeofenceRequester.class.getSimpleName();
	/**
	 * Non-null from addGeofence until the result callback clears it; continueExecution treats null
	 * as nothing left to add.
	 */
	private Geofence mGeofence;
	/**
	 * Cached after the first build and reused, so every geofence added by this instance reports to
	 * the same service PendingIntent.
	 */
	private PendingIntent mGeofencePendingIntent;

	public GeofenceRequester(Context context, IApiClientWrapper holder) {
		super(context, holder);
		GFLog.d(TAG, "init");
	}
	
	@Override
	protected String getTag() {
		return TAG;
	}
	
	public void addGeofence(final Geofence geofence) throws GAPIOperationInProgressException {
		// The geofence is logged but not checked; a null one sends continueExecution into the
		// already-added branch.
		GFLog.d(TAG, "addGeofence.data:" + geofence);
	
		performOperation(new Runnable() {

			@Override
			public void run() {
				GFLog.d(TAG, "addGeofence.added");
				mGeofence = geofence;
			}
		});
	}
	
	/* **********************
	 * Override
	 **********************/

	@Override
	protected void continueExecution() {
		GFLog.d(TAG, "continueAddGeofence.data:" + mGeofence);
		
		if(mGeofence == null) {
			GFLog.d(TAG, "continueAddGeofence.Already added");
		} else {
			// Created or reused before the task runs, so the remote call reads a ready value from
			// the field.
			mGeofencePendingIntent = createRequestPendingIntent();
			// Built outside the remote task and held in a final local so the anonymous RemoteTask
			// can capture it.
			final GeofencingRequest request = buildRequest();
	
			execute(new RemoteTask() {
				
				@Override
				public void run() throws RemoteException, IllegalStateException {
					GFLog.d(TAG, "continueAddGeofence.Run");
					PendingResult<Status> result = addGeofence(getClient(), request, mGeofencePendingIntent);		
					// The callback is attached rather than awaited, and completion is handled in
					// getCallback.
					result.setResultCallback(getCallback());
				}
			});
		}
	}
	
	/**********************
	 * Helper Methods
	 **********************/
	
	private GeofencingRequest buildRequest() {
		GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
		builder.addGeofence(mGeofence);
		// With INITIAL_TRIGGER_ENTER, an enter transition fires right away if the device is
		// already inside the geofence when it is added.
		builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);
		return builder.build();
	}

	private PendingResult<Status> addGeofence(GoogleApiClient client, GeofencingRequest request, PendingIntent intent) 
			throws RemoteException, IllegalStateException {
        return LocationServices.GeofencingApi.addGeofences(client, request, intent);
	}
	
	private ResultCallback<Status> getCallback() {
		return new ResultCallback<Status>() {
			@Override
			public void onResult(Status status) {
				// The intent names no component, so the local broadcast manager delivers it by
				// action and category to registered receivers.
				Intent broadcastIntent = new Intent();
				String msg = status.getStatusMessage();

				broadcastIntent.addCategory("com.drarero.android.geofence.CATEGORY_LOCATION_SERVICES");

				GFLog.d(TAG, "onResult.msg:" + msg);

				if (status.isSuccess()) {
					GFLog.d(TAG, "onResult.Success");
					// On success getReason() from the base class is added as the add-reason extra;
					// on failure a fixed start-error text is added.
					broadcastIntent.setAction("com.drarero.android.geofence.ACTION_GEOFENCES_ADDED").putExtra(
                            "com.drarero.android..geofence.EXTRA_GEOFENCE_ADD_REASON", getReason());
				} else {
					GFLog.d(TAG, "onResult.Fail");
					broadcastIntent.setAction("com.drarero.android.geofence.ACTION_GEOFENCES_ERROR").putExtra(
                            "com.drarero.android.geofence.EXTRA_GEOFENCE_ERROR_REASON", "GF Start - Error");
				}
				
				//send broadcast update
				LocalBroadcastManager.getInstance(getContext()).sendBroadcast(broadcastIntent);
				
				/* Allows the next request to occur */
				mGeofence = null;
				onOperationDone();
		
			}
		};
	}
	
	/**
	 * Create a PendingIntent that triggers an IntentService in your
	 * app when a geofence transition occurs.
	 */
	private PendingIntent createRequestPendingIntent() {
		// Returns the cached intent when present. Otherwise it builds one for
		// GeofenceTransitionsIntentService with request code 0 and FLAG_UPDATE_CURRENT, which
		// reuses a matching existing PendingIntent and replaces its extras.
		PendingIntent retval = null;
		
        if (mGeofencePendingIntent != null) {
            retval = mGeofencePendingIntent;
        } else {
        	Intent intent = new Intent(getContext(), GeofenceTransitionsIntentService.class);
        	retval = PendingIntent.getService(getContext(), 0, intent,
        	PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return retval;
    }

}//end-class
