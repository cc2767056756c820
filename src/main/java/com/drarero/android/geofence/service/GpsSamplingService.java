/*
 * Background service that runs one GPS sampling session per instance and reports the outcome
 * through local broadcasts. The first onStartCommand starts an analytics session, announces
 * STARTED, builds settings, senders, handler and location manager, sends a start message, then
 * hands GPSLocationRequester an attempt count and duration. Later starts while running only re-arm
 * the repeating alarm. The requester's finish callback is re-posted to the handler, where a
 * non-empty list is reported as success and anything else as failure. Both outcomes end with a
 * stop message, ending the analytics session, a STOPPED broadcast and stopSelf.
 */
package com.drarero.android.geofence.service;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.drarero.android.geofence.GeofenceApplication;
import com.drarero.android.geofence.location.model.Satellite;
import com.drarero.android.geofence.model.LocationDataWrapper;
import com.drarero.android.geofence.model.SimpleLocationData;
import com.drarero.android.geofence.sampling.SamplingSettings;
import com.drarero.android.geofence.sampling.gpsrequest.GPSLocationRequester;
import com.drarero.android.geofence.sampling.handle.ISamplingFinishCallback;
import com.drarero.android.geofence.sampling.send.SamplingMessagesSender;
import com.drarero.android.geofence.sampling.send.SamplingResultsSender;
import com.drarero.android.geofence.task.SamplingTask;
import com.drarero.android.geofence.util.GFLog;
import com.drarero.android.placeprops.core.service.BaseService;
import com.drarero.android.placeprops.util.analytics.AnalyticsManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GpsSamplingService extends BaseService {

	/**
	 * Sent as text state messages on start and stop; the surrounding spaces are part of the
	 * broadcast string.
	 */
	public static final String START_SERVICE_MESSAGE = " Start ";
	public static final String STOP_SERVICE_MESSAGE = " Stop ";
	private static final String TAG = GpsSamplingService.class.getSimpleName();
	private SamplingResultsSender mSamplingResultsSender;
	private SamplingMessagesSender mMessagesSender;
	/**
	 * Set once in init; every fix-time figure is measured from here, so it spans the whole
	 * session.
	 */
	private long mStartTime;
	private LocationManager mLocationManager;
	private GPSLocationRequester mRequester;

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		GFLog.d(TAG, "Start");
		// The repeating alarm is requested on every start command, before the already-started
		// check.
		ensureRepeat();
		final int result;
		// A start that arrives while a session is running only falls through to the base class, so
		// no second request begins.
		if (mIsAlreadyStarted) {
			GFLog.d(TAG, "Already started");
			result = super.onStartCommand(intent, flags, startId);
		} else {
			// Order matters: init must run before handleServiceState and setupGPSLocationRequest,
			// which use the senders, settings and location manager it creates, while nofityStarted
			// needs none of them.
			nofityStarted();
			mIsAlreadyStarted = true;
			init();
			handleServiceState(START_SERVICE_MESSAGE);
			setupGPSLocationRequest();
			result = super.onStartCommand(intent, flags, startId);
		}
		return result;
	}
	
	private void ensureRepeat() {
		GFLog.d(TAG, "ensure repeat.Id:" + SamplingTask.SAMPLING_TASK_ALARM_ID);
		GeofenceApplication.getAlarmManager().repeat(SamplingTask.SAMPLING_TASK_ALARM_ID);
	}

	private void onStopService() {
		GFLog.d(TAG, "Stop service()");
		// The stop message goes out before the STOPPED broadcast and before stopSelf.
		handleServiceState(STOP_SERVICE_MESSAGE);
		nofityStopped();
		stopSelf();
	}
	
	private void setupGPSLocationRequest() {
		GFLog.d(TAG, "setupGPSLocationRequest()");
		final long gpsAttemptDuration = mSamplingSettings.getAttemptDuration();
		GFLog.d(TAG,
				"scheduleLocationFix after:" + gpsAttemptDuration
						+ " ms interval");

		// With GPS off no request is made and failure is reported at once, with the attempt
		// duration as the fail figure.
		boolean isProviderEnabled = mLocationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if(isProviderEnabled) {
			GFLog.d(TAG, "GPS is enabled");
			final int attemptCount = getAttemptsCount();
			// The callback keeps gpsAttemptDuration so a failure reported later can carry it.
			mRequester.start(attemptCount, gpsAttemptDuration,
					new ISamplingFinishCallback() {
	
						@Override
						public void onFinish(final List<LocationDataWrapper> locations) {
							onRequestFinished(gpsAttemptDuration, locations);
						}
					});
		} else {
			GFLog.d(TAG, "GPS is NOT enabled");
			onLocationFail(gpsAttemptDuration);
		}
	}
	
	private void onRequestFinished(final long gpsAttemptDuration, final List<LocationDataWrapper> locations) {
		GFLog.d(TAG,
				"onRequestFinished:gpsAttemptDuration:"
						+ gpsAttemptDuration
						+ ", locations:"
						+ locations
						);
		// Posting to mHandler moves result handling and stopSelf onto the thread that created the
		// handler in init, whatever thread invokes the callback.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// A null or empty list counts as a failed session.
				if((locations != null) && (!locations.isEmpty())) {
					onSuccess(locations);
					onStopService();
				} else {
					onLocationFail(gpsAttemptDuration);
				}
			}
		});
	}
	
	private void onLocationFail(final long gpsAttemptDuration) {
		onFail(gpsAttemptDuration);
		onStopService();
	}

	private int getAttemptsCount() {
		// When sampling settings are disabled the count falls back to one attempt; otherwise the
		// configured count is used without a range check here.
		if (mSamplingSettings.isEnabled()) {
			return mSamplingSettings.getAttemptsCount();
		} else { // Attempt only once:
			return 1;
		}
	}

	private void onSuccess(List<LocationDataWrapper> locations) {
		GFLog.d(TAG, "onSuccess:" + locations);
		// A single location is reported alone, with no list broadcast and no selected flag.
		if(locations.size() == 1) {
			LocationDataWrapper locationDataWrapper = locations.get(0);
			Location location = locationDataWrapper.getLocation();
			List<Satellite> satellites = locationDataWrapper.getSatellites();
			onLocationReceived(location, satellites);
		} else {
			// Several locations: mark the most accurate one as selected.
			Iterator<LocationDataWrapper> itr = locations.iterator();
			// Scans every item, the first again included; a smaller accuracy radius wins and ties
			// keep the earlier item, so accuracies 12, 5, 5 select the second.
			LocationDataWrapper mostAccurate = locations.get(0);
			while(itr.hasNext()) {
				LocationDataWrapper currentItem = itr.next();
				float accuracy = currentItem.getLocation().getAccuracy();
				if(accuracy < mostAccurate.getLocation().getAccuracy()) {
					mostAccurate = currentItem;
				}
			}
			// The flag is set before onLocationsReceived converts each item with toSimpleData.
			mostAccurate.setSelected();
			// The list broadcast goes out before the single best-location broadcast.
			onLocationsReceived(locations);
			onLocationReceived(mostAccurate.getLocation(),
					mostAccurate.getSatellites()
					);
		}
	}

	private void onLocationsReceived(List<LocationDataWrapper> locations) {
		List<SimpleLocationData> data = new ArrayList<SimpleLocationData>();
		Iterator<LocationDataWrapper> dataItr = locations.iterator();
		while(dataItr.hasNext()) {
			LocationDataWrapper item = dataItr.next();
			data.add(item.toSimpleData());
		}
		GFLog.d(TAG, "onLocationsReceived:" + locations);
		mSamplingResultsSender.sendSuccessLocations(data);		
	}

	private void onLocationReceived(Location location,
			List<Satellite> satellites) {
		GFLog.d(TAG, "Add Success:location(" + location.getLatitude() + ","
				+ location.getLongitude() + ")");
		// Elapsed time since init, so starting at 1000 ms and reporting at 46000 ms gives 45000.
		long requiredTimeForGPSFix = System.currentTimeMillis() - mStartTime;
		// The progress broadcast reads the clock again, so its END_TIME can be slightly later than
		// start plus this figure.
		setupSamplingListener(location, requiredTimeForGPSFix);

		GFLog.d(TAG, "Add Success: Location: " + location);
	
		mSamplingResultsSender.sendSuccessLocation(location, requiredTimeForGPSFix, satellites);
	}	
	
	private void handleServiceState(String message) {
		GFLog.d(TAG, "handleServiceState:" + message);
		mMessagesSender.sendSamplingState(message);
	}

	private SamplingSettings mSamplingSettings;

	private Handler mHandler;
	
	private void init() {
		GFLog.d(TAG, "init");
		mSamplingSettings = new SamplingSettings();
		// The no-argument Handler binds to the looper of the thread running init.
		mHandler =  new Handler();
		mStartTime = System.currentTimeMillis();
		mSamplingResultsSender = new SamplingResultsSender(this);
		mMessagesSender = new SamplingMessagesSender(this);
		mLocationManager = (LocationManager) 
				getSystemService(Context.LOCATION_SERVICE);
		mRequester = new GPSLocationRequester(this);
	}

	private void setupSamplingListener(Location location,
			long requiredTimeForGPSFix) {
		mMessagesSender.sendSamplingState(mStartTime, System.currentTimeMillis(),
				location, requiredTimeForGPSFix);
	}

	private boolean mIsAlreadyStarted;

	private void onFail(long gpsAttemptDuration) {
		final long failTime = System.currentTimeMillis();
		// GPS state is read again at reporting time, so it reflects the provider when failure is
		// sent.
		final boolean isGPSEnabled = mLocationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		mSamplingResultsSender.sendLocationFail(failTime, gpsAttemptDuration, isGPSEnabled);
	}
	
	private void nofityStarted() {
		// The analytics session starts before the STARTED broadcast and ends in nofityStopped
		// before STOPPED.
		startSession();
		notifyAction(GSPSamplingAction.STARTED);
	}

	private void nofityStopped() {
		endSession();
		notifyAction(GSPSamplingAction.STOPPED);
	}

	private void startSession() {
		AnalyticsManager.getInstance().startSession(this);
	}
	
	private void endSession() {
		AnalyticsManager.getInstance().endSession(this);
	}
	
	private void notifyAction(String action) {
		LocalBroadcastManager broadcastManager = LocalBroadcastManager
				.getInstance(this);
		// Action-only intent with no extras.
		Intent startingIntent = new Intent(action);
		broadcastManager.sendBroadcast(startingIntent);
	}	
	
}
