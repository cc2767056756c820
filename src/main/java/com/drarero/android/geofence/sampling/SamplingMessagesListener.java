/*
 * Relays sampling messages and results that arrive as local broadcasts to one downstream
 * ISamplingMessagesListener. The constructor registers its receiver with LocalBroadcastManager
 * immediately, so close must be called to stop delivery. Broadcasts that arrive before
 * setMessagesListener, or while the listener is null, are dropped, because each handler does
 * nothing without a listener. A message broadcast forwards one string; a parameters broadcast
 * forwards start and end times, a Location and a required time.
 */
package com.drarero.android.geofence.sampling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.drarero.android.geofence.sampling.send.ISamplingMessagesListener;
import com.drarero.android.geofence.util.GFLog;

public class SamplingMessagesListener implements ISamplingMessagesListener {

    private static final String TAG = SamplingMessagesListener.class.getSimpleName();

    private Context mContext;
    private  BroadcastReceiver mSamplingResultsReceiver;

    /**
     * The downstream target. It is null until setMessagesListener is called and can be replaced at
     * any time.
     */
    private ISamplingMessagesListener mSamplingMessagesListener;

    public SamplingMessagesListener(Context context) {
        mContext = context;
        mSamplingResultsReceiver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                // Intents that are null or carry no extras are ignored.
                if (intent == null) return;

                String action = intent.getAction();
                Bundle bundle = intent.getExtras();
                if (bundle == null) return;

                // Forwards only when the "message" extra is present; a missing string is
                // discarded.
                if ("com.drarero.android.geofence.sampling.MESSAGE_ACTION".equals(action)) {
                    String message = bundle.getString("message");
                    if (message != null) {
                        handleSamplingStateMessage(message);
                    }
                }
                else
                if ("com.drarero.android.geofence.sampling.PARAMETERS_ACTION".equals(action)) {
                    // Bundle.getLong returns 0 for a missing key, so the check below drops
                    // broadcasts lacking any of the three times. A real value of 0 is dropped too.
                    long timestamp = bundle.getLong("start_time");
                    long endTimestamp = bundle.getLong("end_time");
                    Location location = bundle.getParcelable("location");
                    long requiredTime = bundle.getLong("required_time");
                    if (timestamp != 0 && endTimestamp != 0 && requiredTime != 0 && location != null) {
                        handleSamplingStateResults(timestamp, endTimestamp, location, requiredTime);
                    }
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.drarero.android.geofence.sampling.MESSAGE_ACTION");
        filter.addAction("com.drarero.android.geofence.sampling.PARAMETERS_ACTION");
        // The action strings here must match the ones checked in onReceive. LocalBroadcastManager
        // only delivers broadcasts sent within this app's process.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mSamplingResultsReceiver, filter);
    }

    @Override
    public void handleSamplingStateMessage(String message) {
        // The null check also makes this safe to call directly from outside the receiver.
        if (mSamplingMessagesListener != null) {
            GFLog.d(TAG, "handleSamplingStateMessage.message:" + message);
            mSamplingMessagesListener.handleSamplingStateMessage(message);
        }
    }

    @Override
    public void handleSamplingStateResults(long startTime, long endTime, Location location, long requiredTime) {
        if (mSamplingMessagesListener != null) {
            GFLog.d(TAG, "handleSamplingStateResults.start:" + startTime + ",endTime:" + endTime + ",location:" +
                    location + ",requiredTime:" + requiredTime);
            mSamplingMessagesListener.handleSamplingStateResults(startTime, endTime, location, requiredTime);
        }
    }

    public void close() {
        // Stops broadcast delivery only; the downstream listener reference is kept.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mSamplingResultsReceiver);
        GFLog.d(TAG, "close");
    }

    public void setMessagesListener(ISamplingMessagesListener listener) {
        // Replaces any earlier listener; passing null stops forwarding without unregistering the
        // receiver.
        mSamplingMessagesListener = listener;
    }
}
