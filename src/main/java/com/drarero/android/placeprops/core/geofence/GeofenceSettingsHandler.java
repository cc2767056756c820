/*
 * Stores geofence settings pushed by the geofence library and rebuilds the geofence in two steps
 * over local broadcasts when the radius changes. handleGFSettings compares the new range with the
 * stored radius and, if they differ, broadcasts an unregister action. When a
 * GEOFENCE_REMOVED_ACTION broadcast then arrives, the receiver registered in the constructor
 * answers with a RECREATE_GEOFENCE_ACTION broadcast. The receiver reacts to any removal broadcast,
 * not only those that follow its own unregister request.
 */
package com.drarero.android.placeprops.core.geofence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.drarero.android.geofence.interfaces.IGeofenceSettingsHandler;
import com.drarero.android.geofence.store.GeofenceSettings;
import com.drarero.android.placeprops.utils.DrareroLog;

public class GeofenceSettingsHandler implements IGeofenceSettingsHandler {

    private GeofenceSettings mGFSettingsStore;
    private Context mContext;

    private BroadcastReceiver mBroadcastReceiver;

    /**
     * Registration happens at construction, so the handler listens for removals from the moment it
     * is created.
     */
    public GeofenceSettingsHandler(final Context context) {
        mContext = context;
        mGFSettingsStore = new GeofenceSettings(mContext);
        mBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    String action = intent.getAction();
                    if ("com.drarero.android.geofence.util.GeofenceAction.GEOFENCE_REMOVED_ACTION".equals(action)) {
                        onCurrentGeofenceRemoved();
                    }
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.drarero.android.geofence.util.GeofenceAction.GEOFENCE_REMOVED_ACTION");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(
                mBroadcastReceiver, intentFilter);
    }

    @Override
    public void handleGFSettings(boolean useSlc, long slcDelay, float slcRange) {
        DrareroLog.d(this, "Handle GF Settings: "
                + "useSlc: " + useSlc + " , slcDelay: " + slcDelay
                + " , slcRange: " + slcRange);

        // Read before storing so the comparison is against the previous radius rather than the
        // value just saved.
        float oldSlcRange = mGFSettingsStore.getGeofenceRadius();

        mGFSettingsStore.storeGFSettings(useSlc, slcRange, slcDelay);

        // Exact float comparison: a stored 100.0 and an incoming 150.0 trigger the unregister
        // step, while the same 100.0 does nothing. Changes to useSlc or slcDelay alone never
        // trigger it.
        if (oldSlcRange != slcRange) {
        onDifferentSLCRangeReceived();
    }
    }

    private void onDifferentSLCRangeReceived() {
        DrareroLog
                .d(this,
                        "On Different Slc Range Received.Try to recreate current geofence");
        Intent unregisterGFIntent = new Intent(
                "com.drarero.android.geofence.util.GeofenceAction.GEOFENCE_UNREGISTER_HANDLER_ACTION");
        Bundle bundle = new Bundle();
        // The "reason" extra carries a readable label for whoever handles the unregister request.
        bundle.putString("reason", "GF Stop - Profile Data Changed");
        unregisterGFIntent.putExtras(bundle);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                unregisterGFIntent);
    }

    private void onCurrentGeofenceRemoved() {
        DrareroLog.d(this, "Current Geofence removed.Process recreate GF");

        // Second step of the rebuild: asks for the geofence to be created again, now with the
        // stored settings.
        Intent unregisterGFIntent = new Intent(
                "com.drarero.android.geofence.util.GeofenceAction.RECREATE_GEOFENCE_ACTION");
        Bundle bundle = new Bundle();
        bundle.putString("reason", "GF Start - Profile Data Changed");
        unregisterGFIntent.putExtras(bundle);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                unregisterGFIntent);
    }
}
