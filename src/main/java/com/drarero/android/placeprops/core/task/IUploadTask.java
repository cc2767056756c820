/*
 * Contract for starting, pausing and stopping GPS and heartbeat uploads, and for sending a single
 * heartbeat with a reason and extras.
 */
package com.drarero.android.placeprops.core.task;

import android.os.Bundle;

import com.drarero.android.placeprops.core.data.status.AppStatus;

public interface IUploadTask {

    void pauseGpsDataUploading();

    void startGpsDataUploading();

    void startHeartbeatUploading(AppStatus status);

    void pauseHeartbeatUploading();

    void scheduleHeartbeat(String reason, Bundle bundle);

    void stop();

}
