/*
 * Turns Wi-Fi network state broadcasts into a local WIRELESS_STATE_CHANGED broadcast that carries
 * an is_wireless_connected flag. Only NETWORK_STATE_CHANGED_ACTION with a NetworkInfo extra is
 * used. The CONNECTED and DISCONNECTED states are mapped to the WifiManager enabled and disabled
 * constants, and from those to true or false. Every other state ends the call without sending
 * anything.
 */
package com.drarero.android.placeprops.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Handles android wireless state change actions & communicates with
 * implementations for the wireless state storage.
 */

public class WirelessStateBroadcastReceiver extends BroadcastReceiver {
	
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String intentAction = intent.getAction();
        // Check that intent contains wireless state change action.
        if (!WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intentAction)) {
            return;
        }
        NetworkInfo networkInfo = intent
                .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        if (networkInfo == null) {
            return;
        }
        State networkState = networkInfo.getState();

        if (networkState == null) {
            return;
        }

        // The WIFI_STATE_* constants serve only as an in-between code for the switch below; they
        // are not read from the broadcast's own Wi-Fi state extra.
        int wifiStatus = 0;
        if (networkState.equals(State.CONNECTED)) {
            wifiStatus = WifiManager.WIFI_STATE_ENABLED;
        } else if (networkState.equals(State.DISCONNECTED)) {
            wifiStatus = WifiManager.WIFI_STATE_DISABLED;
        } else {
            // Skipping transitional states means listeners hear only about settled connections, so
            // a CONNECTING then CONNECTED sequence yields a single broadcast.
            return;
        }

        Intent wirelessStateIntent = new Intent(
                "com.drarero.android.placeprops.core.BackgroundAction.WIRELESS_STATE_CHANGED");
        Bundle wirelessStateBundle = new Bundle();

        switch (wifiStatus) {
            case WifiManager.WIFI_STATE_ENABLED:
                wirelessStateBundle
                        .putBoolean(
                                "is_wireless_connected",
                                true);
                break;

            case WifiManager.WIFI_STATE_DISABLED:
                wirelessStateBundle
                        .putBoolean(
                                "is_wireless_connected",
                                false);
                break;
            default:
                break;
        }

        wirelessStateIntent.putExtras(wirelessStateBundle);
        // send local broadcast with the new wireless state
        LocalBroadcastManager.getInstance(context).sendBroadcast(
                wirelessStateIntent);
    }

}
