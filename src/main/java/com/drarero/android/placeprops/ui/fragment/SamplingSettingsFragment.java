/*
 * Settings screen that edits GPS sampling values and starts or stops location data file recording.
 * Three child integer config fragments and the multiple-GPS switch write straight into one
 * SamplingSettings instance. The sampling status switch only mirrors local STARTED/STOPPED
 * broadcasts. The file recording switch drives the LocationRecorder of the GeofenceManager given
 * to setup(GeofenceManager). setupRecorder attaches a listener that closes the progress dialog,
 * resyncs the switch and shows a toast. Recorder wiring runs only once setupControls has set
 * mIsSetup and the fragment is attached, so the manager may arrive before or after the views
 * exist.
 */
package com.drarero.android.placeprops.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.drarero.android.geofence.GeofenceManager;
import com.drarero.android.geofence.log.IDataSaverListener;
import com.drarero.android.geofence.log.LocationRecorder;
import com.drarero.android.geofence.sampling.SamplingSettings;
import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.ui.fragment.config.ConfigIntegerFragment;
import com.drarero.android.placeprops.ui.fragment.config.IConfigItem;
import com.drarero.android.placeprops.util.config.AppConfig;

import org.jraf.android.backport.switchwidget.Switch;

public class SamplingSettingsFragment extends BaseFragment {
	
	/**
	 * Edits the sampling interval in seconds and passes the value to SamplingSettings unchanged.
	 */
	private ConfigIntegerFragment mGPSIntervalFragment;
	
	/**
	 * Shown and edited in seconds, while SamplingSettings holds the duration in milliseconds.
	 */
	private ConfigIntegerFragment mGPSAttemptDurationFragment;
	
	private ConfigIntegerFragment mGpsAttemptsFragment;
	
	private SamplingSettings mSamplingSettings;
	/**
	 * Has no listener of its own; only the broadcast receiver changes its state.
	 */
	private Switch mSamplingStatus;
	
	private Switch mMultipleGpsSwitch;
	
	private Switch mFileRecordingSwitch;
	
	/**
	 * Stays null until setup(GeofenceManager) runs; while null, the recorder and switch wiring
	 * methods do nothing.
	 */
	private GeofenceManager mGFManager;
	
	/**
	 * Created when the fragment object is built and bound to that thread's looper. Dialog, toast
	 * and switch updates from recorder callbacks are posted through it, so they run in the order
	 * they were posted.
	 */
	private Handler mHandler = new Handler();
	
	private ProgressDialog mDialog;
	
	/** True from the user turning recording on until the recorder reports that it started. */
	private boolean mIsStarting;
	
	/**
	 * Set only at the end of setupControls, so setup() never reaches the switch or the child
	 * fragments before they are looked up.
	 */
	private boolean mIsSetup;
	
