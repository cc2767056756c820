/*
 * Publishes sampling progress as local broadcasts inside the app process through
 * LocalBroadcastManager. Each call builds an Intent whose action tells the kind of payload, and
 * whose extras are keyed by SamplingParams, so receivers must read back the same keys.
 * GpsSamplingService uses the text form for start and stop notices and the parameters form once a
 * fix is found.
 */
package com.drarero.android.geofence.sampling.send;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.drarero.android.geofence.util.GFLog;

public class SamplingMessagesSender implements ISamplingMessagesSender {

	private static final String TAG = SamplingMessagesSender.class.getSimpleName();

	private Context mContext;
	private LocalBroadcastManager mLocalBroadcastManager;

	public SamplingMessagesSender(Context context) {
		mContext = context;
		// The broadcast manager is fetched once per sender and reused for every send.
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(mContext);
	}

	@Override
	public void sendSamplingState(String message) {
		GFLog.d(TAG, "handleSamplingServiceStateMessage:" + message);
		final Intent msgIntent = new Intent(
				SamplingMessagesAction.SAMPLING_MESSAGE_ACTION);
		Bundle bundle = new Bundle();
		// Receivers of SAMPLING_MESSAGE_ACTION find the text under the MESSAGE key only.
		bundle.putString(SamplingParams.MESSAGE, message);
		msgIntent.putExtras(bundle);
		mLocalBroadcastManager.sendBroadcast(msgIntent);
	}

	@Override
	public void sendSamplingState(long startTime, long currentTimestamp,
			Location location, long requiredTimeForGPSFix) {
		final Intent msgIntent = new Intent(
				SamplingMessagesAction.SAMPLING_PARAMETERS_ACTION);
		Bundle bundle = new Bundle();
		bundle.putLong(SamplingParams.START_TIME, startTime);
		// currentTimestamp is stored under END_TIME, so receivers see it as the end of the
		// sampling interval.
		bundle.putLong(SamplingParams.END_TIME, currentTimestamp);
		bundle.putParcelable(SamplingParams.LOCATION, location);
		// Stored under REQUIRED_TIME, not REQUIRED_TIME_FOR_FIX, which the result sender uses for
		// the same figure.
		bundle.putLong(SamplingParams.REQUIRED_TIME, requiredTimeForGPSFix);
		msgIntent.putExtras(bundle);
		mLocalBroadcastManager.sendBroadcast(msgIntent);
	}

}
