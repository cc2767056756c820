/*
 * Schedules heartbeat uploads to UploadService through intents and a repeating AlarmManager alarm,
 * and sends one-off heartbeats when the status changes. startHeartbeatUploading first sends an
 * immediate heartbeat for the status reason, then resets the repeating alarm; the alarm's
 * PendingIntent is kept so that pause and stop can cancel it. The last interval is remembered, so
 * a change of interval also sends a "New heartbeat schedule" heartbeat. The GPS upload methods
 * only log.
 */
package com.drarero.android.placeprops.core.task;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.drarero.android.placeprops.core.data.status.AppStatus;
import com.drarero.android.placeprops.core.service.UploadService;
import com.drarero.android.placeprops.core.service.upload.HBPriority;
import com.drarero.android.placeprops.util.core.AlarmUtil;
import com.drarero.android.placeprops.utils.DrareroLog;

public class UploadTask implements IUploadTask {

    private static final String TAG = UploadTask.class.getSimpleName();
    /**
     * Last scheduled interval in seconds, 0 before any schedule; each start compares against it to
     * detect a change.
     */
    private int mUploadInterval = 0;
    private Context mContext;
    private AlarmManager mAlarmManager;
    /**
     * Null until the first alarm is scheduled, so pausing before then does nothing.
     */
    private PendingIntent mUploadIntent;

    public UploadTask(Context context) {
        mContext = context;
        mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
    }

    @Override
    public void pauseGpsDataUploading() {
        DrareroLog.d(TAG, "GPS Data upload task paused");
    }

    @Override
    public void pauseHeartbeatUploading() {
        if (mUploadIntent != null) {
            // Cancels only the repeating alarm; a heartbeat intent already sent to the service is
            // not affected.
            mAlarmManager.cancel(mUploadIntent);
            DrareroLog.d(TAG, "Heart beat task paused");
        }
    }

    @Override
    public void startGpsDataUploading() {
        DrareroLog.d(TAG, "GPS Data upload task started");
    }

    @Override
    public void startHeartbeatUploading(AppStatus status) {
        DrareroLog.d(TAG, "startHeartbeatUploading + interval= " + status.getUploadHeartBeatInterval());
        int uploadInterval = status.getUploadHeartBeatInterval();
        String reason = status.getReason();
        uploadStatusNotificationHeartBeat(reason);
        // The repeating alarm always uses "Scheduled heartbeat", which is the reason
        // HeartBeat.isNormalReason matches.
        scheduleRegularHeartBeats(uploadInterval, "Scheduled heartbeat");
    }

    @Override
    public void scheduleHeartbeat(String reason, Bundle bundle) {
        DrareroLog.d(TAG, "Uploading status notification heartbeat with reason: " + reason);

        // Starts the service at once, with no alarm, and leaves the repeating schedule untouched.
        Intent intent = getUploadIntent(mContext, reason, HBPriority.NORMAL, bundle);
        mContext.startService(intent);
    }

    private void uploadStatusNotificationHeartBeat(String reason) {
        DrareroLog.d(TAG, "uploadStatusNotificationHeartBeat().reason:" + reason);
        // Battery and wireless reasons are only logged, while any other reason starts the service
        // at once; a null reason throws NullPointerException here.
        if (reason.equals("Battery level changed")
                || reason.equals("Wireless state changed")) {
            DrareroLog.d(TAG, "Stopped Uploading status notification heartbeat with reason: " + reason);
        } else {
            DrareroLog.d(TAG, "Uploading status notification heartbeat with reason: " + reason);

            Intent intent = getUploadIntent(mContext, reason, HBPriority.NORMAL, null);
            mContext.startService(intent);
        }
    }

    private void scheduleRegularHeartBeats(int uploadInterval, String reason) {
        DrareroLog.d(TAG, "scheduleRegularHeartBeats().Upload Interval:" + uploadInterval + ",reason:" + reason);
        long uploadIntervalMillis = 1000L * uploadInterval;
        // For an interval of 300 the repeat is 300000 ms, and the first alarm fires 300000 ms
        // after now rather than immediately.
        long uploadDelayMillis = System.currentTimeMillis() + 1000L * uploadInterval;

        // the alarm is reset in both cases; a changed interval also sends a notification heartbeat
        if (mUploadInterval == uploadInterval) {
            pauseHeartbeatUploading();
            scheduleNormalReasonHeartbeatsAlarm(uploadDelayMillis, uploadIntervalMillis, uploadInterval, reason);
            DrareroLog.d(TAG, "No rescheduling of regular heartbeats needed, interval not changed: " + uploadInterval);
        } else {
            DrareroLog.d(TAG, "Rescheduling of regular heartbeats with interval: " + uploadInterval);
            // Stored before the notification is sent, so the next start with the same interval
            // takes the unchanged branch.
            mUploadInterval = uploadInterval;
            pauseHeartbeatUploading();
            uploadStatusNotificationHeartBeat("New heartbeat schedule");

            scheduleNormalReasonHeartbeatsAlarm(uploadDelayMillis, uploadIntervalMillis, uploadInterval, reason);
            DrareroLog.d(TAG, "Heart beat task started with interval " + uploadInterval);
        }
    }

    private void scheduleNormalReasonHeartbeatsAlarm(long uploadDelayMillis, long uploadIntervalMillis,
                                                     int uploadInterval, String reason) {
        DrareroLog.d(TAG, "scheduleNormalReasonHeartbeatsAlarm().UploadDelayMS:" + uploadDelayMillis + " , upload inerval ms:" + uploadIntervalMillis
                + " , uploadInterval:" + uploadInterval + ", Reason:" + reason);
        Intent intent = getUploadIntent(mContext, reason, HBPriority.NORMAL, null);
        // Request code 0 and an intent to the same service, whose extras are ignored when
        // PendingIntents are matched, let each call match the PendingIntent of the previous alarm.
        mUploadIntent = PendingIntent.getService(mContext, 0, intent, AlarmUtil.getPendingFlag());

        // RTC_WAKEUP wakes the device at wall-clock times; the first trigger is at
        // uploadDelayMillis, then one every uploadIntervalMillis.
        mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, uploadDelayMillis, uploadIntervalMillis, mUploadIntent);
        DrareroLog.d(TAG, "Reset alarm on schedule heartbeats");
    }

    /**
     * The bundle's extras are added first, so the reason and priority keys overwrite any values of
     * the same name in the bundle.
     */
    public static Intent getUploadIntent(Context context, String reason, HBPriority priority, Bundle bundle) {
        Intent intent = new Intent(context, UploadService.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.putExtra("heartbeat_reason", reason);
        intent.putExtra("heartbeat_priority", priority.get());
        return intent;
    }

    @Override
    public void stop() {
        DrareroLog.d(TAG, "stop()");
        pauseGpsDataUploading();
        // Works even before anything was started: the GPS pause only logs, and the heartbeat pause
        // skips a null intent.
        pauseHeartbeatUploading();
    }
}
