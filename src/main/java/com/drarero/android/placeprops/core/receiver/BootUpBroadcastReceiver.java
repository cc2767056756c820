/*
 * Restores background work after the device finishes booting, but only for a logged-in user. On
 * BOOT_COMPLETED it checks the login state through LoginHelper and lets GPSNotification decide
 * whether to warn that GPS is off. Only when SessionManager reports the opt-in flag does it start
 * BackgroundTaskManager and tell OfflineAppNotifyManager that the device restarted. Any other
 * action is ignored.
 */
package com.drarero.android.placeprops.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.core.notify.OfflineAppNotifyManager;
import com.drarero.android.placeprops.core.service.BackgroundTaskManager;
import com.drarero.android.placeprops.helper.LoginHelper;
import com.drarero.android.placeprops.utils.DrareroLog;
import com.drarero.android.placeprops.utils.GPSNotification;

public class BootUpBroadcastReceiver extends BroadcastReceiver {

    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        String action = intent.getAction();

        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            LoginHelper helper = new LoginHelper(context);
            boolean isLogged = helper.isLoggedIn();
            // A logged-out user gets neither the GPS warning nor the background service.
            if (isLogged) {
                // Check that GPS is on
                if (GPSNotification.showNotificationGPS(context)) {
                    // Only this log line depends on the flag returned by showNotificationGPS.
                    DrareroLog.d(BootUpBroadcastReceiver.this,
                            "GPS service not enabled");
                }
                boolean isIOptedIn = SessionManager.getInstance()
                        .isWSUOptIn();
                DrareroLog.d(this, "isIOptedIn " + isIOptedIn);
                if (isIOptedIn) {
                    DrareroLog
                            .d(BootUpBroadcastReceiver.this, "Starting background task on BOOT");
                    // The service is started from the receiver's context, which was saved in
                    // mContext at the top of onReceive.
                    mContext.startService(new Intent(mContext,
                            BackgroundTaskManager.class));

                    OfflineAppNotifyManager manager = new OfflineAppNotifyManager(mContext);
                    manager.onDeviceRestarted();
                }
            }
        }
    }

}
