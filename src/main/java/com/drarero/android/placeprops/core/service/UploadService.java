/*
 * Queues heartbeat upload jobs from start commands and chains location uploads after them. Each
 * intent with a heartbeat_reason extra becomes a job on HBUploader, carrying its priority and all
 * of its extras, but only while UploadManager reports uploading as active. HBUploader's callbacks
 * drive the rest: a started heartbeat shows the GPS notification, each uploaded heartbeat makes
 * CollectedDataUploader push cached locations, and finishing all heartbeats sends an empty message
 * to UploadServiceHandler. The handler, both uploaders and the listener are created once in
 * onCreate and shared by every later start command.
 */
package com.drarero.android.placeprops.core.service;

import android.content.Intent;
import android.os.Bundle;

import com.drarero.android.placeprops.core.service.upload.CollectedDataUploader;
import com.drarero.android.placeprops.core.service.upload.HBPriority;
import com.drarero.android.placeprops.core.service.upload.HBUploader;
import com.drarero.android.placeprops.core.service.upload.IHBUploadListener;
import com.drarero.android.placeprops.core.service.upload.UploadManager;
import com.drarero.android.placeprops.core.service.upload.UploadServiceHandler;
import com.drarero.android.placeprops.util.analytics.AnalyticsManager;
import com.drarero.android.placeprops.utils.DrareroLog;
import com.drarero.android.placeprops.utils.GPSNotification;

public class UploadService extends BaseDrareroService {
    private static final String TAG = UploadService.class.getSimpleName();

    private UploadServiceHandler mHandler;

    private HBUploader mHBUploader;

    private CollectedDataUploader mCollectedDataUploader;

    @Override
    public void onCreate() {
        super.onCreate();
        DrareroLog.d(TAG, "onCreate");
        mHandler = new UploadServiceHandler(this);
        mCollectedDataUploader = new CollectedDataUploader(this);
        // The listener reads mCollectedDataUploader and mHandler when its callbacks fire, so both
        // are created above this point.
        mHBUploader = new HBUploader(this, new IHBUploadListener() {

            @Override
            public void onHBUploadStarted() {
                DrareroLog.d(TAG, "onHBUploadStarted");
                GPSNotification.showNotificationGPS(UploadService.this);
            }

            @Override
            public void onHBUploaded(String reason) {
                DrareroLog.d(TAG, "onHBUploaded:" + reason);
                // A location upload follows every successful heartbeat; uploadLocations is
                // synchronized, so calls that overlap run one after another.
                mCollectedDataUploader.uploadLocations();
            }

            @Override
            public void onHBUploadsFinished() {
                DrareroLog.d(TAG, "onHBUploadsFinished");
                mHandler.sendEmptyMessage(0);
            }

            @Override
            public void onHBUploadFailed(String reason) {
                DrareroLog.d(TAG, "onHBUploadFailed." + "Reason: " + reason);
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        DrareroLog.d(TAG, "onStartCommand");
        // A null intent is skipped and passed straight to the base class.
        if (intent != null) {
            String reason = intent
                    .getStringExtra("heartbeat_reason");
            // A missing priority extra defaults to 0, which HBPriority.get maps to NORMAL; any
            // value other than 0 or 1 also becomes NORMAL.
            int priority = intent.getIntExtra(
                    "heartbeat_priority", 0);
            Bundle userData = intent.getExtras();
            HBPriority hbPriority = HBPriority.get(priority);

            if (reason != null) {
                DrareroLog.d(TAG, "onStartCommand.Reason:" + reason);
                boolean isUploadActive = new UploadManager(this)
                        .isUploadingActive();

                // When uploading is inactive the heartbeat is dropped rather than kept for later.
                if (isUploadActive) {
                    // The analytics session wraps only the enqueue of the job, not the upload
                    // itself.
                    AnalyticsManager.getInstance().startSession(this);
                    DrareroLog.d(
                            TAG,
                            "onStartCommand.addJob.priority:" + priority + ","
                                    + " reason:" + reason);
                    mHBUploader.addUploadJob(reason, hbPriority, userData);
                    AnalyticsManager.getInstance().endSession(this);
                } else {
                    return super.onStartCommand(intent, flags, startId);
                }
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        DrareroLog.d(TAG, "onDestroy");
        super.onDestroy();
    }
}
