/*
 * Keeps RoamingStatusStore in step with the device's roaming state. On a system connectivity
 * change it asks both ConnectivityManager and TelephonyManager, and stores whether either one
 * reports roaming. The custom FAKE_ROAMING_ACTION lets a sender write a chosen value straight into
 * the store instead. A new store object is built for each broadcast.
 */
package com.drarero.android.placeprops.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.drarero.android.placeprops.core.status.RoamingStatusStore;
import com.drarero.android.placeprops.utils.DrareroLog;

/**
 * Handles android Connectivity Manager actions & communicates with
 * implementations for the roaming state storage.
 */
public class ConnectivityStateBroadcastReceiver extends BroadcastReceiver {

    /**
     * A Tag for the log messages.
     */
    private static final String TAG = ConnectivityStateBroadcastReceiver.class.getSimpleName();

    /**
     * A key for extra param with fake roaming state.
     */
    public static final String FAKE_ROAMING_STATE_KEY = "fake_roaming_state_key";

    /**
     * An action to set a fake roaming state, passed in the
     * {@link #FAKE_ROAMING_STATE_KEY} extra.
     */
    public static final String FAKE_ROAMING_ACTION = "com.drarero.android.placeprops.core.receiver.FAKE_ROAMING_CHANGE_ACTION";

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        final RoamingStatusStore roamingStatusStore = new RoamingStatusStore(context);
        DrareroLog.d(TAG, "onReceive:" + action);

        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            ConnectivityManager conManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
            // With no active network the ConnectivityManager side stays false, so the stored value
            // then rests on TelephonyManager alone.
            boolean isRoamingCM = false;
            if (networkInfo != null) {
                isRoamingCM = networkInfo.isRoaming();
                DrareroLog.d(TAG, "CM.IsRoamingActive:" + isRoamingCM);
            }
            TelephonyManager telManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            
            boolean isRoamingTM = telManager.isNetworkRoaming();
            DrareroLog.d(TAG, "TM.isRoamingActive:" + isRoamingTM);

            // Either source is enough. For example, an active network whose isRoaming is false,
            // while the cellular network reports roaming, still stores true.
            roamingStatusStore.setRoamingState(isRoamingCM || isRoamingTM);
          

        } else if (FAKE_ROAMING_ACTION.equals(action)) {

            Bundle extras = intent.getExtras();
            // A fake-roaming broadcast without extras leaves the stored state unchanged. With
            // extras but no FAKE_ROAMING_STATE_KEY, getBoolean yields false, so roaming is
            // cleared.
            if (extras != null) {
                final boolean isFakeRoamingEnabled = extras
                        .getBoolean(FAKE_ROAMING_STATE_KEY);
                roamingStatusStore.setRoamingState(isFakeRoamingEnabled);
            }
        }
    }
}
