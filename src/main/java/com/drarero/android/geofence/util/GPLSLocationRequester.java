/*
 * Collects last-known locations from the fused location API over a time window, then hands them to
 * a finish callback on the handler's thread. start stores the request and takes a partial wake
 * lock. If the API client is already connected, the work runs at once; otherwise it connects and
 * leaves a waiting flag that onConnected acts on. Running the work queries the last location once
 * per requested count and arms a timer for the attempt duration. When the timer fires, requests
 * are cancelled, the wake lock is released and a copy of the results goes to the callback. stop
 * releases only if work is still outstanding.
 */
package com.drarero.android.geofence.util;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.RemoteException;

import com.drarero.android.placeprops.gpapi.GoogleApiClientWrapper;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Provides an ability to request GPLS (FusedLocationApi) locations within the specified time interval.
 */
public class GPLSLocationRequester extends GoogleApiClientWrapper {
	private int mRequestedLocationsCount;
	private int mGpsAttemptDuration;
	private IFinishCallback mFinishCallback;
	private List<GetGPLSLocationTask> mLocationTasks = new ArrayList<GetGPLSLocationTask>();
	/**
	 * Locations gathered during one run, including nulls when no last location was available;
	 * emptied after each finish.
	 */
	private List<Location> mResults = new ArrayList<Location>();
	/**
	 * Bound to the looper of the thread that constructed this object, so finish callbacks run on
	 * that thread.
	 */
	private Handler mHandler = new Handler();
	private TimerTask mFinishTask;
	private Context mContext;
	private PowerManager.WakeLock mWakeLock;
	/**
	 * True while a start is waiting for the client to connect; onConnected uses it to run the
	 * deferred work.
	 */
	private volatile boolean mIsWaitingTaskExist;
	/**
	 * One timer thread is shared by every run's finish task. Once stop cancels it, no further task
	 * can be scheduled on it.
	 */
	private Timer mFinishTimer = new Timer("GPLSLocationRequester");
	
	public GPLSLocationRequester(Context context) {
		super(context);
		mContext = context;
		// Connection is requested at construction so a later start may find the client already
		// connected.
		requestConnection();
	}
	
	@Override
	public void onConnected(Bundle connectionHint) {
		super.onConnected(connectionHint);
		// Runs the work deferred by a start that arrived before the connection completed.
		if (mIsWaitingTaskExist) {
			mIsWaitingTaskExist = false;
			scheduleTask();
		}
	}

	@Override
	protected void setupApiClient() {
		mGoogleApiClient = new GoogleApiClient.Builder(getContext())
				.addApi(LocationServices.API)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.build();	
	}
	
	public void start(int requestedLocationsCount, int gpsAttemptDuration, IFinishCallback cb) {
		GFLog.d(this,"Start.count:"+requestedLocationsCount+",attemptDuration:"+gpsAttemptDuration);
		mIsWaitingTaskExist = true;
		mRequestedLocationsCount = requestedLocationsCount;
		mGpsAttemptDuration = gpsAttemptDuration;
		mFinishCallback = cb;
		PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
		// The partial wake lock keeps the CPU running until release, which happens on finish or on
		// stop.
		mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
		mWakeLock.acquire();
		// Connected means run now; connecting means onConnected will run it; otherwise a
		// connection is started and the flag keeps the work waiting.
		if (getApiClient().isConnected()) {
			mIsWaitingTaskExist = false;
			scheduleTask();
		} else if (!getApiClient().isConnecting()) {
			getApiClient().connect();
		}
	}
	
	private void scheduleTask() {
		setupGPSLocationRequest();
		scheduleFinish();
	}

	private void scheduleFinish() {
		mFinishTask = new TimerTask() {
			@Override
			public void run() {
				onFinish();			
			}
		};
		
		// The duration is in seconds. For example, 30 gives a 30000 ms delay before onFinish.
		mFinishTimer.schedule(mFinishTask,mGpsAttemptDuration*1000L);
	}
	
	private void onFinish() {
		// The timer fires on its own thread, so the finish work is posted to run on the handler's
		// looper thread.
		mHandler.post(new Runnable(){
			@Override
			public void run() {
				mIsWaitingTaskExist = false;
				release();
				// The callback receives a copy, so clearing mResults next does not empty the list
				// it was given.
				mFinishCallback.onFinish(new ArrayList<Location>(mResults));
				mResults.clear();
			}
		});
	}
	
	private void release() {
		cancelRequests();
		mWakeLock.release();
	}
	
	public void stop() {
		// pending is true when the finish timer had not yet fired or a start is still waiting for
		// a connection. In both cases finish has not run, so release is still needed.
		boolean pending = (mFinishTask != null && mFinishTask.cancel()) || mIsWaitingTaskExist;
		mFinishTimer.cancel();
		if (pending) {
			mIsWaitingTaskExist = false;
			release();
		}
	}
	
	private void cancelRequests() {
		for(GetGPLSLocationTask task : mLocationTasks) {
			task.cancel();
		}
		mLocationTasks.clear();
	}
	
	private void setupGPSLocationRequest() {
		// Each iteration queries the last known location synchronously, so results are in before
		// scheduleFinish arms the timer. A count of 3 gives up to three entries.
		for (int i=0;i<mRequestedLocationsCount;i++) {
			GetGPLSLocationTask task = new GetGPLSLocationTask();
			mLocationTasks.add(task);
			task.execute(getApiClient(), new IResultCallback() {		
				@Override
				public void onLocationReceived(Location location) {
					mResults.add(location);
				}
			});
		}

	}
	
	private class GetGPLSLocationTask {
		private final String TAG_TASK =  GetGPLSLocationTask.class.getSimpleName();
		
		public void execute(GoogleApiClient client, final IResultCallback cb) {
			GFLog.d(TAG_TASK,"execute...");
			GFLog.d(TAG_TASK,"run...");
			
			// When the client is not connected no result is added; a connection is started only if
			// none is already in progress.
			if (client.isConnected()) {
				Location gplsLoc = null;
				// A failed lookup leaves gplsLoc null, and that null is still passed to the
				// callback.
				try {
					gplsLoc = getLastLocation(client);
				} catch (RemoteException | IllegalStateException e) {
		
				}
				GFLog.d(TAG_TASK,"result:"+gplsLoc);
				cb.onLocationReceived(gplsLoc);
			} else {
				GFLog.d(TAG_TASK,"result: connect");
				if (!client.isConnecting()) {
					client.connect();
				}
			}
		}
		
		private Location getLastLocation(GoogleApiClient client) throws RemoteException, IllegalStateException {
			return client.isConnected() ? LocationServices.FusedLocationApi.getLastLocation(client) : null;
		}
		
		/**
		 * Only logs, because the lookup already completed inside execute.
		 */
		public void cancel() {
			GFLog.d(TAG_TASK,"cancel...");
		}
	}
}
