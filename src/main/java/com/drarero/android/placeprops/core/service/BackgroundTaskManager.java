/*
 * Runs the long-lived background sampling service. The first start command starts the geofence
 * library and builds the upload and sampling tasks under a Supervisor. It then schedules daily
 * duty start/stop alarms and a GPS-report alarm from the respondent's profile, and registers
 * battery, radio and local-broadcast receivers. Local broadcasts are routed by action to a
 * DeviceStatusListener, which holds the duty, battery, wireless, private-zone and geofence logic.
 * Every handler checks the started flag, so events that arrive before start or after stop are
 * dropped. Profile changes rebuild the alarms, and onDestroy cancels alarms, unregisters receivers
 * and detaches the profile listeners.
 */
package com.drarero.android.placeprops.core.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.drarero.android.geofence.GeofenceLibraryManager;
import com.drarero.android.geofence.sampling.SamplingSettings;
import com.drarero.android.geofence.task.SamplingTask;
import com.drarero.android.geofence.util.alarm.CustomAlarmManager;
import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.core.data.settings.FSamplingChange;
import com.drarero.android.placeprops.core.data.settings.IGeofenceListener;
import com.drarero.android.placeprops.core.data.settings.IProfileListener;
import com.drarero.android.placeprops.core.data.settings.Profile;
import com.drarero.android.placeprops.core.data.status.DeviceStatusListener;
import com.drarero.android.placeprops.core.geofence.GFUtil;
import com.drarero.android.placeprops.core.receiver.BatteryStatusBroadcastReceiver;
import com.drarero.android.placeprops.core.status.IStateManager;
import com.drarero.android.placeprops.core.status.RadioStateMonitor;
import com.drarero.android.placeprops.core.task.Supervisor;
import com.drarero.android.placeprops.core.task.UploadTask;
import com.drarero.android.placeprops.util.core.AlarmUtil;
import com.drarero.android.placeprops.utils.DrareroLog;
import com.drarero.android.placeprops.utils.BackgroundUtil;
import com.drarero.android.placeprops.utils.TimeUtil;

public class BackgroundTaskManager extends Service implements IProfileListener, IStateManager {
	
	private static final String TAG = BackgroundTaskManager.class.getSimpleName();
	
	/**
	 * Returned by onBind to in-process clients, whose LocalBinder.getService hands back this
	 * service instance itself.
	 */
	private final IBinder mBinder = new LocalBinder();
	
	private AlarmManager mAlarmManager;
	
	// -------------- Sampling settings
	private GeofenceLibraryManager mGFLibraryManager;
	private SamplingSettings mSamplingSettings;
	
	/**
	 * Registered for ACTION_BATTERY_CHANGED in setupFields and unregistered in cleanUp.
	 */
	private BatteryStatusBroadcastReceiver mBatteryReceiver;
	/**
	 * Built in setupFields. Every notify and duty method forwards to it, and it drives the
	 * supervisor's tasks.
	 */
	private DeviceStatusListener mDeviceStatusListener;
	private RadioStateMonitor mRadioStateMonitor;
	
	private BroadcastReceiver mActionReceiver;
	
	// There will be two pending intents - START and STOP.
	private PendingIntent mPendingStart;
	private PendingIntent mPendingStop;
	/**
	 * Third alarm, besides start and stop: it fires ReportGPSStatusService daily and is cancelled
	 * with the duty alarms in cancelTasks.
	 */
	private PendingIntent mReportGPSStatusPIntent;
	
	private Context mContext;
	private SamplingTask mSamplingTask;
	private UploadTask mUploadTask;
	private Supervisor mSupervisor;
	private Profile mProfile;
	
	/**
	 * Set last in start and cleared first in stop. It is volatile so that receiver callbacks and
	 * binder clients, which read it without the start/stop lock, see the current value.
	 */
	private volatile boolean mIsStarted;
	