	/**
	 * Maps the two sampling actions onto the status switch; other actions and null intents are
	 * ignored.
	 */
	private BroadcastReceiver mBRReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, android.content.Intent intent) {
			if(intent != null){
				String action = intent.getAction();
				if("com.drarero.android.geofence.service.GPSSamplingAction.STARTED".equals(action)){
					mSamplingStatus.setChecked(true);
				}else if("com.drarero.android.geofence.service.GPSSamplingAction.STOPPED".equals(action)){
					mSamplingStatus.setChecked(false);
				}
			}
		}
		
	};
	
	
	@Override
	protected int getFragmentLayoutId() {
		return R.layout.sampling_settings_layout;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("com.drarero.android.geofence.service.GPSSamplingAction.STARTED");
		iFilter.addAction("com.drarero.android.geofence.service.GPSSamplingAction.STOPPED");
		
		// Uses the process-local broadcast manager and is undone in onDetach.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBRReceiver, iFilter);
		
		// Does nothing unless setupControls has already run and set mIsSetup.
		setup();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		setup();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBRReceiver);
		
		// Dismissed and cleared so that showDialog builds a new dialog for the next activity
		// instead of reusing one tied to the old one.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
	
	@Override
	protected void initializeControls(View view) {
		super.initializeControls(view);
		
		mSamplingSettings = new SamplingSettings();
		mSamplingStatus = (Switch) view.findViewById(R.id.sampling_status);
		
		mGPSIntervalFragment = (ConfigIntegerFragment) getChildFragmentManager().findFragmentById(R.id.fragment_gps_interval);
		mGPSAttemptDurationFragment = (ConfigIntegerFragment) getChildFragmentManager().findFragmentById(R.id.fragment_gps_attempt_duration);
		mFileRecordingSwitch = (Switch) view.findViewById(R.id.file_rec_switch);
		mMultipleGpsSwitch = (Switch) view.findViewById(R.id.multiple_gps_rec_switch);
		mGpsAttemptsFragment = (ConfigIntegerFragment) getChildFragmentManager().findFragmentById(R.id.fragment_gps_attempts);
	}
	
	@Override
	protected void setupControls() {
		super.setupControls();
		
		mGPSIntervalFragment.setTitle(R.string.gps_interval);
		mGPSIntervalFragment.setDefaultTitle(R.string.default_);
		mGPSIntervalFragment.setDefaultMetrics(R.string.seconds);
		mGPSIntervalFragment.setDefaultInput(String.valueOf(SamplingSettings.DEFAULT_SAMPLING_INTERVAL));
		// The current value comes from stored settings, and the default comes from the
		// SamplingSettings constant.
		mGPSIntervalFragment.setCurrentInput(String.valueOf(mSamplingSettings.getInterval()));
		mGPSIntervalFragment.setCurrentMetricsTitle(R.string.seconds);
		mGPSIntervalFragment.setCurrentTitle(R.string.current);
		mGPSIntervalFragment.getConfigItem().setChangeListener(new IConfigItem.IOnConfigValueChanged<Integer>() {
			
			@Override
			public void onConfigValueChanged(Integer value) {
				mSamplingSettings.setSamplingInterval(value);
				
				// Only the interval change is followed by this broadcast, which asks the
				// background side to apply the newly saved interval.
				LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.drarero.android.placeprops.core.BackgroundAction.APPLY_SAVED_SAMPLING_INTERVAL"));
			}
		});
		
		mGPSAttemptDurationFragment.setTitle(R.string.gps_attempt_duration);
		mGPSAttemptDurationFragment.setDefaultMetrics(R.string.seconds);
		mGPSAttemptDurationFragment.setDefaultTitle(R.string.default_);
		// This default is a literal 20 seconds, while the other two defaults come from
		// SamplingSettings constants.
		mGPSAttemptDurationFragment.setDefaultInput(String.valueOf(20L));
		// Milliseconds become seconds with integer division, so a stored 20500 shows as 20.
		mGPSAttemptDurationFragment.setCurrentInput(String.valueOf(mSamplingSettings.getAttemptDuration() / 1000L));
		mGPSAttemptDurationFragment.setCurrentMetricsTitle(R.string.seconds);
		mGPSAttemptDurationFragment.setCurrentTitle(R.string.current);
		mGPSAttemptDurationFragment.getConfigItem().setChangeListener(new IConfigItem.IOnConfigValueChanged<Integer>() {
			
			@Override
			public void onConfigValueChanged(Integer value) {
				// Converts seconds back to milliseconds: an input of 30 is stored as 30000.
				mSamplingSettings.setAttemptDuration(1000L * value);
			}
		});
		
		// The initial state is set before the listener is attached, so loading the screen does not
		// call changeState.
		mMultipleGpsSwitch.setChecked(mSamplingSettings.isEnabled());
		mMultipleGpsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mSamplingSettings.changeState(isChecked);
			}
		});
		
		mGpsAttemptsFragment.setTitle(R.string.gps_attempts_count);
		mGpsAttemptsFragment.setDefaultMetrics(R.string.attempts);
		mGpsAttemptsFragment.setDefaultInput(String.valueOf(SamplingSettings.DEFAULT_GPS_REQUEST_COUNT));
		mGpsAttemptsFragment.setDefaultTitle(R.string.default_);
		mGpsAttemptsFragment.setCurrentInput(String.valueOf(mSamplingSettings.getAttemptsCount()));
		mGpsAttemptsFragment.setCurrentTitle(R.string.current);
		mGpsAttemptsFragment.setCurrentMetricsTitle(R.string.attempts);
		mGpsAttemptsFragment.getConfigItem().setChangeListener(new IConfigItem.IOnConfigValueChanged<Integer>() {
			
			@Override
			public void onConfigValueChanged(Integer value) {
				mSamplingSettings.storeAttemptsCount(value);
			}
		});
		
		// The flag is set before the first wiring call so that later setup() calls, from onResume
		// or a new manager, can repeat this wiring.
		mIsSetup = true;
		setupRecorder();
		setupFileRecSwitch();
	}
	
	/**
	 * Stores the manager even when it is null, but only runs setup() for a non-null one.
	 */
	public void setup(GeofenceManager gfManager) {
		mGFManager = gfManager;
		
		if (mGFManager != null) {
			setup();
		}
	}
	
	private void setup() {
		if (isAdded() && !isDetached() && mIsSetup) {
			setupRecorder();
			setupFileRecSwitch();
		}
	}
	
	/**
	 * The listener is installed only when the member config enables GPS and AR recording and a
	 * recorder exists.
	 */
	private void setupRecorder() {
		if ((mGFManager != null) 
				&& (AppConfig.getInstance().getMemberConfig().isGPSAndARRecordingEnabled())) {
			final LocationRecorder recorder = mGFManager.getRecorder();
			
			if (recorder != null) {
				recorder.setListener(new IDataSaverListener() {
					
					@Override
					public void onError(String msg) {
						// On error, the dialog is closed and a toast is shown with the message. A
						// posted task then stops a start that was still pending, clears
						// mIsStarting and resyncs the switch with the recorder's real state.
						if (isAdded() && !isDetached()) {
							removeDialog();
							
							mHandler.post(new Runnable() {
								
								@Override
								public void run() {
									// A failed start leaves the recorder flagged as started, so the flag is cleared.
									if (mIsStarting && recorder.isEnabled()) {
										recorder.stopRecording();
									}
									mIsStarting = false;
									if (isAdded() && !isDetached()) {
										setupFileRecSwitch();
									}
								}
							});
							
							displayMessage(msg);
						}
					}
					
					@Override
					public void onDataRecordingStarted() {
						// Cleared before the attachment check, so a callback that arrives after
						// detach still ends the starting state.
						mIsStarting = false;
						if (isAdded() && !isDetached()) {
							removeDialog();
							
							setupFileRecSwitch();
							
							displayMessage(getString(R.string.data_file_was_successfully_created));
						}
					}
					
					@Override
					public void onDataRecordingSaved() {
						if (isAdded() && !isDetached()) {
							// Unlike onDataRecordingStarted, the whole reaction is posted to the
							// handler.
							mHandler.post(new Runnable() {
								
								@Override
								public void run() {
									removeDialog();
									
									setupFileRecSwitch();
									
									displayMessage(getString(R.string.data_was_successfully_saved));
								}
							});
						}
					}
				});
			}
		}
	}
	
	/**
	 * Dismissal is posted to the handler rather than run at once. A removal posted after
	 * showDialog's task therefore runs after it. mDialog is kept so that showDialog can show it
	 * again.
	 */
	private void removeDialog() {
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}
		});
	}

	
	/**
	 * Syncs the file recording switch with the recorder. It is disabled when the manager has no
	 * recorder and left untouched when there is no manager.
	 */
	private void setupFileRecSwitch() {
		if (mGFManager != null) {
			final LocationRecorder recorder = mGFManager.getRecorder();
			
			if (recorder != null) {
				mFileRecordingSwitch.setEnabled(true);
				// The listener is removed before setChecked so that the programmatic sync does not
				// start or stop recording, then it is attached again.
				mFileRecordingSwitch.setOnCheckedChangeListener(null);
				mFileRecordingSwitch.setChecked(recorder.isEnabled());
				mFileRecordingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Shows the dialog first; it stays up until a recorder listener callback
						// removes it. mIsStarting is true only while a start request is pending.
						showDialog();
						mIsStarting = isChecked;
						
						if (isChecked) {
							recorder.startRecording(getActivity());
						} else {
							recorder.stopRecording();
						}
					}
				});
			} else {
				mFileRecordingSwitch.setEnabled(false);
			}
		}
	}
	
	/**
	 * Creates a non-cancelable dialog once and shows the existing one on later calls, and only
	 * while the fragment is attached.
	 */
	private void showDialog() {
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				if (!isDetached() && isAdded()) {
					if (mDialog == null) {
						mDialog = ProgressDialog.show(getActivity(), getString(R.string.empty_string), getString(R.string.loading));
						mDialog.setCancelable(false);
					} else {
						mDialog.show();
					}
				}
			}
		});
	}

	/**
	 * Posted to the handler, so the activity is looked up when the toast actually runs.
	 */
	private void displayMessage(final String message) {
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
			}
		});
	}
}
