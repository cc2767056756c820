/*
 * Started daily by the duty-start alarm that BackgroundTaskManager schedules. It broadcasts
 * CHANGE_DUTY_STATE with duty_state true and then stops itself.
 */
package com.drarero.android.placeprops.core.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.drarero.android.placeprops.utils.DrareroLog;

public class SamplingDutyStartService extends BaseDrareroService {
	

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		DrareroLog.d("SERVICE", "Sampling ON Duty start service");
		Intent changeDutyState = new Intent("com.drarero.android.placeprops.core.BackgroundAction.CHANGE_DUTY_STATE");
		Bundle bundle = new Bundle();
		bundle.putBoolean("duty_state", true);
		changeDutyState.putExtras(bundle);
		// The running manager handles this by forcing duty on. If the manager is not started, the
		// broadcast is ignored and the request is lost.
		LocalBroadcastManager.getInstance(this).sendBroadcast(changeDutyState);
		stopSelf();
		return super.onStartCommand(intent, flags, startId);
	}
}
