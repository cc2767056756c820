/*
 * Reports sampling outcomes to in-process listeners as local broadcasts. Each method picks a
 * SamplingResultAction, packs its arguments into a Bundle under SamplingParams keys and sends it
 * through a LocalBroadcastManager obtained once in the constructor. GpsSamplingService calls the
 * list and single-location methods when sampling yields locations and the fail method when it
 * yields none or GPS is off.
 */
package com.drarero.android.geofence.sampling.send;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.drarero.android.geofence.interfaces.ISamplingResultsSender;
import com.drarero.android.geofence.location.model.Satellite;
import com.drarero.android.geofence.model.SimpleLocationData;
import com.drarero.android.geofence.util.GFLog;

import java.util.ArrayList;
import java.util.List;

public class SamplingResultsSender implements ISamplingResultsSender {

	private static final String TAG = SamplingResultsSender.class.getSimpleName();

	private Context mContext;
	private LocalBroadcastManager mLocalBroadcastManager;

	public SamplingResultsSender(Context context) {
		mContext = context;
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(mContext);
	}

	@Override
	public void sendSuccessLocations(List<SimpleLocationData> locations) {
		GFLog.d(TAG, "addLocationSuccess.locations:" + locations);
		// Despite its variable name, this intent carries the multi-location success action.
		Intent addFailIntent = new Intent(
				SamplingResultAction.ADD_LOCATIONS_SUCCESS_ACTION);
		Bundle bundle = new Bundle();

		// The list is copied into a new ArrayList because putParcelableArrayList takes an
		// ArrayList; a null list throws NullPointerException in the ArrayList constructor.
		bundle.putParcelableArrayList(SamplingParams.SUCCESS_LOCATIONS, new ArrayList<SimpleLocationData>(locations));

		addFailIntent.putExtras(bundle);
		mLocalBroadcastManager.sendBroadcast(addFailIntent);
	}
	
	@Override
	public void sendSuccessLocation(Location location,
			long requiredTimeForGPSFix, List<Satellite> satellites) {
		GFLog.d(TAG, "addLocationSuccess.location:" + location
				+ ", requiredTimeForGpsFix:" + requiredTimeForGPSFix
				+ ", satellites:" + satellites);
		final Intent addSuccessIntent = new Intent(
				SamplingResultAction.ADD_LOCATION_SUCCESS_ACTION);
		Bundle bundle = new Bundle();
		bundle.putParcelable(SamplingParams.SUCCESS_LOCATION, location);
		// In GpsSamplingService this is the milliseconds from service start to the moment the fix
		// is reported.
		bundle.putLong(SamplingParams.REQUIRED_TIME_FOR_FIX, requiredTimeForGPSFix);
		// Same copy as for the location list; a null satellites list throws NullPointerException
		// here before anything is sent.
		bundle.putParcelableArrayList(SamplingParams.SATELLITES, new ArrayList<Satellite>(satellites));
		addSuccessIntent.putExtras(bundle);
		mLocalBroadcastManager.sendBroadcast(addSuccessIntent);
	}

	@Override
	public void sendLocationFail(long failTimestamp,
			long requiredTimeForFailFix, boolean isGpsEnabled) {
		GFLog.d(TAG, "addLocationFail.failTimestamp:" + failTimestamp
				+ ",requiredTimeForFail:" + requiredTimeForFailFix
				+ ",isGpsEnabled:" + isGpsEnabled);
		final Intent addFailIntent = new Intent(
				SamplingResultAction.ADD_LOCATION_FAIL_ACTION);

		Bundle bundle = new Bundle();
		bundle.putLong(SamplingParams.FAIL_TIMESTAMP, failTimestamp);
		// GpsSamplingService passes its per-attempt duration here, not a measured elapsed time.
		bundle.putLong(SamplingParams.REQUIRED_TIME_FOR_FAIL_FIX,
				requiredTimeForFailFix);
		// Lets receivers tell a failure with GPS switched off from one where GPS was on.
		bundle.putBoolean(SamplingParams.IS_GPS_ENABLED, isGpsEnabled);

		addFailIntent.putExtras(bundle);
		mLocalBroadcastManager.sendBroadcast(addFailIntent);
	}

}
