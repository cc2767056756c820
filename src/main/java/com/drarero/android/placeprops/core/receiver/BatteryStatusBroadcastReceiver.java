package com.drarero.android.placeprops.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.drarero.android.placeprops.utils.DrareroLog;

/**
 * This broadcast receiver is responsible for battery state change handling.<br>
 * When battery state changes, it updates its static level and charging status
 * values to be accessible outside it.
 */
public class BatteryStatusBroadcastReceiver extends BroadcastReceiver {

    /* battery current level */
    private static int mBatteryLevel = 5;

    /* battery charging status */
    private static boolean mIsCharging;

    /**
     * Stores the latest values statically so getBatteryLevel and isCharging can be read without a
     * registered listener. It then rebroadcasts them locally under BATTERY_STATUS_CHANGED.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // get data from intent
        mBatteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        // EXTRA_PLUGGED is 0 when running on battery and a nonzero plug type otherwise, so any
        // plug type counts as charging.
        int isPlugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        mIsCharging = isPlugged != 0;

        DrareroLog.i("drarero.BatteryStatusBroadcastReceiver",
                "Battery Level: " + mBatteryLevel);
        DrareroLog.i("drarero.BatteryStatusBroadcastReceiver", "Charging: " + mIsCharging);

        // create intent for local broadcasting battery state
        // and fill it with battery info
        Intent batteryStatuschangedIntent = new Intent(
                "com.drarero.android.placeprops.core.BackgroundAction.BATTERY_STATUS_CHANGED");
        Bundle batteryBundle = new Bundle();
        // The level is the raw EXTRA_LEVEL value, not divided by EXTRA_SCALE. A broadcast without
        // that extra stores 0.
        batteryBundle.putInt("battery_level",
                mBatteryLevel);
        batteryBundle.putBoolean("is_charging",
                mIsCharging);
        batteryStatuschangedIntent.putExtras(batteryBundle);

        // send broadcast
        LocalBroadcastManager.getInstance(context).sendBroadcast(
                batteryStatuschangedIntent);

    }

    /**
     * Returns current battery level
     *
     * @return current battery level
     */
    public static int getBatteryLevel() {
        // Returns the initial 5 until the first battery broadcast has been received.
        return mBatteryLevel;
    }

    /**
     * Returns charging state
     *
     * @return <code>true</code> if battery is charging <code>false</code>
     *         otherwise
     */
    public static boolean isCharging() {
        return mIsCharging;
    }

}
