/*
 * Logs the user out on a background thread and clears local login state. doInBackground may first
 * post a "Logging out" heartbeat with device details, then marks the task executed. It sends the
 * logout request with no response handler, disables heatmap caching and removes the stored login
 * settings. The task's result is always null, and the outcome of neither request is inspected.
 */
package com.drarero.android.placeprops.io.tasks;

import android.content.Context;

import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.core.service.upload.UploadManager;
import com.drarero.android.placeprops.core.task.HeartBeat;
import com.drarero.android.placeprops.helper.LoginHelper;
import com.drarero.android.placeprops.io.request.post.SendHeartBeatHttpRequest;
import com.drarero.android.placeprops.io.request.post.UserLogoutHttpRequest;
import com.drarero.android.placeprops.io.tasks.base.BaseAsyncTask;
import com.drarero.android.placeprops.io.tasks.base.ExecuteListener;
import com.drarero.android.placeprops.io.tasks.base.interfaces.ITaskHolder;
import com.drarero.android.placeprops.ui.postlogin.heatmap.HeatmapCacheManager;
import com.drarero.android.placeprops.utils.DrareroLog;
import com.drarero.android.placeprops.utils.DeviceStatusHelper;
import com.drarero.android.placeprops.utils.EnvironmentParams;
import com.drarero.android.placeprops.utils.MemoryUtil;

public class LogOutTask extends BaseAsyncTask<Void, Void, Void>{

    private Context mContext;

    public LogOutTask(Context context,ExecuteListener<Void> listener, ITaskHolder taskHolder) {
        super(listener, taskHolder);
        mContext = context;
    }

    @Override
    protected Void doInBackground(Void... params) {

        final HeartBeat heartbeat = new HeartBeat("Logging out");

        DrareroLog.e("drarero.SettingsActivity", "Posting logout heartbeat");
        final String model         = EnvironmentParams.getPhoneModel();
        final String netInfo       = DeviceStatusHelper.getSimNetworkName();
        final String osVersion     = EnvironmentParams.getOSVersion();
        final String usedMemory    = MemoryUtil.getUsedMemory();

        UploadManager uploadManager = new UploadManager(mContext);

        // The heartbeat is sent only when isUploadingActive returns true; with no active upload,
        // logout proceeds without it.
        boolean allUploadingTaskCanceled = uploadManager.isUploadingActive();
        if (allUploadingTaskCanceled) {
            final SendHeartBeatHttpRequest request = new SendHeartBeatHttpRequest(null,
                    SessionManager.getInstance(), heartbeat, model, netInfo, osVersion, usedMemory);
            request.execute();
        }

        // Set before the logout request, so the task reports executed regardless of how that
        // request ends.
        setExecuteState(true);

        final UserLogoutHttpRequest request = new UserLogoutHttpRequest(null,SessionManager.getInstance());
        request.execute();
        final HeatmapCacheManager cacheManager = HeatmapCacheManager.getInstance(mContext);
        // Cleanup runs even if the logout request failed, since nothing checks its outcome.
        cacheManager.disableCaching();

        LoginHelper loginHelper = new LoginHelper(mContext);
        loginHelper.removeSettings();

        return null;
    }
}
