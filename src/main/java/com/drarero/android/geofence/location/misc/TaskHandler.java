/*
 * A Handler whose messages and posted tasks run on the looper passed in.
 */
package com.drarero.android.geofence.location.misc;

import android.os.Handler;
import android.os.Looper;

public class TaskHandler extends Handler {

    public TaskHandler(Looper workerLooper) {
        super(workerLooper);
    }

}
