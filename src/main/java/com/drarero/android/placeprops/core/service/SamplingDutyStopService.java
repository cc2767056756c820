/*
 * Clears the respondent profile's go-off-duty-today-before-on flag, sends an in-process broadcast
 * telling listeners to switch sampling duty off (duty_state false), and then stops itself; binding
 * is refused by returning null from onBind.
 */
package com.drarero.android.placeprops.core.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.utils.DrareroLog;

/**
 * A service that sends a local Broadcast to toggle the Sampling OFF duty and
 * then stops itself.
 */
public class SamplingDutyStopService extends BaseDrareroService {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SessionManager
                .getInstance()
                .getRespondent()
                .getProfile()
                .setShouldGoOffDutyTodayBeforeOn(
                        false);
        DrareroLog.d("SERVICE", "Sampling OFF duty start service");
        // The action string and the duty_state extra key must match what the receiver registered
        // with LocalBroadcastManager expects, and the broadcast reaches receivers in this process
        // only.
        Intent i = new Intent(
                "com.drarero.android.placeprops.core.BackgroundAction.CHANGE_DUTY_STATE");
        Bundle b = new Bundle();
        b.putBoolean("duty_state", false);
        i.putExtras(b);
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);

        // stopSelf runs before the base class handles the start, so each start command sends
        // exactly one broadcast and then asks the service to stop.
        this.stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }
}
