/*
 * Provides a settings and diagnostics screen for geofencing, location sampling, notification
 * intervals and AR behaviour, and registers or removes the geofence through a bound background
 * service. initControls builds the stores, the update handler, the broadcast receiver, the views,
 * the map and the location manager. setupControls then wires listeners, registers the receiver for
 * two local broadcast actions and binds to the service when the user is opted in. Once the service
 * is available, mGFManager is set and refreshUI rebuilds the fields, the geofence state and map
 * drawing, and the recorder buttons; refreshUI also runs on resume and on the UpdateUI broadcast.
 * Each save button appears after its field is edited, validates and stores the value, then hides
 * again.
 */
package com.drarero.android.placeprops.ui.postlogin;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.drarero.android.geofence.GeofenceManager;
import com.drarero.android.geofence.interfaces.IGeofenceRegisterListener;
import com.drarero.android.geofence.interfaces.IGeofenceUnregisterListener;
import com.drarero.android.geofence.location.BaseLocationManager;
import com.drarero.android.geofence.location.CustomLocationManager;
import com.drarero.android.geofence.location.LocationRequestType;
import com.drarero.android.geofence.log.IDataSaverListener;
import com.drarero.android.geofence.sampling.SamplingSettings;
import com.drarero.android.geofence.store.GeofenceSettings;
import com.drarero.android.geofence.store.SimpleGeofenceStore;
import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.ar.store.ARSettings;
import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.core.notify.NotificationIntervalsStore;
import com.drarero.android.placeprops.core.service.BackgroundTaskManager;
import com.drarero.android.placeprops.core.status.RoamingStatusStore;
import com.drarero.android.placeprops.ui.BackgroundInteractionActivity;
import com.drarero.android.placeprops.ui.dialog.DialogBuilder;
import com.drarero.android.placeprops.ui.tests.TestRoutesActivity;
import com.drarero.android.placeprops.util.config.AppConfig;
import com.drarero.android.placeprops.utils.DrareroLog;
import com.drarero.android.geofence.util.LocationUtil;
import com.drarero.android.placeprops.utils.MapWrapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.lang.ref.WeakReference;

public class GeofencingActivity extends BackgroundInteractionActivity {
    /**
     * Bounds for the duration field in minutes (24 * 60 = 1440), handed to setUpSettingsField with
     * DURATION_MIN_VALUE.
     */
    private static final int DURATION_MAX_VALUE = 24 * 60;
    private static final int DURATION_MIN_VALUE = 0;
    /**
     * Bounds for the radius field, handed to setUpSettingsField alongside the stored radius.
     */
    private static final int RADIUS_MAX_VALUE = 10000;
    private static final int RADIUS_MIN_VALUE = 0;
    /**
     * Null until onServiceAvailable supplies it, and set back to null by onServiceDisconnected;
     * most methods check it before use and do nothing while it is null.
     */
    private GeofenceManager mGFManager;
    private GeofenceSettings mGFSettings;
    private TextView mGeofenceState;
    private TextView mGeofenceStatus;
    private EditText mDuration;
    private EditText mRadius;
    private EditText mLatitude;
    private EditText mLongitude;
    private EditText mGpsAttemptsCount;
    private Button mRemoveGeofenceButton;
    private Button mRegisterGeofenceButton;
    private Button mSaveRadiusBtn;
    private Button mSaveAttemptsCountBtn;
    private EditText mGFRadiusField;
    /**
     * When true, a successful unregister immediately calls tryAddGeofence; set to true by a radius
     * change and to false by the remove button.
     */
    private boolean mShouldAddGeofence;
    private MapWrapper mMapWrapper;
    /**
     * Created lazily on the first draw once the map is available, then only moved or resized;
     * onGeofenceInactive removes the circle and nulls it so the next active state draws it again.
     */
    private Circle mMapCenterCircle;
    private Marker mBlueMapCenterOverlay;
    private CustomLocationManager mLocationManager;
    /**
     * Created in initControls, so it posts to that thread's looper; location results are pushed
     * through it before touching the map and text fields.
     */
    private Handler mHandler;
    /**
     * Duration in milliseconds passed to GoogleMap.animateCamera when centring on a location.
     */
    private static final int MAP_ANIMATION_INTERVAL = 300;
    /**
     * Receives the UpdateUI broadcast as an empty message and calls refreshUI; built before the
     * receiver so the receiver always has a handler to post to.
     */
    private UIUpdateHandler mUpdateHandler;

    /**
     * Single progress dialog reused across recording start and stop; shown by showDialog and
     * dismissed by the recorder listener.
     */
    private ProgressDialog mDialog;
    private EditText mSamplingIntervalField;
    private Button mSaveSamplingIntervalBtn;
    private SamplingSettings mSamplingSettings;
    private RoamingStatusStore mRoamingStatusStore;
    private ToggleButton mTglGPSRequest;
    private ToggleButton mTglChangeFakeRoaming;
    private ToggleButton mTglAUIState;
    private EditText mSecondNotificationInterval;
    private EditText mFirstNotificationInterval;
    private NotificationIntervalsStore mNotificationStore;
    private Button mSaveFirstNotificationBtn;
    private Button mSaveSecondNotificationBtn;
    private Button mStartRecBtn;
    private Button mStopRecBtn;
    private ToggleButton mTglARState;
    private ARSettings mARSettings;
    /**
     * Built in initControls, registered with LocalBroadcastManager in setupControls and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver mUpdateUIReceiver;
    private TextView mARData;
    private EditText mARThresholdInput;
    private Button mARThresholdBtn;
    private EditText mARSamplingInput;
    private Button mARSamplingBtn;

    /**
     * Static, holding the activity through a WeakReference, so a queued message does not keep a
     * destroyed activity in memory; message contents are ignored.
     */
    private static class UIUpdateHandler extends Handler {
        private WeakReference<GeofencingActivity> mGeofencingActivityHolder;

