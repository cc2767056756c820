/*
 * Shows and edits the activity-recognition settings, and displays the latest activity data that
 * arrives by local broadcast. Between attach and detach, a receiver handles two actions:
 * data-changed fills the info views, and state-changed reloads the current values. Two child
 * config fragments take values in seconds and store them in ARSettings as milliseconds; a sampling
 * change also broadcasts a restart action. The status switch follows the AR manager only after a
 * GeofenceManager has been passed in through the public setup method.
 */
package com.drarero.android.placeprops.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarero.android.geofence.GeofenceManager;
import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.ar.store.ARSettings;
import com.drarero.android.placeprops.ui.fragment.config.ConfigIntegerFragment;
import com.drarero.android.placeprops.ui.fragment.config.IConfigItem;
import com.drarero.android.placeprops.utils.DrareroLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.jraf.android.backport.switchwidget.Switch;

public class ARSettingsFragment extends BaseFragment {

    private static final String TAG = ARSettingsFragment.class.getSimpleName();

    /**
     * Pattern for the timestamp view, always applied with Locale.US: an event at 14:05:09 on March
     * 3 shows as "Mar 03 / 14:05:09".
     */
    private static final String DATE_FORMAT = "MMM dd / HH:mm:ss";

    private ARSettings mARSettings;
    /**
     * Null until setup(GeofenceManager) is called; while it is null, setup() leaves the status
     * switch unchanged.
     */
    private GeofenceManager mGFManager;

    private Switch mStatusSwitch;
    private ConfigIntegerFragment mThresholdFragment;
    private ConfigIntegerFragment mSamplingFragment;

    private LinearLayout mARInfoContainer;
    private TextView mPrevActivityTv;
    private TextView mCurActivityTv;
    private TextView mElapsedTimeTv;
    private TextView mTimestampTv;
    private TextView mTransitionTv;
    private TextView mMovementStartedTv;