	@Override
	public IBinder onBind(Intent intent) {
		DrareroLog.d(TAG, "onBind");
		return mBinder;
	}
	
	/*
	 * Every time the service is started, the system delivers an Intent to
	 * this method.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		DrareroLog.d(TAG, "onStartCommand");
		// Runs before start, so a reset-triggered command re-arms its alarm even when the service
		// is already running. The intent is null when the system restarts a sticky service.
		handleIntent(intent);
		// start does nothing once started, so repeated start commands only run handleIntent.
		start();
		return START_STICKY; //if we get killed, after returning from here, restart
	}

	@Override
	public void onDestroy() {
		DrareroLog.d(TAG, "onDestroy");
		stop();
		super.onDestroy();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		DrareroLog.d(TAG, "onCreate");
		mContext = this;
		// Created once per service instance; resetSampling reads its interval.
		mSamplingSettings = new SamplingSettings();
	}
	
	@Override
	public void profileChanged() {
		DrareroLog.d(TAG, "Profile Listener:profileChanged");
		// Ignored before start, because the alarms and DeviceStatusListener do not exist yet.
		if (isStarted()) {
			// Cancels the old alarms before setTasks schedules them again from the profile's new
			// start, stop and report times. setTasks also restarts the wifi countdown.
			cancelTasks();
			setTasks();
			DrareroLog.d(TAG, "Profile Listener:device status changed");
			mDeviceStatusListener.profileChanged();
		}
	}
	
	@Override
	public boolean isStarted() {
		return mIsStarted;
	}
	
	/**
	 * Restarts the sampling task with the interval from mSamplingSettings. Does nothing while
	 * stopped.
	 */
	public void resetSampling() {
		DrareroLog.d(TAG, "try to reset");
		if (isStarted()) {
			DrareroLog.d(TAG, "reset");
			int samplingIntervalInSeconds = mSamplingSettings.getInterval();
			mSamplingTask.start(samplingIntervalInSeconds);
		}
	}
	
	/**
	 * Class used for the client Binder.  Because we know this service always
	 * runs in the same process as its clients, we don't need to deal with IPC.
	 */
	public class LocalBinder extends Binder {
		public BackgroundTaskManager getService () {
			DrareroLog.d(TAG, "getService");
			return BackgroundTaskManager.this;
		}
	}
	
	/**
	 * Null until the first start. After stop it still returns the stopped manager.
	 */
	public GeofenceLibraryManager getGFLibraryManager() {
		return mGFLibraryManager;
	}
	
	private void notifyBatteryStatusChange(int batteryLevel, boolean isCharging) {
		DrareroLog.d(TAG, "notifyBatteryStatusChange:State:" + isCharging);
		if (isStarted()) {
			mDeviceStatusListener.onBatteryStatusChanged(batteryLevel, isCharging);
		}
	}
	
	private void notifyWirelessStatusChange(boolean isConnected) {
		DrareroLog.d(TAG, "notifyWirelessStatusChange:State:" + isConnected);
		if (isStarted()) {
			mDeviceStatusListener.onWirelessStatusChange(isConnected);
		}
	}

	private void notifyBatterySaveModeChange(boolean isSaveMode) {
		DrareroLog.d(TAG, "notifyBatterySaveModeChange:State:" + isSaveMode);
		if (isStarted()) {
			mDeviceStatusListener.onBatterySaveModeChange(isSaveMode);
		}
	}
	
	private void notifyPrivateZoneChange(boolean isPrivateZone) {
		DrareroLog.d(TAG, "notifyPrivateZoneChange:State:" + isPrivateZone);
		if (isStarted()) {
			mDeviceStatusListener.onPrivateZoneChange(isPrivateZone);
		}
	}
	
