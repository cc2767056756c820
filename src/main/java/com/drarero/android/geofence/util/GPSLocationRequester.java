/*
 * Requests fresh GPS fixes from LocationManager for a fixed window and reports whatever arrived to
 * a finish callback. start is ignored while a job is running. Otherwise it takes a partial wake
 * lock, launches one single-update request per requested count, each on its own looper thread, and
 * posts a delayed finish on the handler. At finish or on stop, each request is removed, its looper
 * is quit and the wake lock is released. Finish then passes a copy of the collected fixes to the
 * callback and allows a new start.
 */
package com.drarero.android.geofence.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GPSLocationRequester {
	private static final String TAG = GPSLocationRequester.class.getSimpleName();
	private int mRequestedLocationsCount;
	/**
	 * Milliseconds, passed straight to postDelayed, unlike the seconds used by
	 * GPLSLocationRequester.
	 */
	private long mGpsAttemptDuration;
	private IFinishCallback mFinishCallback;
	private List<GetGPSLocationTask> mLocationTasks;
	/**
	 * Synchronized because fixes are added from the sampling threads while the handler thread
	 * copies and clears the list.
	 */
	private List<Location> mResults;
	/**
	 * Bound to the constructing thread's looper; the delayed finish is posted here and stop
	 * removes it from here.
	 */
	private Handler mHandler;
	private Runnable mFinishTask;
	private Context mContext;
	private LocationManager mLocationManager;
	private PowerManager.WakeLock mWakeLock;
	/**
	 * Prevents overlapping jobs; set by start and cleared after finish or stop.
	 */
	private volatile boolean mIsJobExist;


	public GPSLocationRequester(Context context) {
		GFLog.d(TAG,"Initialized...");
		mContext = context;
		mIsJobExist = false;
		mLocationManager = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);
		mLocationTasks = new ArrayList<GetGPSLocationTask>();
		mResults = Collections.synchronizedList(new ArrayList<Location>());
		mHandler = new Handler();
		mFinishTask = new Runnable() {

			@Override
			public void run() {
				onFinish();
			}

		};
	}

	/**
	 * A start during a running job does nothing, leaving that job's parameters, callback and wake
	 * lock untouched.
	 */
	public synchronized void start(int requestedLocationsCount, long gpsAttemptDuration, IFinishCallback cb) {
		GFLog.d(TAG,"Start.count:"+requestedLocationsCount+",attemptDuration:"+gpsAttemptDuration);
		if (!mIsJobExist) {
			GFLog.d(this,"Started...");
			mIsJobExist = true;
			mRequestedLocationsCount = requestedLocationsCount;
			mGpsAttemptDuration = gpsAttemptDuration;
			mFinishCallback = cb;
			PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,getClass().getName());
			mWakeLock.acquire();
			setupGPSLocationRequest();
			scheduleFinish();
		}
	}

	private void scheduleFinish() {
		GFLog.d(TAG,"scheduleFinish");
		// For example, 20000 makes the finish run 20 seconds after start.
		mHandler.postDelayed(mFinishTask, mGpsAttemptDuration);
	}

	private void onFinish() {
		GFLog.d(TAG,"onFinish");
		// mFinishTask already runs on the handler thread; posting again places the finish body
		// after messages queued before it.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				release();
				mFinishCallback.onFinish(new ArrayList<Location>(mResults));
				mResults.clear();
				mIsJobExist = false;
			}

		});
	}

	private void release() {
		GFLog.d(TAG,"release");
		cancelRequests();
		// These checks let release run from both finish and stop without releasing a lock that is
		// no longer held.
		if (mWakeLock != null) {
			if (mWakeLock.isHeld()) {
				mWakeLock.release();
			}
		}
	}

	public void stop() {
		GFLog.d(TAG,"stop");
		// A null token removes every pending callback on this handler, both the delayed finish and
		// an already posted finish body, so the callback does not run after stop.
		mHandler.removeCallbacksAndMessages(null);
		release();
		mResults.clear();
		mIsJobExist = false;
	}

	private void cancelRequests() {
		GFLog.d(TAG,"cancelRequests");
		for (GetGPSLocationTask task : mLocationTasks) {
			task.release();
		}
		mLocationTasks.clear();
	}

	private void setupGPSLocationRequest() {
		GFLog.d(TAG,"setupGPSLocationRequest");
		// With no GPS provider on the device, a single null is recorded, so the callback later
		// receives a one-entry list holding null.
		if (!mLocationManager.getAllProviders().contains(
				LocationManager.GPS_PROVIDER)) {

			mResults.add(null);
		} else {
			for (int i = 0; i < mRequestedLocationsCount; i++) {
				GetGPSLocationTask task = new GetGPSLocationTask();
				mLocationTasks.add(task);
				task.execute(mLocationManager, new IResultCallback() {

					@Override
					public void onLocationReceived(Location location) {
						mResults.add(location);
					}

				});
			}
		}

	}
	
	private class GetGPSLocationTask {
		private final String TAG_TASK =  GetGPSLocationTask.class.getSimpleName();
		private IResultCallback mCallback;
		private LocationManager mLocManager;
		private boolean mIsTriggered;
		private LocationListener mListener;
		private Thread mSamplingThread;
		private Looper mSamplingCallbackLooper;
		private Runnable mSamplingCallbackRunnable;
		private final ConditionVariable mLooperReady = new ConditionVariable();
		
		public void execute(LocationManager locManager, IResultCallback cb) {
			GFLog.d(TAG_TASK,"execute...");
			mLocManager = locManager;
			mCallback = cb;
			mListener = new SamplingTaskLocationListener();
			mSamplingCallbackRunnable = new Runnable() {

				@Override
				public void run() {
					// The thread builds its own looper so location callbacks arrive there instead
					// of on the caller's thread.
					Looper.prepare();
					mSamplingCallbackLooper = Looper.myLooper();
					mLooperReady.open();
					Looper.loop();
				}	
			};
			mSamplingThread = new Thread(mSamplingCallbackRunnable);
			mSamplingThread.setName("Sampling Callback Thread");
			mSamplingThread.setPriority(Thread.MAX_PRIORITY);
			mSamplingThread.start();
			// Blocks the caller until the looper exists, because requestSingleUpdate needs it
			// non-null.
			mLooperReady.block();
			
			GFLog.d(TAG_TASK,"run...");
			mLocManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, mListener,mSamplingCallbackLooper);
			// Marks that the thread and request exist, so release tears down only what execute set
			// up.
			mIsTriggered = true;
		}
		
		public void release() {
			GFLog.d(TAG_TASK,"cancel...");
			if (mIsTriggered) {
				// Quitting the looper ends Looper.loop so the sampling thread can exit.
				mSamplingCallbackLooper.quit();
				mSamplingThread.interrupt();
				mSamplingThread = null;
				mLocManager.removeUpdates(mListener);
			}
		}
		
		private class SamplingTaskLocationListener implements LocationListener {

			@Override
			public void onLocationChanged(Location location) {
				GFLog.d(TAG_TASK,"result:"+location);
				// Fixes that LocationUtil treats as empty are dropped, so a run can finish with
				// fewer results than requested.
				if (!LocationUtil.isEmpty(location)) {
					mCallback.onLocationReceived(location);
				}
			}

			@Override
			public void onStatusChanged(String provider, int status,
					Bundle extras) {	
			}

			@Override
			public void onProviderEnabled(String provider) {
				
			}

			@Override
			public void onProviderDisabled(String provider) {
				
			}
		
		}
	}		
}
