/*
 * Turns each incoming app status into start, pause or stop calls on one upload task and one
 * sampling task, and remembers the last status so it can skip repeats. statusChange decides
 * whether to act. usingStatus applies the heartbeat and GPS flags and copies GPS timing into the
 * sampling settings. destroy stops both tasks.
 */
package com.drarero.android.placeprops.core.task;

import com.drarero.android.geofence.sampling.SamplingSettings;
import com.drarero.android.geofence.task.ISamplingTask;
import com.drarero.android.placeprops.core.data.settings.FSamplingChange;
import com.drarero.android.placeprops.core.data.status.AppStatus;
import com.drarero.android.placeprops.utils.DrareroLog;

/**
 * Applies the app status to the upload and sampling tasks.
 */
public class Supervisor implements ISupervisor {

    private static final String TAG = Supervisor.class.getSimpleName();

    /**
     * Null until the first statusChange, so that first call is always applied.
     */
    private AppStatus mLastStatus = null;

    private final IUploadTask mUploadTask;

    private final ISamplingTask mSamplingTask;

    /**
     * Updated before each sampling start, either from a status or from an explicit interval.
     */
    private SamplingSettings mSamplingSettings;

    public Supervisor(IUploadTask uploadTask, ISamplingTask samplingTask) {
        DrareroLog.d(TAG, "Init");
        mUploadTask = uploadTask;
        mSamplingTask = samplingTask;
        mSamplingSettings = new SamplingSettings();
    }

    /**
     * Handles a new status; it is applied on the first call, on setting changes,
     * when it differs from the last one or when a change is forced.
     */
    @Override
    public synchronized void statusChange(AppStatus newStatus, boolean isFromSettingChanged,
            FSamplingChange isRequired) {
        DrareroLog.d(TAG, "StatusChange: AppStatus:" + newStatus + " , isFromSettingsChanged:" + isFromSettingChanged);
        // isDiffStatus relies on AppStatus.equals, so an equal status that comes with no setting
        // change and no FORCE is skipped.
        if (isInitStatus() || isFromSettingChanged || isDiffStatus(newStatus)
                || isRequired == FSamplingChange.FORCE) {
            DrareroLog.d(TAG, "STATUS CHANGED");
            DrareroLog.d(TAG, "StatusChange: isInitStatus:" + isInitStatus());
            DrareroLog.d(TAG, "StatusChange: isFromSettingChanged:" + isFromSettingChanged);
            DrareroLog.d(TAG, "StatusChange: isDiffStatus:" + isDiffStatus(newStatus));
            DrareroLog.d(TAG, "StatusChange: isRequired:" + (isRequired == FSamplingChange.FORCE));
            usingStatus(newStatus);
        }
        // Recorded whether or not it was applied, so the next comparison is against the latest
        // status seen.
        mLastStatus = newStatus;
    }

    @Override
    public void destroy() {
        DrareroLog.d(TAG, "destroy()");
        // Sampling is stopped before uploads; stopping uploads pauses GPS uploading and cancels
        // the heartbeat alarm.
        mSamplingTask.stop();
        mUploadTask.stop();
    }

    /**
     * Bypasses statusChange: it starts sampling at the given interval whatever the last status
     * was, and leaves mLastStatus unchanged.
     */
    public void changeSamplingInterval(int samplingIntervalInSeconds) {
        DrareroLog.d(TAG, "Sampling Service Interval: " + samplingIntervalInSeconds);
        mSamplingSettings.setSamplingInterval(samplingIntervalInSeconds);
        mSamplingTask.start(samplingIntervalInSeconds);
    }

    private void usingStatus(AppStatus newStatus) {

        DrareroLog.d(TAG, "UsingStatus: AppStatus:" + newStatus);
        // The heartbeat and GPS flags are handled independently, so one status can start one task
        // and stop the other.
        if (newStatus.isHeartbeatUploadRunning()) {
            DrareroLog.d(TAG, "UsingStatus: startHeartbeatUploading");
            mUploadTask.startHeartbeatUploading(newStatus);
        } else {
            DrareroLog.d(TAG, "UsingStatus: pauseHeartbeatUploading");
            mUploadTask.pauseHeartbeatUploading();
        }

        DrareroLog.d(TAG, "UsingStatus: newStatus.isGpsSamplingRunning(): " + newStatus.isGpsSamplingRunning());
        if (newStatus.isGpsSamplingRunning()) {

            DrareroLog.d(TAG, "UsingStatus: onGpsSamplingRunning");

            long gpsAttemptDuration = newStatus.getGpsAttemptDuration();

            DrareroLog.d("SamplingSettings_", "setAttemptDuration(" + gpsAttemptDuration + ")");
            // The attempt duration is multiplied by 1000 before it is stored, so 30 becomes 30000;
            // the sampling interval below is passed unscaled.
            mSamplingSettings.setAttemptDuration(gpsAttemptDuration * 1000L);

            int gpsSamplingInterval = newStatus.getGpsSamplingInterval();
            DrareroLog.d("SamplingSettings_", "setInterval(" + gpsSamplingInterval + ")");

            mSamplingSettings.setSamplingInterval(gpsSamplingInterval);

            DrareroLog.d(TAG, "UsingStatus: start samplingtask: Interval:" + gpsSamplingInterval);
            // Started after the settings are updated, with the same interval value.
            mSamplingTask.start(gpsSamplingInterval);
        } else {
            DrareroLog.d(TAG, "UsingStatus: stop sampling task");
            mSamplingTask.stop();
        }
    }

    private boolean isDiffStatus(AppStatus newStatus) {
        return !newStatus.equals(mLastStatus);
    }

    private boolean isInitStatus() {
        return mLastStatus == null;
    }

}