	/**
	 * Entry point for bound clients. It has the same effect as a CHANGE_DUTY_STATE broadcast and
	 * always uses FSamplingChange.FORCE.
	 */
	public void forceChangeDutyState(boolean state) {
		DrareroLog.d(TAG, "forceChangeDutyState to " + (state ? "ON":"OFF") + " Duty State");
		if (isStarted()) {
			changeDutyState(state, FSamplingChange.FORCE);
		}
	}
	
	private void changeDutyState(boolean dutyState, FSamplingChange isRequiredChange) {
		DrareroLog.d(TAG, "changeDutyState to:" + (dutyState ? "ON":"OFF") + " Duty");
		if (isStarted()) {
			DrareroLog.d(TAG, "changed Duty State: OK.Available background");
			setDutyWrapperState(dutyState, isRequiredChange);
		}
	}
	
	private void attemptRemoveGF(String reason) {
		DrareroLog.d(TAG, "attemptRemoveGF.Reason:" + reason);
		// Geofences are removed only while off duty; while on duty the request is ignored.
		if (isStarted() && !mDeviceStatusListener.getDuty()) {
			DrareroLog.d(TAG,"attemptRemoveGF.Proceed");
			mDeviceStatusListener.removeGeofenceIfExist(reason);
		}
	}
	
	/**
	 * Both the stationary-to-movement and movement-to-stationary broadcasts arrive here. Their
	 * whole extras bundle is passed on to the upload task with the heartbeat.
	 */
	private void onMovementTransition(String data, Bundle arData) {
		DrareroLog.d(TAG, "onMovement.Reason:" + data);
		if (isStarted()) {
			mUploadTask.scheduleHeartbeat(data, arData);
		}
	}
	
	/**
	 * Synchronized with stop, so a start command and onDestroy cannot build and tear down the
	 * fields at the same time.
	 */
	private synchronized void start() {
		DrareroLog.d(TAG, "try to start");
		if (!isStarted()) {
			DrareroLog.d(TAG, "Started");
			// The geofence manager must exist before setupFields, because DeviceStatusListener and
			// the profile's geofence listener both use it.
			mGFLibraryManager = new GeofenceLibraryManager(this);
			mGFLibraryManager.start();
			setupFields();
			setTasks();
			
			GFUtil.initialize(mContext, this, mGFLibraryManager);
			setupAndRegisterReceiver();
			// The flag is set only after the receiver is registered and everything is built. Any
			// broadcast that arrives in between is dropped by the isStarted check in onReceive.
			mIsStarted = true;
		}
	}
	
	private synchronized void stop() {
		DrareroLog.d(TAG, "try to stop");
		if (isStarted()) {
			DrareroLog.d(TAG, "Stoped");
			// Cleared before teardown, so broadcasts and notify calls that arrive during cleanup
			// are ignored.
			mIsStarted = false;
			
			if (mGFLibraryManager.isStarted()) {
				mGFLibraryManager.stop();
			}
			cancelTasks();
			cleanUp();
			// Cancels the periodic background reset that setupFields scheduled and handleIntent
			// re-arms.
			CustomAlarmManager.getInstance().cancel(BackgroundUtil.BG_RESET_ID);
		}
	}
	
	private void setupAndRegisterReceiver() {
		mActionReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {

				// Drops null intents and any broadcast that arrives while the service is not
				// started.
				if (intent != null && isStarted()) {
					onBroadcastResult(intent);
				}
			}
			
		};
		