    /**
     * Dispatches on the intent action and ignores any other action; these strings must match the
     * filter built in onAttach character for character.
     */
    private BroadcastReceiver mBRReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                final String action = intent.getAction();
                if ("com.drarero.android.placeprops.ar.core.AR_DATA_CHANGED".equals(action)) {
                    DrareroLog.d(TAG, "onReceive(AR_DATA_CHANGED)");
                    onARDataChanged(intent);
                } else if ("com.drarero.android.placeprops.ar.core.ACITVITY_STATE_CHANGED".equals(action)) {
                    DrareroLog.d(TAG, "onReceive(ACTIVITY_STATE_CHANGED)");
                    // setup() reads the child fragments and the settings object, so it depends on
                    // initializeControls and setupControls having already run.
                    setup();
                }
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("com.drarero.android.placeprops.ar.core.AR_DATA_CHANGED");
        iFilter.addAction("com.drarero.android.placeprops.ar.core.ACITVITY_STATE_CHANGED");
        // Registered here and unregistered in onDetach, so the receiver stays active for the whole
        // attachment, including periods when no view exists.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBRReceiver, iFilter);
    }


    @Override
    protected int getFragmentLayoutId() {
        return R.layout.ar_settings_layout;
    }

    @Override
    protected void initializeControls(View layout) {
        super.initializeControls(layout);

        mARSettings = new ARSettings(getActivity());

        mStatusSwitch = (Switch) layout.findViewById(R.id.ar_status);

        // These child fragments are declared in this fragment's layout, so the child fragment
        // manager can find them only after that layout has been inflated.
        mThresholdFragment = (ConfigIntegerFragment) getChildFragmentManager()
                .findFragmentById(R.id.fragment_ar_threshold);

        mSamplingFragment = (ConfigIntegerFragment) getChildFragmentManager()
                .findFragmentById(R.id.fragment_ar_sampling);

        mARInfoContainer = (LinearLayout) layout.findViewById(R.id.ar_info);
        mPrevActivityTv = (TextView) layout.findViewById(R.id.prev_activity);
        mCurActivityTv = (TextView) layout.findViewById(R.id.cur_activity);
        mTimestampTv = (TextView) layout.findViewById(R.id.timestamp);
        mMovementStartedTv = (TextView) layout.findViewById(R.id.movement_started);
        mTransitionTv = (TextView) layout.findViewById(R.id.transition);
        mElapsedTimeTv = (TextView) layout.findViewById(R.id.elapsed_time);


    }


    @Override
    protected void setupControls() {
        super.setupControls();

        mThresholdFragment.setTitle(R.string.threshold);
        mThresholdFragment.setDefaultTitle(R.string.default_);
        mThresholdFragment.setDefaultMetrics(R.string.seconds);
        // The default is 30 seconds; the user enters and sees whole seconds.
        mThresholdFragment.setDefaultInput(String.valueOf(30L));

        mThresholdFragment.setCurrentTitle(R.string.current);
        mThresholdFragment.setCurrentMetricsTitle(R.string.seconds);

        mThresholdFragment.getConfigItem().setChangeListener(new IConfigItem.IOnConfigValueChanged<Integer>() {
            @Override
            public void onConfigValueChanged(Integer value) {
                // The stored value is in milliseconds: entering 45 stores 45000.
                mARSettings.setARHysteresisThreshold(value.intValue() * 1000L);
            }
        });

        mSamplingFragment.setTitle(R.string.sampling);
        mSamplingFragment.setDefaultTitle(R.string.default_);
        mSamplingFragment.setDefaultMetrics(R.string.seconds);
        mSamplingFragment.setDefaultInput(String.valueOf(5L));

        mSamplingFragment.setCurrentTitle(R.string.current);
        mSamplingFragment.setCurrentMetricsTitle(R.string.seconds);


        mSamplingFragment.getConfigItem().setChangeListener(new IConfigItem.IOnConfigValueChanged<Integer>() {
            @Override
            public void onConfigValueChanged(Integer value) {
                // Entering 5 stores 5000 ms; unlike the threshold listener, this one then sends a
                // local restart broadcast.
                mARSettings.setARSampling(value.intValue() * 1000L);

                LocalBroadcastManager.getInstance(getActivity())
                        .sendBroadcast(new Intent("com.drarero.android.placeprops.ar.core.RESTART_ACTION"));
            }
        });

        // Fills in the current values once both listeners are attached.
        setup();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Mirrors the registration done in onAttach.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBRReceiver);
    }

    /**
     * The manager is stored even when the fragment is not added. In that case the switch is
     * refreshed later, by setupControls or by a state-changed broadcast.
     */
    public void setup(GeofenceManager gfManager) {
        DrareroLog.d(TAG, "setupGF");
        mGFManager = gfManager;
        if (isAdded() && !isDetached() && mGFManager != null) {
            setup();
        }
    }

    private void setup() {
        DrareroLog.d(TAG, "setup");
        // Converts stored milliseconds back to seconds with integer division, so 45500 is shown as
        // 45.
        mThresholdFragment.setCurrentInput(String.valueOf(mARSettings.getARHysteresisThreshold()/1000));
        mSamplingFragment.setCurrentInput(String.valueOf(mARSettings.getARSamplingInterval()/1000));

        if (mGFManager != null) {
            boolean isStarted = mGFManager.getARManager().isStarted();
            mStatusSwitch.setChecked(isStarted);
        }
    }

    private void onARDataChanged(Intent intent) {
        DrareroLog.d(TAG, "-----------------------onARDataChanged--------------------");

        // Assumes the broadcast carries extras. A missing key yields a null string, 0 for the
        // longs and false for the boolean.
        Bundle data = intent.getExtras();
        String prevActivity = data.getString("prev_activity");
        String currentActivity = data.getString("current_activity");
        long elapsedTime = data.getLong("elapsed_time");
        boolean isMovementStarted = data.getBoolean("is_movement_started");
        long timestamp = data.getLong("timestamp");
        String transition = data.getString("transition");

        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        // The timestamp is read as epoch milliseconds and formatted in the device's default time
        // zone.
        String date = sdf.format(new Date(timestamp));

        // Integer division drops the remainder: 12345 ms becomes "12 Seconds".
        String elapsedTimeInS = Long.toString(elapsedTime/1000) + " Seconds";

        String isMovementStartedStr = Boolean.toString(isMovementStarted);

        DrareroLog.d(TAG, "Prev: " + prevActivity );
        DrareroLog.d(TAG, "mCurActivityTv: " + currentActivity);
        DrareroLog.d(TAG, "Prev: " + prevActivity);
        DrareroLog.d(TAG, "Date: " + date);
        DrareroLog.d(TAG, "Is Movement Started: " + isMovementStartedStr);
        DrareroLog.d(TAG, "Transition: " + transition);


        mPrevActivityTv.setText(prevActivity);
        mCurActivityTv.setText(currentActivity);
        mTimestampTv.setText(date);
        mElapsedTimeTv.setText(elapsedTimeInS);
        mMovementStartedTv.setText(isMovementStartedStr);
        mTransitionTv.setText(transition);


        // Shown once data has arrived; nothing in this class hides it again.
        mARInfoContainer.setVisibility(View.VISIBLE);
    }
}
