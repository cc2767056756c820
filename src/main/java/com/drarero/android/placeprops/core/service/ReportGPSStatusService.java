/*
 * Alarm-driven one-shot service: each start command asks GPSStatusReportManager to report GPS
 * status, then stops itself. Binding is refused by returning null.
 */
package com.drarero.android.placeprops.core.service;

import android.content.Intent;
import android.os.IBinder;

import com.drarero.android.placeprops.utils.DrareroLog;
import com.drarero.android.placeprops.utils.GPSStatusReportManager;

public class ReportGPSStatusService extends BaseDrareroService {
	
	private static final String TAG = ReportGPSStatusService.class.getSimpleName();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		DrareroLog.d(TAG, "Sampling ON Duty start service");
		DrareroLog.d("ReportGPSStatus", "reportGPSStatus.ReportGPSStatusService");
		GPSStatusReportManager.getInstance(this).reportGPSStatus();
		// stopSelf is requested right after the report call returns and before the base class
		// handles the command.
		stopSelf();
		return super.onStartCommand(intent, flags, startId);
	}
}
