package com.drarero.android.placeprops.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;

import com.drarero.android.placeprops.core.notify.PowerSaveModeNotifyManager;
import com.drarero.android.placeprops.core.service.BackgroundActionSender;
import com.drarero.android.placeprops.utils.DrareroLog;

/**
 * Broadcast Receiver that handles Power Save mode
 * actions.
 */
public class PowerSaveModeReceiver extends BroadcastReceiver {

    /**
     * A Tag for the log messages.
     */
    private static final String TAG = PowerSaveModeReceiver.class.getSimpleName();

    /**
     * The action is only logged. Whatever the broadcast, the current power save state is re-read
     * and passed to PowerSaveModeNotifyManager and to the background controller.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        DrareroLog.d(TAG,"onReceive: " + action);

        // PowerManager.isPowerSaveMode exists from API 21, so older devices do nothing.
        if (Build.VERSION.SDK_INT >= 21) {
            final PowerManager manager = (PowerManager) context.getSystemService(
                    Context.POWER_SERVICE);
            final  PowerSaveModeNotifyManager notifyManager =
                    new PowerSaveModeNotifyManager(context);

            notifyManager.setup(manager.isPowerSaveMode());
            new BackgroundActionSender(context).sendBatterySaveModeChanged(manager.isPowerSaveMode());
        }
    }
}
