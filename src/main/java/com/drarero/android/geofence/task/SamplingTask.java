/*
 * Drives periodic GPS sampling by scheduling a repeating alarm whose pending intent starts
 * GpsSamplingService. The constructor builds one PendingIntent and one Alarm, and both start and
 * stop hand that same Alarm to the application's alarm manager. After scheduling or cancelling,
 * each notifies the optional listener.
 */
package com.drarero.android.geofence.task;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.drarero.android.geofence.GeofenceApplication;
import com.drarero.android.geofence.service.GpsSamplingService;
import com.drarero.android.geofence.util.GFLog;
import com.drarero.android.geofence.util.alarm.Alarm;
import com.drarero.android.placeprops.util.core.AlarmUtil;

public class SamplingTask implements ISamplingTask {
	private static final String TAG = SamplingTask.class.getSimpleName();
	public static final int SAMPLING_TASK_ALARM_ID = 2753;
	private Context mContext;
	private Alarm mAlarm;
	private PendingIntent mSamplingTaskPendingIntent;
	private ISamplingTaskListener mListener;
	
	public SamplingTask(Context context) {
		GFLog.d(TAG,"init");
		mContext = context;
		Intent intent = new Intent(mContext, GpsSamplingService.class);
		// Request code 0 with flags from AlarmUtil; the intent targets the sampling service
		// directly rather than a broadcast receiver.
		mSamplingTaskPendingIntent = PendingIntent.getService(mContext, 0, intent, AlarmUtil.getPendingFlag());
		mAlarm = new Alarm(SAMPLING_TASK_ALARM_ID,System.currentTimeMillis(),0L, mSamplingTaskPendingIntent);
	}

	
	public void start(int gpsSamplingInterval) {
		GFLog.d(TAG,"Starting sampling task with interval: "+gpsSamplingInterval+" seconds");
		// The start time is reset to now on every start, so a restarted schedule counts from this
		// call.
		mAlarm.setStartTriggerMs(System.currentTimeMillis());
		// Seconds are converted to milliseconds in long arithmetic. For example, 3000000 seconds
		// is 3000000000 ms, which would overflow an int multiply.
		mAlarm.setNextTriggerMs(gpsSamplingInterval*1000L);
		GeofenceApplication.getAlarmManager().scheduleRepeat(mAlarm);
		notifyStart();
	}
	

	public void stop() {
		GFLog.d(TAG,"Stopping sampling task");
		GeofenceApplication.getAlarmManager().cancel(mAlarm);
		// The listener is told of the stop whether or not a schedule was active.
		nofifyStop();
	}

	
	public void setListener(ISamplingTaskListener listener) {
		GFLog.d(TAG,"setListener");
		mListener = listener;
	}
	
	private void nofifyStop() {
		if(mListener!=null) {
			GFLog.d(TAG,"onSamplingStop");
			mListener.onSamplingStop();
		}
	}
	
	private void notifyStart() {
		if(mListener!=null) {
			GFLog.d(TAG,"onSamplingStart");
			mListener.onSamplingStart();
		}
	}
}
