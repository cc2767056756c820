/*
 * Handles messages posted for the upload service; on a stop request it ends the analytics session
 * and stops the service, which it holds only weakly.
 */
package com.drarero.android.placeprops.core.service.upload;

import android.os.Handler;
import android.os.Message;

import com.drarero.android.placeprops.core.service.UploadService;
import com.drarero.android.placeprops.util.analytics.AnalyticsManager;
import com.drarero.android.placeprops.utils.DrareroLog;

import java.lang.ref.WeakReference;

public class UploadServiceHandler extends Handler {

    public static final int STOP_SERVICE = 0;

    /**
     * Weak, so a pending message does not keep the service alive; once the service is collected,
     * stop requests do nothing.
     */
    private WeakReference<UploadService> mServiceHolder;

    public UploadServiceHandler(UploadService service) {
        mServiceHolder = new WeakReference<>(service);
    }

    @Override
    public void handleMessage(Message msg) {

        int what = msg.what;

        // Only STOP_SERVICE is acted on; any other message code is ignored.
        switch (what) {
            case STOP_SERVICE:
                onStopService();
                break;
        }
    }

    private void onStopService() {
        UploadService service = mServiceHolder.get();
        if (service != null) {
            DrareroLog.d(UploadService.class.getSimpleName(), "Stopping service");
            // The session is ended before stopSelf, while the service is still running.
            AnalyticsManager.getInstance().endSession(service);
            service.stopSelf();
        }
    }
}
