package com.drarero.android.geofence.sampling.gpsrequest;

import android.content.Context;
import android.location.GnssStatus;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;

import com.drarero.android.geofence.location.model.Satellite;
import com.drarero.android.geofence.model.LocationDataWrapper;
import com.drarero.android.geofence.sampling.handle.ISamplingFinishCallback;
import com.drarero.android.geofence.sampling.handle.ISamplingResultCallback;
import com.drarero.android.geofence.util.GFLog;
import com.drarero.android.geofence.util.LocationUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects GPS fixes, each with the satellites last reported by the GPS status, for one sampling
 * pass. The pass ends when the requested number of fixes has arrived or when the attempt duration
 * (milliseconds) has passed, whichever comes first; the fixes, labelled "gps1", "gps2"... in
 * arrival order, then go to the callback. An empty list means no fix arrived in time. Only one pass
 * runs at a time, and all callbacks run on the looper of the thread that built this object.
 */
public class GPSLocationRequester {
	private static final String TAG = GPSLocationRequester.class.getSimpleName();

	private Context mContext;
	private LocationManager mLocationManager;
	private Handler mHandler;
	private PowerManager.WakeLock mWakeLock;
	private ISamplingFinishCallback mFinishCallback;
	private List<LocationDataWrapper> mResults;
	private int mRequestedLocationsCount;
	private GPSSamplingTask mTask;
	private Runnable mFinishTask;
	private volatile boolean mIsJobExist;

	public GPSLocationRequester(Context context) {
		GFLog.d(TAG, "Initialized...");
		mContext = context;
		mLocationManager = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);
		mResults = new ArrayList<LocationDataWrapper>();
		// Binds to the constructing thread's Looper; location and GPS status updates are delivered
		// there too.
		mHandler = new Handler();
		mFinishTask = new Runnable() {

			@Override
			public void run() {
				onFinish();
			}
		};
	}

	/**
	 * A start while a pass is running is ignored, and its callback is never called. A partial wake
	 * lock is held until the pass finishes.
	 */
	public synchronized void start(int requestedLocationsCount, long gpsAttemptDuration, ISamplingFinishCallback cb) {
		GFLog.d(TAG, "Start.count:" + requestedLocationsCount + ",attemptDuration:" + gpsAttemptDuration);
		if (mIsJobExist) {
			GFLog.d(TAG, "Start.Already started");
			return;
		}
		mIsJobExist = true;
		mRequestedLocationsCount = requestedLocationsCount;
		mFinishCallback = cb;
		mResults.clear();
		PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
		mWakeLock.acquire();
		// Without a GPS provider nothing is requested, and the pass ends empty after the duration.
		if (mLocationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
			mTask = new GPSSamplingTask();
			mTask.execute(new ISamplingResultCallback() {

				@Override
				public void onLocationReceived(Location location, List<Satellite> satellites) {
					onFix(location, satellites);
				}
			});
		}
		mHandler.postDelayed(mFinishTask, gpsAttemptDuration);
	}

	private void onFix(Location location, List<Satellite> satellites) {
		// A fix already queued when the pass finished is dropped.
		if (!mIsJobExist) {
			return;
		}
		String title = "gps" + (mResults.size() + 1);
		mResults.add(new LocationDataWrapper(title, location, satellites));
		if (mResults.size() >= mRequestedLocationsCount) {
			mHandler.removeCallbacks(mFinishTask);
			onFinish();
		}
	}

	private void onFinish() {
		GFLog.d(TAG, "onFinish.results:" + mResults.size());
		if (mTask != null) {
			mTask.release();
			mTask = null;
		}
		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
		}
		List<LocationDataWrapper> results = new ArrayList<LocationDataWrapper>(mResults);
		mResults.clear();
		mFinishCallback.onFinish(results);
		// Cleared last, so a new start is accepted only after the callback has returned.
		mIsJobExist = false;
	}

	/**
	 * GPS location and GPS status updates, from execute until release. Each non-empty fix goes to
	 * the callback with a copy of the satellites seen at that moment.
	 */
	private class GPSSamplingTask implements LocationListener, GpsStatus.Listener {
		private ISamplingResultCallback mCallback;
		private List<Satellite> mSatellites = new ArrayList<Satellite>();
		private final GnssStatus.Callback mGnssCallback = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
				? new GnssStatus.Callback() {
					@Override
					public void onSatelliteStatusChanged(GnssStatus status) {
						List<Satellite> satellites = new ArrayList<Satellite>();
						for (int i = 0; i < status.getSatelliteCount(); i++) {
							satellites.add(new Satellite(status.getSvid(i), status.getCn0DbHz(i)));
						}
						mSatellites = satellites;
					}
				} : null;

		public void execute(ISamplingResultCallback cb) {
			mCallback = cb;
			// Newer platforms refuse the GpsStatus API; GnssStatus (API 24) gives the same satellites.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				mLocationManager.registerGnssStatusCallback(mGnssCallback, mHandler);
			} else {
				mLocationManager.addGpsStatusListener(this);
			}
			mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this,
					mHandler.getLooper());
		}

		public void release() {
			mLocationManager.removeUpdates(this);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				mLocationManager.unregisterGnssStatusCallback(mGnssCallback);
			} else {
				mLocationManager.removeGpsStatusListener(this);
			}
		}

		@Override
		public void onLocationChanged(Location location) {
			GFLog.d(TAG, "result:" + location);
			// Empty locations are dropped, so the pass can end with fewer fixes than requested.
			if (!LocationUtil.isEmpty(location)) {
				mCallback.onLocationReceived(location, new ArrayList<Satellite>(mSatellites));
			}
		}

		@Override
		public void onGpsStatusChanged(int event) {
			if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
				GpsStatus status = mLocationManager.getGpsStatus(null);
				List<Satellite> satellites = new ArrayList<Satellite>();
				for (GpsSatellite satellite : status.getSatellites()) {
					satellites.add(new Satellite(satellite.getPrn(), satellite.getSnr()));
				}
				mSatellites = satellites;
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	}
}