		setupReceiver();
	}

	private void setupReceiver() {
		// ------------ Create local broadcast receiver
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.drarero.android.placeprops.core.BackgroundAction.CHANGE_DUTY_STATE");
		intentFilter.addAction("com.drarero.android.placeprops.core.BackgroundAction.BATTERY_STATUS_CHANGED");
		intentFilter.addAction("com.drarero.android.placeprops.core.BackgroundAction.PRIVATE_ZONE_CHANGED");
		intentFilter.addAction("com.drarero.android.placeprops.core.BackgroundAction.BATTERY_SAVE_MODE_CHANGED");
		intentFilter.addAction("com.drarero.android.placeprops.core.BackgroundAction.WIRELESS_STATE_CHANGED");
		intentFilter.addAction("com.drarero.android.placeprops.core.BackgroundAction.APPLY_SAVED_SAMPLING_INTERVAL");
		intentFilter.addAction("com.drarero.android.placeprops.core.BackgroundAction.FOREGROUND_INTERACTION");
		intentFilter.addAction("com.drarero.android.placeprops.ar.core.REMOVE_GF_BY_STATIONARY_TO_MOVEMENT_ACTION");
		intentFilter.addAction("com.drarero.android.placeprops.ar.core.STATIONARY_TO_MOVEMENT_ACTION");
		intentFilter.addAction("com.drarero.android.placeprops.ar.core.MOVEMENT_TO_STATIONARY_ACTION");
		// Registered only with LocalBroadcastManager, so only senders in this process reach it.
		// BackgroundActionSender and SamplingDutyStartService send some of these actions.
		LocalBroadcastManager.getInstance(this).registerReceiver(mActionReceiver, intentFilter);
	}
	
	private Context getContext() {
		return mContext;
	}
	
	private void setupFields() {
		DrareroLog.d(TAG, "setup fields");
		mAlarmManager = (AlarmManager) getContext().getSystemService(ALARM_SERVICE);
		mBatteryReceiver = new BatteryStatusBroadcastReceiver();
		// A system broadcast registration, paired with unregisterReceiver in cleanUp.
		getContext().registerReceiver(mBatteryReceiver, new IntentFilter(
				android.content.Intent.ACTION_BATTERY_CHANGED));
		
		mRadioStateMonitor = RadioStateMonitor.getInstance();
		mRadioStateMonitor.startMonitoring();
		
		// Takes the profile from the current session's respondent and registers this service as
		// its listener, so profile edits call back into profileChanged.
		mProfile = SessionManager.getInstance().getRespondent().getProfile();
		mProfile.setListener(this);
		mProfile.setGFListener(new IGeofenceListener() {

			@Override
			public boolean isGeofenceExist() {
				// Asks the geofence manager on every call rather than caching the answer.
				return mGFLibraryManager.getGeofenceManager().hasRegisteredGeofence();
			}
			
		});
		DrareroLog.d(TAG, "Setup Profile :" + mProfile);
		mUploadTask = new UploadTask(getContext());
		mSamplingTask = new SamplingTask(getContext());
		// The supervisor owns both tasks and DeviceStatusListener drives them through it. cleanUp
		// destroys the supervisor.
		mSupervisor = new Supervisor(mUploadTask, mSamplingTask);
		mDeviceStatusListener = new DeviceStatusListener(mSupervisor, mProfile, mGFLibraryManager);
		mRadioStateMonitor.registerRadioStateListener(mDeviceStatusListener);
		DrareroLog.d(TAG, "Set as Profile Listener");
		// Schedules the background reset using the profile's GPS sampling interval. stop cancels
		// it by BG_RESET_ID, and handleIntent re-arms it after each reset restart.
		new BackgroundUtil(mContext).scheduleBackgroundReset(mProfile.getGpsSamplingInterval());
	}
	
	private void cancelTasks() {
		DrareroLog.d(TAG, "cancelTasks");
		
		// Removes all three repeating alarms. Called on stop and before rescheduling on a profile
		// change.
		if (mAlarmManager != null) {
			mAlarmManager.cancel(mPendingStart);
			mAlarmManager.cancel(mPendingStop);
			mAlarmManager.cancel(mReportGPSStatusPIntent);
		}
	}
	
	private void cleanUp() {
		DrareroLog.d(TAG, "cleanUp");
		if (mSupervisor != null) {
			mSupervisor.destroy();
		}
		
		if (mBatteryReceiver != null) {
			getContext().unregisterReceiver(mBatteryReceiver);
		}
		
		// No null check: mActionReceiver is assigned in start before the started flag is set, so
		// it exists whenever stop reaches this line.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mActionReceiver);
		
		if (mRadioStateMonitor != null) {
			mRadioStateMonitor.removeRadioStateListener(mDeviceStatusListener);
			mRadioStateMonitor.stopMonitoring();
		}
		
		// Detaches both listeners so the profile stops calling back into a stopped service.
		if (mProfile != null) {
			mProfile.setListener(null);
			mProfile.setGFListener(null);
		}
	}
	
	/**
	 * Schedules the duty alarms first, then the GPS report alarm, then resets the wifi countdown.
	 * All three read mProfile, so setupFields must already have run.
	 */
	private void setTasks() {
		DrareroLog.d(TAG, "setTasks");
		setDeviceStatusListenerDuty();
		setupGPSStatusReporting();
		setWifiCountdownStart();
	}
	
	private void setDutyWrapperState(boolean isOnDuty, FSamplingChange isRequired) {
		DrareroLog.d(TAG, "setDeviceStatusListenerDuty:State:" + isOnDuty);
		mDeviceStatusListener.setDuty(isOnDuty, isRequired);
	}
	
	private void applySavedSamplingInterval() {
		if (isStarted()) {
			mDeviceStatusListener.applySavedSamplingInterval();
		}
	}
	
	private void setupGPSStatusReporting() {
		long gpsStatusReportTime = mProfile.getGPSStatusReportTime();
		
		DrareroLog.d(TAG, "setupGPSStatusReporting."+"time: " + gpsStatusReportTime);
		
		Intent reportGPSStatusIntent = new Intent(getContext(), ReportGPSStatusService.class);
		// Request code 0 is shared with the duty intents, but each targets a different service
		// class, so the PendingIntents stay distinct.
		mReportGPSStatusPIntent = PendingIntent.getService(getContext(), 0, reportGPSStatusIntent, AlarmUtil.getPendingFlag());
		
		// Repeats every 24 hours from the profile's report time.
		mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, gpsStatusReportTime, AlarmManager.INTERVAL_DAY, mReportGPSStatusPIntent);
	}

	private void setDeviceStatusListenerDuty() {
		DrareroLog.d(TAG, "setDeviceStatusListenerDuty");
		long actualStartTime = mProfile.getActualStartTimeMillis();
		long actualStopTime = mProfile.getActualStopTimeMillis();
		
		DrareroLog.d(TAG, "actual start= " + actualStartTime + " stop= " + actualStopTime);
		
		Intent startIntent = new Intent(getContext(), SamplingDutyStartService.class);
		Intent stopIntent = new Intent(getContext(), SamplingDutyStopService.class);
		
		mPendingStart = PendingIntent.getService(getContext(), 0, startIntent, AlarmUtil.getPendingFlag());
		mPendingStop = PendingIntent.getService(getContext(), 0, stopIntent, AlarmUtil.getPendingFlag());
		
		// Both alarms repeat daily. For example, a start at 08:00 and a stop at 20:00 fire
		// SamplingDutyStartService at 08:00 and SamplingDutyStopService at 20:00 each day.
		mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, actualStartTime, AlarmManager.INTERVAL_DAY, mPendingStart);
		mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, actualStopTime, AlarmManager.INTERVAL_DAY, mPendingStop);
		DrareroLog.d(TAG, "Sampling service set to start at: " +  TimeUtil.getTimeFormatted(actualStartTime));
		DrareroLog.d(TAG, "Sampling service set to stop at: " +  TimeUtil.getTimeFormatted(actualStopTime));
	}
	
	private void setWifiCountdownStart() {
		DrareroLog.d(TAG, "setWifiCountdownStart");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = prefs.edit();
        // A positive cellular threshold starts the wifi countdown at the current time, so each
        // setTasks call, including one after a profile change, restarts it.
        if (mProfile.getUploadCellularThreshold() > 0 ) {
        	editor.putLong("wifi_treshhold_start_time", System.currentTimeMillis());
        } else {
			// Reset the start to an inactive value
			editor.putLong("wifi_treshhold_start_time", -1);
		}
        // commit writes synchronously, so the start time is stored before setTasks returns.
        editor.commit();
	}
	
	private void handleIntent(Intent intent) {
		if (intent != null) {
			// Set when the service is started by the background reset. A missing extra reads as
			// false.
			boolean isStartedByUtil = intent.getBooleanExtra("is_kitkat_reset", false);
			if (isStartedByUtil) {
				DrareroLog.d(TAG, "Restarted by Background util");
				// Re-arms the reset alarm for its next cycle.
				CustomAlarmManager.getInstance().repeat(BackgroundUtil.BG_RESET_ID);
			}
		}
	}
	
	/**
	 * Used by onReceive to take proper action if required.
	 * 
	 * @param intent
	 */
	private void onBroadcastResult(Intent intent) {
		
		Bundle data = intent.getExtras();
		
		String action = intent.getAction();
		
		DrareroLog.d(TAG, "onReceive.Action:" + action);
		
		// The first three actions need no extras. The others are handled only when the intent
		// carries a bundle, so a duty or battery broadcast without extras is silently dropped.
		if ("com.drarero.android.placeprops.core.BackgroundAction.APPLY_SAVED_SAMPLING_INTERVAL".equals(action)) {
			applySavedSamplingInterval();
		} else if ("com.drarero.android.placeprops.core.BackgroundAction.FOREGROUND_INTERACTION".equals(action)) {
			attemptRemoveGF("GF Stop - Application is in Foreground");
		}  else if ("com.drarero.android.placeprops.ar.core.REMOVE_GF_BY_STATIONARY_TO_MOVEMENT_ACTION".equals(action)) {
			attemptRemoveGF("GF Stop - Started movement");
		} else { 
			if (data != null) {
				if ("com.drarero.android.placeprops.ar.core.MOVEMENT_TO_STATIONARY_ACTION".equals(action) ||
					"com.drarero.android.placeprops.ar.core.STATIONARY_TO_MOVEMENT_ACTION".equals(action)) {
					onMovementTransition("Movement transition detected", data);
				} else if ("com.drarero.android.placeprops.core.BackgroundAction.CHANGE_DUTY_STATE".equals(action)) {
					// A missing key reads as false, which would force duty off.
					boolean dutyState = data.getBoolean("duty_state");
					changeDutyState(dutyState, FSamplingChange.FORCE);
				} else if ("com.drarero.android.placeprops.core.BackgroundAction.BATTERY_STATUS_CHANGED".equals(action)) { 
					// A missing level reads as 0 and is still forwarded.
					int batteryLevel = data.getInt("battery_level");
					boolean isCharging = data.getBoolean("is_charging");
					notifyBatteryStatusChange(batteryLevel, isCharging);
				} else if ("com.drarero.android.placeprops.core.BackgroundAction.PRIVATE_ZONE_CHANGED".equals(action)) {
					boolean isPrivateZoneChanged = data.getBoolean("is_private_zone_changed");
					notifyPrivateZoneChange(isPrivateZoneChanged);
				} else if ("com.drarero.android.placeprops.core.BackgroundAction.BATTERY_SAVE_MODE_CHANGED".equals(action)) {
					boolean isBatterySaveModeChanged = data.getBoolean("is_battery_save_mode_changed");
					notifyBatterySaveModeChange(isBatterySaveModeChanged);
				} else if ("com.drarero.android.placeprops.core.BackgroundAction.WIRELESS_STATE_CHANGED".equals(action)) {
					boolean isWirelessConnected = data.getBoolean("is_wireless_connected");
					notifyWirelessStatusChange(isWirelessConnected);
				}
			}
		}

	}
}