        public UIUpdateHandler(GeofencingActivity activity) {
            mGeofencingActivityHolder = new WeakReference<GeofencingActivity>(activity);
        }

        @Override
        public void handleMessage(final Message msg) {
            // get returns null once the activity has been collected, and finishing activities are
            // skipped, so no refresh touches views being torn down.
            GeofencingActivity activity = mGeofencingActivityHolder.get();
            if (activity != null && !activity.isFinishing()) {
                activity.refreshUI();
            }
        }
    }

    @Override
    protected int getTitleBarCaption() {
        return R.string.geofencing;
    }

    @Override
    protected int getTitleRightButtonLabel() {
        return R.string.tests;
    }

    /**
     * Opens the test routes screen only when the member config enables the test generator;
     * otherwise the click does nothing.
     */
    @Override
    protected View.OnClickListener getTitleRightButtonListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppConfig.getInstance().getMemberConfig().isTestGeneratorEnabled()) {
                    startActivity(new Intent(GeofencingActivity.this, TestRoutesActivity.class));
                }
            }
        };
    }

    @Override
    protected int getContentViewId() {
        return R.layout.geofencing_screen_layout;
    }

    @Override
    public void onStop() {
        // Closes the location manager before the base class stops, ending any location request
        // started by onGeofenceInactive.
        mLocationManager.close();
        super.onStop();
    }

    @Override
    protected void initControls() {
        // Order matters: the stores must exist before initUI reads them to set the toggles, and
        // the receiver must exist before setupControls registers it.
        mRoamingStatusStore = new RoamingStatusStore(this);
        mSamplingSettings = new SamplingSettings();
        mNotificationStore = new NotificationIntervalsStore(this);
        mGFSettings = new GeofenceSettings(this);
        mUpdateHandler = new UIUpdateHandler(this);
        mARSettings = new ARSettings(this);
        initUpdateUIBroadcastReceiver();
        initUI();
        initMap();
        // Created here because setupControls adds request types to it and onStop closes it, so
        // initControls has to run before either.
        mLocationManager = new CustomLocationManager(this);
        mHandler = new Handler();
    }

    @Override
    protected void setupControls() {
        super.setupControls();
        // Three request types are added to the location manager; getLocation in onGeofenceInactive
        // depends on this configuration.
        mLocationManager.addLocationRequestType(LocationRequestType.LAST_LOCATION_QUICKLY);
        mLocationManager.addLocationRequestType(LocationRequestType.LAST_LOCATION_WITH_DELAY);
        mLocationManager.addLocationRequestType(LocationRequestType.SINGLE_UPDATE);
        showTitleRightButton(true);
        // The edit-field setups fill the text before attaching the watcher that reveals the save
        // button, so the initial fill does not show it.
        setUpRadiusField();
        setUpDurationField();
        setupRemoveGFButton();
        setupGFAddButton();
        setupSaveRadiusBtn();
        setupSaveSamplingIntervalBtn();
        setupSaveSecondNotificationIntervalBtn();
        setupSaveFirstNotificationIntervalBtn();
        setupEditRadiusField();
        setupEditSamplingIntervalField();
        setupMultipleTglGPSBtn();

        setupFakeRoamingBtn();
        setupSaveGPSAttemptsBtn();
        setupEditGPSAttempts();
        setupARTglBtn();
        setupSaveARThresholdBtn();
        setupEditARThresholdField();
        setupSaveARSamplingBtn();
        setupEditARSamplingField();

        // AR_DATA_CHANGED rewrites the AR text view, and the UpdateUI action schedules refreshUI
        // through mUpdateHandler.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.drarero.android.placeprops.ar.core.AR_DATA_CHANGED");
        intentFilter.addAction("com.drarero.android.placeprops.ui.postlogin.ConfigurationActivity.UpdateUI");
        LocalBroadcastManager.getInstance(this).registerReceiver(mUpdateUIReceiver, intentFilter);

        // Runs last, after every view and listener is ready, because binding can trigger
        // onServiceAvailable and with it refreshUI.
        setupWSUStatus();
    }

    /**
     * Any exception from launching the activity is logged and swallowed, so callers never see a
     * launch failure.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        try {
            super.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            DrareroLog.e(this, e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Before the service connects mGFManager is null, so this refresh fills fields but skips
        // geofence drawing and recorder setup.
        refreshUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mUpdateUIReceiver);
    }

    /**
     * Installs the state listener before bindService so the connection callbacks reach it. When
     * the user is not opted in, only a dialog is shown and nothing is bound, so mGFManager stays
     * null and the geofence buttons do nothing.
     */
    private void setupWSUStatus() {
        if (SessionManager.getInstance().isWSUOptIn()) {
            setStateListener(getBackgroundStateListener());
            displayMessage(getString(R.string.binding_in_progress));
            bindService();
        } else {
            DialogBuilder.showMessageDialog(GeofencingActivity.this, R.string.you_are_not_opted_in_so_background_functionality_is_disabled, null, DialogBuilder.DialogButtonMode.BUTTON);
        }
    }

    /**
     * Toggle states are set here, before setupControls attaches their listeners, so restoring a
     * stored value does not echo it back into the stores or send a broadcast.
     */
    private void initUI() {
        mDuration = (EditText) findViewById(R.id.duration);
        mGeofenceStatus = (TextView) findViewById(R.id.status);
        mGeofenceState = (TextView) findViewById(R.id.geofencing_status);
        mRemoveGeofenceButton = (Button) findViewById(R.id.remove_gf_btn);
        mRegisterGeofenceButton = (Button) findViewById(R.id.register_gf_btn);
        mRadius = (EditText) findViewById(R.id.radius);
        mLatitude = (EditText) findViewById(R.id.latitude);
        mLongitude = (EditText) findViewById(R.id.longitude);
        mStartRecBtn = (Button) findViewById(R.id.start_rec_btn);
        mStopRecBtn = (Button) findViewById(R.id.stop_rec_btn);
        mGFRadiusField = (EditText) findViewById(R.id.gf_radius_field);
        mSamplingIntervalField = (EditText) findViewById(R.id.sampling_interval_field);
        mSaveRadiusBtn = (Button) findViewById(R.id.save_radius);
        mSaveSamplingIntervalBtn = (Button) findViewById(R.id.save_sampling_interval_btn);
        mFirstNotificationInterval = (EditText) findViewById(R.id.hrs_to_first_alarm);
        mSecondNotificationInterval = (EditText) findViewById(R.id.hrs_to_second_alarm);
        mSaveFirstNotificationBtn = (Button) findViewById(R.id.save_firstNotification);
        mSaveSecondNotificationBtn = (Button) findViewById(R.id.save_secondNotification);
        mGpsAttemptsCount = (EditText) findViewById(R.id.gps_attempts);
        mSaveAttemptsCountBtn = (Button) findViewById(R.id.save_attempts_btn);
        mTglGPSRequest = (ToggleButton) findViewById(R.id.mpl_gps_rec_per_rec);
        // Each toggle mirrors a stored flag: sampling state, AR geofence removing, roaming status
        // and the app-to-foreground state from the UA store.
        boolean isEnabled = mSamplingSettings.isEnabled();
        mTglGPSRequest.setChecked(isEnabled);
        mTglARState = (ToggleButton) findViewById(R.id.tgl_ar_state);
        boolean isAREnabled = mARSettings.isGFRemovingEnabled();
        mTglARState.setChecked(isAREnabled);
        mTglChangeFakeRoaming = (ToggleButton) findViewById(R.id.change_fake_roaming_tgl);
        boolean isRoamingEnabled = mRoamingStatusStore.isRoamingActive();
        mTglChangeFakeRoaming.setChecked(isRoamingEnabled);
        mTglAUIState = (ToggleButton) findViewById(R.id.tgl_fai_state);
        boolean isAUIStateEnabled = getUAStore().isAppToFGStateEnabled();
        mTglAUIState.setChecked(isAUIStateEnabled);
        mARThresholdInput = (EditText) findViewById(R.id.ar_threshold);
        mARThresholdBtn = (Button) findViewById(R.id.save_ar_threshold_btn);
        mARData = (TextView) findViewById(R.id.ar_data);
        mARSamplingInput = (EditText) findViewById(R.id.ar_sampling);
        mARSamplingBtn = (Button) findViewById(R.id.save_ar_sampling_btn);
    }


    /**
     * The callbacks may arrive off the UI thread, so the field is written directly and the view
     * work is posted with runOnUiThread.
     */
    private IBackgroundStateListener getBackgroundStateListener() {
        return new IBackgroundStateListener() {
            @Override
            public void onServiceDisconnected() {
                // mGFManager is cleared on the calling thread before the refresh is posted to the
                // UI thread.
                mGFManager = null;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshUI();
                        displayMessage(getString(R.string.the_background_service_is_disconnected));
                    }
                });
            }

            @Override
            public void onServiceAvailable(BackgroundTaskManager service) {
                // Takes the geofence manager from the service's library manager; the refresh that
                // follows can now draw the geofence state and set up the recorder.
                mGFManager = service.getGFLibraryManager().getGeofenceManager();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshUI();
                        displayMessage(getString(R.string.the_background_service_is_available));
                    }
                });
            }
        };
    }

    /**
     * Zoom controls are turned off once the map is ready; an initialization failure is ignored,
     * and the map code checks isMapAvailable before any drawing.
     */
    private void initMap() {
        mMapWrapper = new MapWrapper();
        mMapWrapper.init(this, new MapWrapper.IMapWrapperListener() {
            @Override
            public void onMapInitialized(GoogleMap map) {
                map.getUiSettings().setZoomControlsEnabled(false);
            }

            @Override
            public void onMapInitializeFailed() {
            }
        });
    }

    /**
     * The field holds minutes. Empty text, non-numeric text, zero and negatives all show
     * invalid_period and leave the button visible. For example, "15" calls
     * handleSamplingIntervalChange(15), which stores 900 seconds, and then hides the button.
     */
    private void setupSaveSamplingIntervalBtn() {
        mSaveSamplingIntervalBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String period = mSamplingIntervalField.getText().toString();
                if (!TextUtils.isEmpty(period)) {
                    final int intPeriodValue;
                    try {
                        intPeriodValue = Integer.valueOf(period);
                    } catch (NumberFormatException e) {
                        displayMessage(getString(R.string.invalid_period));
                        return;
                    }
                    if (intPeriodValue > 0) {
                        handleSamplingIntervalChange(intPeriodValue);
                        v.setVisibility(View.INVISIBLE);
                    } else {
                        displayMessage(getString(R.string.invalid_period));
                    }
                } else {
                    displayMessage(getString(R.string.invalid_period));
                }
            }
        });
    }

    /**
     * Same rules as the sampling interval: the count must parse as an int greater than zero,
     * otherwise invalid_count is shown and nothing is stored.
     */
    private void setupSaveGPSAttemptsBtn() {
        mSaveAttemptsCountBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String period = mGpsAttemptsCount.getText().toString();
                if (!TextUtils.isEmpty(period)) {
                    final int attemptsCount;
                    try {
                        attemptsCount = Integer.valueOf(period);
                    } catch (NumberFormatException e) {
                        displayMessage(getString(R.string.invalid_count));
                        return;
                    }
                    if (attemptsCount > 0) {
                        handleSamplingAttemptsCountChange(attemptsCount);
                        v.setVisibility(View.INVISIBLE);
                    } else {
                        displayMessage(getString(R.string.invalid_count));
                    }
                } else {
                    displayMessage(getString(R.string.invalid_count));
                }
            }
        });
    }

    /**
     * Sends a global broadcast, not a local one, carrying the new state under
     * fake_roaming_state_key; this screen stores nothing itself, and the toggle's initial state
     * comes from RoamingStatusStore in initUI.
     */
    private void setupFakeRoamingBtn() {
        mTglChangeFakeRoaming.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {
                final Intent intent = new Intent("com.drarero.android.placeprops.core.receiver.FAKE_ROAMING_CHANGE_ACTION");
                final Bundle bundle = new Bundle();
                bundle.putBoolean("fake_roaming_state_key", isChecked);
                intent.putExtras(bundle);
                sendBroadcast(intent);
            }
        });
    }

    /**
     * Writes the new checked state straight into the sampling settings.
     */
    private void setupMultipleTglGPSBtn() {
        mTglGPSRequest.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {
                mSamplingSettings.changeState(isChecked);
            }
        });
    }

    /**
     * Writes the new checked state into the AR settings as the geofence-removing flag.
     */
    private void setupARTglBtn() {
        mTglARState.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {
                mARSettings.setARGFRemovingEnabled(isChecked);
            }
        });
    }

    private void setupEditARThresholdField() {
        mARThresholdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
            }

            @Override
            public void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {
            }

            @Override
            public void afterTextChanged(final Editable editable) {
            }
        });

        // The stored threshold is in milliseconds (handleARThresholdChange writes seconds * 1000),
        // so it is divided by 1000 for display; 30000 shows as 30. The watcher that reveals the
        // save button is added after setText, so this fill does not show it.
        final String threshold = String.valueOf(mARSettings.getARHysteresisThreshold() / 1000);
        mARThresholdInput.setText(threshold);
        mARThresholdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
                mARThresholdBtn.setVisibility(View.VISIBLE);
            }

            @Override
            public void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {
            }

            @Override
            public void afterTextChanged(final Editable editable) {
            }
        });
    }

    private void setupEditARSamplingField() {
        mARSamplingInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
            }

            @Override
            public void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {
            }

            @Override
            public void afterTextChanged(final Editable editable) {
            }
        });

        // The AR sampling interval is stored in milliseconds and shown in seconds; 10000 appears
        // as 10. This field is filled only from setupControls, not from refreshUI.
        final String sampling = String.valueOf(mARSettings.getARSamplingInterval() / 1000);
        mARSamplingInput.setText(sampling);
        mARSamplingInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
                mARSamplingBtn.setVisibility(View.VISIBLE);
            }

            @Override
            public void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {
            }

            @Override
            public void afterTextChanged(final Editable editable) {
            }
        });
    }

    private void setupEditRadiusField() {
        mGFRadiusField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
            }

            @Override
            public void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {
            }

            @Override
            public void afterTextChanged(final Editable editable) {
            }
        });

        // The (int) cast drops any fraction of the stored radius before display. refreshUI calls
        // this method again, and each call adds another pair of watchers.
        final String gfRadius = String.valueOf((int) mGFSettings.getGeofenceRadius());
        mGFRadiusField.setText(gfRadius);
        mGFRadiusField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
                mSaveRadiusBtn.setVisibility(View.VISIBLE);
            }

            @Override
            public void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {
            }

            @Override
            public void afterTextChanged(final Editable editable) {
            }
        });
    }

    private void setupEditFirstNotificationIntervalField() {
        mFirstNotificationInterval.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Shows the stored first interval as is; the save handler treats it as hours. The watcher
        // that reveals the save button is attached only after the text is set.
        final String firstNotificationInterval = String.valueOf(mNotificationStore.getFirstNotificationInterval());
        mFirstNotificationInterval.setText(firstNotificationInterval);
        mFirstNotificationInterval.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
                mSaveFirstNotificationBtn.setVisibility(View.VISIBLE);
            }

            @Override
            public void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {
            }

            @Override
            public void afterTextChanged(final Editable editable) {
            }
        });
    }

    private void setupEditGPSAttempts() {
        mGpsAttemptsCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Shows the stored GPS attempts count. This field is filled once from setupControls and is
        // not refreshed by refreshUI.
        final String gpsAttemptsCount = String.valueOf(mSamplingSettings.getAttemptsCount());
        mGpsAttemptsCount.setText(gpsAttemptsCount);
        mGpsAttemptsCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
                mSaveAttemptsCountBtn.setVisibility(View.VISIBLE);
            }

            @Override
            public void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {
            }

            @Override
            public void afterTextChanged(final Editable editable) {
            }
        });
    }

    private void setupEditSecondNotificationIntervalField() {
        mSecondNotificationInterval.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Shows the stored second interval in hours; the reveal watcher comes after setText, as
        // with the first interval.
        final String secondNotificationInterval = String.valueOf(mNotificationStore.getSecondNotificationInterval());
        mSecondNotificationInterval.setText(secondNotificationInterval);
        mSecondNotificationInterval.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
                mSaveSecondNotificationBtn.setVisibility(View.VISIBLE);
            }

            @Override
            public void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {
            }

            @Override
            public void afterTextChanged(final Editable editable) {
            }
        });
    }

    private void setupEditSamplingIntervalField() {
        mSamplingIntervalField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
            }

            @Override
            public void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {
            }

            @Override
            public void afterTextChanged(final Editable editable) {
            }
        });

        // The stored interval is in seconds and is shown in whole minutes using integer division,
        // so 930 seconds displays as 15.
        final long samplingIntervalInMinutes = mSamplingSettings.getInterval() / 60;
        mSamplingIntervalField.setText(String.valueOf(samplingIntervalInMinutes));
        mSamplingIntervalField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
                mSaveSamplingIntervalBtn.setVisibility(View.VISIBLE);
            }

            @Override
            public void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {
            }

            @Override
            public void afterTextChanged(final Editable editable) {
            }
        });
    }

    /**
     * The radius must parse as an int greater than zero, in metres; otherwise invalid_radius is
     * shown. On success handleGFRadiusChange stores it and may re-register the geofence, then the
     * button hides.
     */
    private void setupSaveRadiusBtn() {
        mSaveRadiusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String radius = mGFRadiusField.getText().toString();
                if (!TextUtils.isEmpty(radius)) {
                    final int gfRadiusInMeters;
                    try {
                        gfRadiusInMeters = Integer.valueOf(radius);
                    } catch (NumberFormatException e) {
                        displayMessage(getString(R.string.invalid_radius));
                        return;
                    }
                    if (gfRadiusInMeters > 0) {
                        handleGFRadiusChange(gfRadiusInMeters);
                        v.setVisibility(View.INVISIBLE);
                    } else {
                        displayMessage(getString(R.string.invalid_radius));
                    }
                } else {
                    displayMessage(getString(R.string.invalid_radius));
                }
            }
        });
    }

    private void setupSaveFirstNotificationIntervalBtn() {
        mSaveFirstNotificationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String interval = mFirstNotificationInterval.getText().toString();
                if (!TextUtils.isEmpty(interval)) {
                    // Parsed as a float, so fractional hours such as "1.5" are accepted; only
                    // values above zero are stored.
                    final float intervalInHours = Float.valueOf(interval);
                    if (intervalInHours > 0) {
                        // Written through a fresh NotificationIntervalsStore rather than
                        // mNotificationStore.
                        final NotificationIntervalsStore notificationIntervalsStore = new NotificationIntervalsStore(GeofencingActivity.this);
                        notificationIntervalsStore.storeFirstNotificationInterval(intervalInHours);
                        v.setVisibility(View.INVISIBLE);
                    } else {
                        displayMessage(getString(R.string.invalid_time_interval));
                    }
                } else {
                    displayMessage(getString(R.string.invalid_time_interval));
                }
            }
        });
    }

    private void setupSaveSecondNotificationIntervalBtn() {
        mSaveSecondNotificationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String interval = mSecondNotificationInterval.getText().toString();
                if (!TextUtils.isEmpty(interval)) {
                    // Same flow as the first interval: float hours, must be above zero, written
                    // through a new store instance.
                    final float intervalInHours = Float.valueOf(interval);
                    if (intervalInHours > 0) {
                        final NotificationIntervalsStore notificationIntervalsStore = new NotificationIntervalsStore(GeofencingActivity.this);
                        notificationIntervalsStore.storeSecondNotificationInterval(intervalInHours);
                        v.setVisibility(View.INVISIBLE);
                    } else {
                        displayMessage(getString(R.string.invalid_time_interval));
                    }
                } else {
                    displayMessage(getString(R.string.invalid_time_interval));
                }
            }
        });
    }

    /**
     * Empty text, zero and negative values all fall through to the single invalid_threshold
     * message after the if block; success returns early before reaching it.
     */
    private void setupSaveARThresholdBtn() {
        mARThresholdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String threshold = mARThresholdInput.getText().toString();
                if (!TextUtils.isEmpty(threshold)) {
                    final int thresholdInS;
                    try {
                        thresholdInS = Integer.valueOf(threshold);
                    } catch (NumberFormatException e) {
                        displayMessage(getString(R.string.invalid_threshold));
                        return;
                    }
                    if (thresholdInS > 0) {
                        handleARThresholdChange(thresholdInS);
                        v.setVisibility(View.INVISIBLE);
                        return;
                    }
                }
                displayMessage(getString(R.string.invalid_threshold));
            }
        });
    }

    /**
     * Mirrors the threshold handler: a positive whole number of seconds is saved and the button
     * hides, and any other input ends at invalid_sampling.
     */
    private void setupSaveARSamplingBtn() {
        mARSamplingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String sampling = mARSamplingInput.getText().toString();
                if (!TextUtils.isEmpty(sampling)) {
                    final int samplingInS;
                    try {
                        samplingInS = Integer.valueOf(sampling);
                    } catch (NumberFormatException e) {
                        displayMessage(getString(R.string.invalid_sampling));
                        return;
                    }
                    if (samplingInS > 0) {
                        handleARSamplingChange(samplingInS);
                        v.setVisibility(View.INVISIBLE);
                        return;
                    }
                }
                displayMessage(getString(R.string.invalid_sampling));
            }
        });
    }

    /**
     * Stores the new range and rewrites the mRadius text, which setupLocaitonCirle later parses.
     * If a geofence is registered, it is removed with mShouldAddGeofence set, and the unregister
     * success callback re-adds it so the new radius takes effect; otherwise the value is only
     * stored.
     */
    private void handleGFRadiusChange(int radius) {
        mGFSettings.setSLCRange(radius);
        setUpRadiusField();

        if (mGFManager != null && mGFManager.hasRegisteredGeofence()) {
            mShouldAddGeofence = true;
            tryRemoveGeofence();
        }
    }

    /**
     * Converts seconds to milliseconds (10 becomes 10000) and sends a local RESTART_ACTION
     * broadcast so the AR component picks up the new interval.
     */
    private void handleARSamplingChange(final int arSamplingInS) {
        mARSettings.setARSampling(arSamplingInS * 1000);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.drarero.android.placeprops.ar.core.RESTART_ACTION"));
    }

    /**
     * Stores seconds * 1000 as the hysteresis threshold; unlike the sampling change, no restart
     * broadcast is sent.
     */
    private void handleARThresholdChange(final int thresholdInS) {
        mARSettings.setARHysteresisThreshold(thresholdInS * 1000);
    }

    /**
     * Does nothing while the service is unbound. Otherwise it shows a non-cancelable progress
     * dialog that stays until one of the three callbacks dismisses it on the UI thread; an
     * existing geofence dismisses it without any message.
     */
    private void tryAddGeofence() {
        if (mGFManager != null) {
            final ProgressDialog dialog = ProgressDialog.show(this,
                    getString(R.string.loading),
                    getString(R.string.register_geofence_request_in_progress));
            dialog.setCancelable(false);

            IGeofenceRegisterListener listener = new IGeofenceRegisterListener() {
                @Override
                public void onGLSRegisterGFSuccess() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            displayMessage(getString(R.string.geofence_was_successfully_registered));
                        }
                    });
                }

                @Override
                public void onGLSRegisterGFFail(final String error) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            displayMessage(error);
                        }
                    });
                }

                @Override
                public void onGFAlreadyExist() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    });
                }
            };
            mGFManager.processGeofenceRegister(listener);
        }
    }

    /**
     * Same dialog pattern as tryAddGeofence; the reason string passed to the manager is identical
     * whether removal came from the button or from a radius change.
     */
    private void tryRemoveGeofence() {
        if (mGFManager != null) {
            final ProgressDialog dialog = ProgressDialog.show(this,
                    getString(R.string.loading),
                    getString(R.string.unregister_geofence_request_in_progress));
            dialog.setCancelable(false);

            IGeofenceUnregisterListener result = new IGeofenceUnregisterListener() {
                @Override
                public void onGLSUnregisterGFSuccess() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            displayMessage(getString(R.string.the_geofence_was_successfully_removed));
                            // Only a successful removal continues to re-add; a failed removal
                            // leaves mShouldAddGeofence set but adds nothing.
                            if (mShouldAddGeofence) {
                                tryAddGeofence();
                            }
                        }
                    });
                }

                @Override
                public void onGLSUnregisterGFFail(final String error) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            displayMessage(error);
                        }
                    });
                }
            };
            mGFManager.processGeofenceUnregister(result, "GF Stop - Button");
        }
    }

    private void handleSamplingAttemptsCountChange(final int count) {
        mSamplingSettings.storeAttemptsCount(count);
    }

    private void handleSamplingIntervalChange(final int samplingIntervalInMinutes) {
        // Minutes are converted to seconds and stored even when the service is unavailable; for
        // example, 15 becomes 900. Only the resetSampling call depends on a bound service, and
        // without it a toast is shown instead.
        final int samplingIntervalInSeconds = samplingIntervalInMinutes * 60;
        mSamplingSettings.setSamplingInterval(samplingIntervalInSeconds);
        if (isBound()) {
            final BackgroundTaskManager bgTaskManager = getService();
            if (bgTaskManager != null) {
                bgTaskManager.resetSampling();
            } else {
                Toast.makeText(this, getString(R.string.the_service_is_not_available), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.the_service_is_not_available), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Posted to the UI thread so recorder callbacks can call it from any thread. Creates the
     * dialog on first use and re-shows the same instance afterwards.
     */
    private void showDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDialog == null) {
                    mDialog = ProgressDialog.show(GeofencingActivity.this, getString(R.string.empty_string), getString(R.string.loading));
                    mDialog.setCancelable(false);
                } else {
                    mDialog.show();
                }
            }
        });
    }

    /**
     * Dismisses only when the dialog exists and is showing, so repeated calls from several
     * recorder callbacks are harmless.
     */
    private void removeDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });
    }

    /**
     * Replaces the recorder listener on each refreshUI. The start and error callbacks call
     * removeDialog and displayMessage, which post themselves to the UI thread, while the button
     * swaps are posted explicitly. All callbacks are ignored once the activity is finishing.
     */
    private void setupRecorder() {
        if (mGFManager != null && mGFManager.getRecorder() != null) {
            mGFManager.getRecorder().setListener(new IDataSaverListener() {
                @Override
                public void onError(final String msg) {
                    if (!isFinishing()) {
                        removeDialog();
                        displayMessage(msg);
                    }
                }

                @Override
                public void onDataRecordingStarted() {
                    if (!isFinishing()) {
                        removeDialog();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mStartRecBtn.setVisibility(View.GONE);
                                mStopRecBtn.setVisibility(View.VISIBLE);
                            }
                        });

                        displayMessage(getString(R.string.data_file_was_successfully_created));
                    }
                }


                @Override
                public void onDataRecordingSaved() {
                    if (!isFinishing()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                removeDialog();
                                mStopRecBtn.setVisibility(View.GONE);
                                mStartRecBtn.setVisibility(View.VISIBLE);
                                displayMessage(getString(R.string.data_was_successfully_saved));
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Shows exactly one of the start and stop buttons according to the recorder's enabled state;
     * with no manager or recorder, the layout's visibility is left unchanged.
     */
    private void setupRecBtnVisibility() {
        if (mGFManager != null && mGFManager.getRecorder() != null) {
            if (mGFManager.getRecorder().isEnabled()) {
                mStartRecBtn.setVisibility(View.GONE);
                mStopRecBtn.setVisibility(View.VISIBLE);
            } else {
                mStartRecBtn.setVisibility(View.VISIBLE);
                mStopRecBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The click handler is attached only while a manager with a recorder is present, because
     * onRecStart uses the recorder directly.
     */
    private void setupStartRecBtn() {
        if (mGFManager != null && mGFManager.getRecorder() != null) {
            mStartRecBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onRecStart();
                }
            });
        }
    }

    private void setupStopRecBtn() {
        if (mGFManager != null && mGFManager.getRecorder() != null) {
            mStopRecBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onRecStop();
                }
            });
        }
    }

    /**
     * The dialog shown here is dismissed by the recorder listener, either onDataRecordingStarted
     * or onError; the recorder receives this activity as its context.
     */
    private void onRecStart() {
        showDialog();
        mGFManager.getRecorder().startRecording(this);
    }

    /**
     * The dialog shown here is dismissed by onDataRecordingSaved, or by onError if saving fails.
     */
    private void onRecStop() {
        showDialog();
        mGFManager.getRecorder().stopRecording();
    }

    /**
     * A null location leaves both text fields unchanged; otherwise the coordinates are written
     * with String.valueOf.
     */
    private void showLocation(final Location location) {
        if (location != null) {
            final String longitude = String.valueOf(location.getLongitude());
            final String latitude = String.valueOf(location.getLatitude());
            mLongitude.setText(longitude);
            mLatitude.setText(latitude);
        }
    }

    private void initUpdateUIBroadcastReceiver() {
        mUpdateUIReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                DrareroLog.d("Geofence", "New broadcast has received");
                if ("com.drarero.android.placeprops.ui.postlogin.ConfigurationActivity.UpdateUI".equals(intent.getAction())) {
                    // Refreshing goes through mUpdateHandler rather than calling refreshUI
                    // directly, so a broadcast arriving while the activity is finishing is
                    // dropped.
                    mUpdateHandler.sendMessage(new Message());
                } else if ("com.drarero.android.placeprops.ar.core.AR_DATA_CHANGED".equals(intent.getAction())) {
                    // Without extras the AR text keeps its previous content. The keys are those
                    // ARData writes; its elapsed time is in ms.
                    final Bundle data = intent.getExtras();
                    if (data != null) {
                        final String prev = data.getString("prev_activity");
                        final String now = data.getString("current_activity");
                        // Integer division truncates to whole seconds; 65500 ms shows as 65.
                        final long elapsedTime = data.getLong("elapsed_time") / 1000;
                        final boolean isMovementStarted = data.getBoolean("is_movement_started");
                        final String text = "Prev activity: " + prev + "\nPresent activity: " + now + "\nElapsed time:" +
                                elapsedTime + " seconds" + "\nMovement started: " + Boolean.toString(isMovementStarted);
                        mARData.setText(text);
                    }
                }
            }
        };
    }

    /**
     * The edit-field setups call setText, which fires reveal watchers added by earlier calls, so
     * the four save buttons are hidden right after. setUpRadiusField must run before
     * setGeofenceDrawState because the map circle parses its radius from the mRadius text.
     */
    private void refreshUI() {
        setupEditFirstNotificationIntervalField();
        setupEditSecondNotificationIntervalField();
        setupEditRadiusField();
        setupEditSamplingIntervalField();
        mSaveFirstNotificationBtn.setVisibility(View.INVISIBLE);
        mSaveSecondNotificationBtn.setVisibility(View.INVISIBLE);
        mSaveRadiusBtn.setVisibility(View.INVISIBLE);
        mSaveSamplingIntervalBtn.setVisibility(View.INVISIBLE);
        setUpDurationField();
        setUpRadiusField();
        setGeofenceDrawState();
        setGeofenceStatus();
        // Recorder listener, button handlers and visibility are all re-applied here, since they
        // need mGFManager and so can only take effect after the service connects.
        setupRecorder();
        setupStartRecBtn();
        setupStopRecBtn();
        setupRecBtnVisibility();
    }

    private void setupGFAddButton() {
        mRegisterGeofenceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Registration uses the settings already stored by the manager; nothing on this
                // screen is passed along with the request.
                tryAddGeofence();
            }
        });
    }

    private void setupRemoveGFButton() {
        mRemoveGeofenceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the flag stops the unregister success callback from re-adding the
                // geofence, which a pending radius change could otherwise cause.
                mShouldAddGeofence = false;
                tryRemoveGeofence();
            }
        });
    }

    private void setGeofenceStatus() {
        // The flag is the constant TRUE, so the status text is always set to enabled in green.
        final boolean isGeofenceEnabled = Boolean.TRUE;
        DrareroLog.d("Geofence", "> Geofence status: is Enabled? " + isGeofenceEnabled);

        if (isGeofenceEnabled) {
            setGeofenceStatusEnabled();
        } else {
            setGeofenceStatusDisabled();
        }
    }

    private void setGeofenceDrawState() {
        // The whole method is skipped while the service is unbound, so the state text and buttons
        // keep their earlier values.
        if (mGFManager != null) {
            final boolean isRegisteredGeofence = mGFManager.hasRegisteredGeofence();
            DrareroLog.d("Geofence", "> Is registered geofence ? " + isRegisteredGeofence);

            if (isRegisteredGeofence) {
                setupGeofenceActive();
            } else {
                onGeofenceInactive();
            }
        }
    }

    private void setupGeofenceActive() {
        mRemoveGeofenceButton.setVisibility(View.VISIBLE);
        mRegisterGeofenceButton.setVisibility(View.GONE);
        // Reads the stored geofence centre, not the device position, so the map shows where the
        // fence was registered.
        final Location geofenceLocation = SimpleGeofenceStore.getGeofenceCenter(this);
        onGeofenceActive(geofenceLocation);
    }

    private void onGeofenceActive(final Location location) {
        DrareroLog.d("Geofence", "Status: ACTIVE");
        // The emptiness check is only logged; the location is passed on to the map either way.
        final boolean isLocationEmpty = LocationUtil.isEmpty(location);
        DrareroLog.d("Geofence", "Got Location: isEmpty ? " + isLocationEmpty);
        setupGeofenceActiveUI();
        putGeofenceOnMap(location);
    }

    private void setupGeofenceActiveUI() {
        mGeofenceState.setText(R.string.geofence_active);
        mGeofenceState.setTextColor(Color.GREEN);
    }

    private void setGeofenceStatusDisabled() {
        mGeofenceStatus.setText(R.string.geofence_status_disabled);
        mGeofenceStatus.setTextColor(Color.RED);
    }

    private void setGeofenceStatusEnabled() {
        mGeofenceStatus.setText(R.string.geofence_status_enabled);
        mGeofenceStatus.setTextColor(Color.GREEN);
    }

    /**
     * Swaps the buttons so only register is visible and removes the circle, but keeps the blue
     * marker, which the location lookup below moves to the device position.
     */
    private void onGeofenceInactive() {
        mGeofenceState.setText(R.string.geofence_inactive);
        mGeofenceState.setTextColor(Color.RED);
        mRemoveGeofenceButton.setVisibility(View.GONE);
        mRegisterGeofenceButton.setVisibility(View.VISIBLE);

        if (mMapCenterCircle != null) {
            mMapCenterCircle.remove();
            mMapCenterCircle = null;
        }

        DrareroLog.d("Geofence", "Status: INACTIVE, Request location");
        // The result may arrive on another thread, so it is posted to mHandler before touching
        // views; a null location leaves the map and fields unchanged.
        mLocationManager.getLocation(new BaseLocationManager.SimpleLocationListener() {
            @Override
            public void gotLocation(final Location location) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (location != null) {
                            putLocationOnMap(location);
                        }
                    }
                });
            }
        });
    }

    /**
     * Fills the coordinate fields, centres the camera and moves the blue dot, but draws no circle,
     * since this path is only used when no geofence is active.
     */
    private void putLocationOnMap(final Location loc) {
        showLocation(loc);
        DrareroLog.d("Geofencing", "New location received: Location: " + loc);
        final LatLng curentPosition = new LatLng(loc.getLatitude(), loc.getLongitude());
        animateCameraToLocation(curentPosition);
        setupBlueMapCenterOverlay(curentPosition);
    }

    private void animateCameraToLocation(final LatLng location) {
        if (mMapWrapper.isMapAvailable()) {
            // Zoom level 17, animated over MAP_ANIMATION_INTERVAL milliseconds with no completion
            // callback; skipped entirely when the map is not ready.
            mMapWrapper.getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(location, 17), MAP_ANIMATION_INTERVAL, null);
        }
    }

    /**
     * Used for an active geofence, so it also draws or updates the circle around the stored
     * centre.
     */
    private void putGeofenceOnMap(final Location loc) {
        showLocation(loc);

        DrareroLog.d("Geofence", "New location received: Latitude:" + loc.getLatitude() + " Longitude:" + loc.getLongitude());
        final LatLng curentPosition = new LatLng(loc.getLatitude(), loc.getLongitude());
        animateCameraToLocation(curentPosition);
        setupLocaitonCirle(curentPosition);
        setupBlueMapCenterOverlay(curentPosition);
    }

    private void setupLocaitonCirle(LatLng curentPosition) {
        // The radius comes from the mRadius text, which setUpRadiusField filled from settings; for
        // example, a stored 150 becomes a 150 m circle. The text is parsed even when the map is
        // unavailable.
        final int radius = Integer.parseInt(mRadius.getText().toString());
        // Created once when the map is ready; later calls only move and resize the existing
        // circle. If the map is not ready yet, nothing is drawn.
        if (mMapCenterCircle == null && mMapWrapper.isMapAvailable()) {
            mMapCenterCircle = mMapWrapper.getMap().addCircle(new CircleOptions()
                    .center(curentPosition).radius(radius).strokeWidth(3)
                            //noinspection deprecation
                    .strokeColor(getResources().getColor(R.color.stroke_blue))
                    .fillColor(getResources().getColor(R.color.transparent_blue)));
        } else if (mMapCenterCircle != null) {
            mMapCenterCircle.setCenter(curentPosition);
            mMapCenterCircle.setRadius(radius);
        }
    }

    private void setupBlueMapCenterOverlay(LatLng location) {
        // The 0.5/0.5 anchor centres the dot image on the position. The marker is created once the
        // map is available and only repositioned afterwards.
        if (mBlueMapCenterOverlay == null && mMapWrapper.isMapAvailable()) {
            mBlueMapCenterOverlay = mMapWrapper.getMap().addMarker(new MarkerOptions()
                    .position(location).anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.icon_blue_dot)));
        } else if (mBlueMapCenterOverlay != null) {
            mBlueMapCenterOverlay.setPosition(location);
        }
    }

    private void setUpDurationField() {
        // The stored duration in minutes is truncated to an int before display.
        final int value = (int) mGFSettings.getGeofenceTimeInMinutes();
        setUpSettingsField(mDuration, value, DURATION_MIN_VALUE, DURATION_MAX_VALUE);
    }

    private void setUpRadiusField() {
        final int value = (int) mGFSettings.getGeofenceRadius();
        setUpSettingsField(mRadius, value, RADIUS_MIN_VALUE, RADIUS_MAX_VALUE);
    }

    private void setUpSettingsField(EditText editText, int initValue, final int min, final int max) {
        // Writes initValue as decimal text into the given field.
        editText.setText(Integer.toString(initValue));
    }

    private void displayMessage(final String message) {
        // Posted to the UI thread so service, recorder and geofence callbacks can call it from any
        // thread; shown as a long toast.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(GeofencingActivity.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }
}
