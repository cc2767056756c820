/*
 * Removes registered geofences, either all those tied to one PendingIntent or a given list of
 * request IDs, as an operation of the GoogleApiServicesOperation base. Each public method hands
 * performOperation a Runnable that only records the removal type and target in fields.
 * continueExecution reads those fields and, inside execute, calls the GeofencingApi with the
 * client from getClient. When the PendingResult completes, the callback sends a deleted or error
 * broadcast through the local broadcast manager and calls onOperationDone.
 */
package com.drarero.android.geofence.api;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;

import com.drarero.android.geofence.gls.GeofenceUtils;
import com.drarero.android.geofence.util.GFLog;
import com.drarero.android.placeprops.gpapi.GAPIOperationInProgressException;
import com.drarero.android.placeprops.gpapi.GoogleApiServicesOperation;
import com.drarero.android.placeprops.gpapi.IApiClientWrapper;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationServices;

import java.util.List;

public class GeofenceRemover extends GoogleApiServicesOperation {
	
	private static final String TAG = GeofenceRemover.class.getSimpleName();
	/**
	 * Target for INTENT removals, set only inside the removeGeofencesByIntent runnable.
	 */
	private PendingIntent mCurrentIntent;
	/**
	 * Target for LIST removals; this holds the caller's list reference, not a copy.
	 */
	private List<String> mCurrentGeofenceIds;
	/**
	 * Selects the branch continueExecution takes and must be set before it runs, since a switch on
	 * a null enum throws NullPointerException.
	 */
	private GeofenceUtils.REMOVE_TYPE mRemoveType;

	 public GeofenceRemover(Context context, IApiClientWrapper holder) {
		super(context, holder);
		GFLog.d(TAG, "init");
		mCurrentGeofenceIds = null;
	}
	 
	@Override
	protected String getTag() {
		return TAG;
	}
	
	/* **********************
	 * Override
	 **********************/
	@Override
	protected void continueExecution() {
		// If the target for the selected type is null, no remote call is made and no result
		// broadcast follows.
		switch (mRemoveType) {
		case INTENT:
			if(mCurrentIntent != null) {
				execute(new RemoteTask() {
					
					@Override
					public void run() throws RemoteException, IllegalStateException {
						GFLog.d(TAG, "continueExecution.Run.Intent");
						PendingResult<Status> result = 
								removeGeofenceByIntent(getClient(), mCurrentIntent);
						onGeofenceRemoved(result);
					}
				});
			}
			break;
		case LIST:
			if(mCurrentGeofenceIds != null) {
				execute(new RemoteTask() {
					
					@Override
					public void run() throws RemoteException, IllegalStateException {
						GFLog.d(TAG, "continueExecution.Run.ID");
						PendingResult<Status> result = 
								removeGeofenceByIds(getClient(), mCurrentGeofenceIds);
						onGeofenceRemoved(result);
					}
				});
				
			}
			break;
		default:
			break;
		}
	
	}
	
	/* **********************
	 * Public Methods
	 **********************/
	public void removeGeofencesById(final List<String> geofenceIds) throws IllegalArgumentException, 
		GAPIOperationInProgressException {
		// A null or empty list is rejected before performOperation is reached, so no field is
		// changed by a bad call.
		if (geofenceIds == null || geofenceIds.size() == 0) {
			GFLog.e(TAG, "removeGeofencesById.SE");
			throw new IllegalArgumentException();
		}
		
		performOperation(new Runnable() {
			@Override
			public void run() {
				GFLog.d(TAG, "removeGeofencesById.RUN");
				// Type and IDs are set together so continueExecution sees a matching pair; the
				// intent field keeps whatever it held before.
				mRemoveType = GeofenceUtils.REMOVE_TYPE.LIST;
				mCurrentGeofenceIds = geofenceIds;
			}
		});
	}
	
	/**
	 * Unlike the ID variant, the intent is not validated here; a null intent makes
	 * continueExecution skip the removal.
	 */
	public void removeGeofencesByIntent(final PendingIntent requestIntent) 
			throws GAPIOperationInProgressException {
		
		performOperation(new Runnable() {
			
			@Override
			public void run() {
				GFLog.d(TAG, "removeGeofencesByIntent.RUN");
				mRemoveType = GeofenceUtils.REMOVE_TYPE.INTENT;
				mCurrentIntent = requestIntent;
			}
		});
	
	}

	/**************************
	 * Helper methods
	 **************************/
	private void onGeofenceRemoved(PendingResult<Status> result) {
		// The outcome arrives through this callback, and only then is the result broadcast and the
		// operation marked done.
		result.setResultCallback(new ResultCallback<Status>() {
			
			@Override
			public void onResult(Status status) {
		
				Intent broadcastIntent = new Intent();
				broadcastIntent.addCategory("com.drarero.android.geofence.CATEGORY_LOCATION_SERVICES");
				String msg = status.getStatusMessage();
				GFLog.d(TAG, "onResult:" + msg);
				
				if (status.isSuccess()) {
					GFLog.d(TAG, "onResult.Success");
					// On success getReason() from the base class goes in the remove-reason extra;
					// on failure a fixed stop-error text goes under the shared error-reason key.
					broadcastIntent.setAction("com.drarero.android.geofence.ACTION_GEOFENCES_DELETED")
						.putExtra("com.drarero.android.geofence.EXTRA_GEOFENCE_REMOVE_REASON", getReason());
				} else {
					GFLog.d(TAG, "onResult.Fail");
					broadcastIntent.setAction("com.drarero.android.geofence.ACTION_GEOFENCES_ERROR")
						.putExtra("com.drarero.android.geofence.EXTRA_GEOFENCE_ERROR_REASON", "GF Stop - Error");
				}
				LocalBroadcastManager.getInstance(getContext()).sendBroadcast(broadcastIntent);
				
				/* Allow next operation to start */
				onOperationDone();
				
			}
		});
		
	}
	
	private PendingResult<Status> removeGeofenceByIntent(GoogleApiClient client, 
			PendingIntent intent) throws RemoteException, IllegalStateException {
		// Removes every geofence registered with this PendingIntent.
		return LocationServices.GeofencingApi.removeGeofences(client, intent);
	}
	
	private PendingResult<Status> removeGeofenceByIds(GoogleApiClient client, List<String> ids) 
		throws RemoteException, IllegalStateException {
		// Removes the geofences whose request IDs appear in the list.
		return LocationServices.GeofencingApi.removeGeofences(client, ids);
	}

}
