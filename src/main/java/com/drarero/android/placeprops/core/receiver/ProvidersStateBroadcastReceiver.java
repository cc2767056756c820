/*
 * Responds to location provider changes by reporting the GPS state and showing or removing the GPS
 * notification. LocationChangeEventStore throttles broadcasts by keeping the time of the last
 * change in shared preferences. A broadcast is acted on only when more than one second has passed
 * since that stored time. A logged-out user only has the notification removed. A logged-in user
 * gets a status report, and sees the notification only when opted in.
 */
package com.drarero.android.placeprops.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.helper.LoginHelper;
import com.drarero.android.placeprops.util.store.SettingsStore;
import com.drarero.android.placeprops.utils.DrareroLog;
import com.drarero.android.placeprops.utils.GPSNotification;
import com.drarero.android.placeprops.utils.GPSStatusReportManager;

/**
 * Handles device's location provider state changes: reports the GPS state and
 * shows the GPS notification only if current subscriber opted in.
 */
public class ProvidersStateBroadcastReceiver extends BroadcastReceiver {

    private LocationChangeEventStore mEventStore;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        mEventStore = new LocationChangeEventStore(context);
        if (mEventStore.isEventPermitted()) {
            String intentAction = intent.getAction();
            if (intentAction.equals(LocationManager.PROVIDERS_CHANGED_ACTION)) {
                LoginHelper helper = new LoginHelper(context);
                boolean isLogIn = helper.isLoggedIn();
                // Returning here also skips saveEventChange at the end, so for a logged-out user
                // the stored time is not refreshed.
                if (!isLogIn) {
                    DrareroLog.d(this, "User isn't logged in");
                    GPSNotification.removeNotificationGPS(context);
                    return;
                }
                DrareroLog.d("ReportGPSStatus",
                        "reportGPSStatus.ProvidersStateBroadcastReceiver");
                GPSStatusReportManager.getInstance(context).reportGPSStatus();
                boolean isIOptedIn = SessionManager.getInstance().isWSUOptIn();
                DrareroLog.d(this, "Is Opted In: " + isIOptedIn);
                if (isIOptedIn) {
                    if (GPSNotification.showNotificationGPS(context)) {
                        DrareroLog
                                .d(ProvidersStateBroadcastReceiver.this, "GPS service isn't enabled");
                    } else {
                        DrareroLog
                                .d(ProvidersStateBroadcastReceiver.this, "GPS service is enabled");
                    }
                } else {
                    GPSNotification.removeNotificationGPS(context);
                }

            }
        }
        // The time is written even when the event was skipped, so a steady stream keeps pushing
        // the window forward. For example, changes at 0 ms, 500 ms and 1200 ms are handled only at
        // 0, because each later one is within 1000 ms of the one before.
        mEventStore.saveEventChange();
    }

    /**
     * A store that keeps the time of the last location provider state change.
     */
    private static class LocationChangeEventStore extends SettingsStore {

        /**
         * A name of the key in the shared preferences.
         */
        private static final String LAST_LOCATION_PROVIDER_STATE_CHANGE = "location_provider_state_change";

        /**
         * Constructs a {@link LocationChangeEventStore}.
         * 
         * @param context
         *            the application context.
         */
        public LocationChangeEventStore(Context context) {
            super(context);
        }

        public void saveEventChange() {
            getEditor()
                    .putLong(LAST_LOCATION_PROVIDER_STATE_CHANGE,
                            System.currentTimeMillis())
                    .commit();
        }

        public boolean isEventPermitted() {
            long lastEventTime = getPrefs()
                    .getLong(LAST_LOCATION_PROVIDER_STATE_CHANGE, 0);
            // With no stored time the default of 0 makes the difference the whole current epoch
            // time, so the first event passes.
            return (System.currentTimeMillis() - lastEventTime) > 1000;
        }

    }
}
