package com.drarero.android.placeprops.core.data.status;

import com.drarero.android.geofence.GeofenceLibraryManager;
import com.drarero.android.geofence.sampling.SamplingSettings;
import com.drarero.android.placeprops.PlacePropsApplication;
import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.core.data.settings.FSamplingChange;
import com.drarero.android.placeprops.core.data.settings.IProfileListener;
import com.drarero.android.placeprops.core.data.settings.Profile;
import com.drarero.android.placeprops.core.receiver.BatteryStatusBroadcastReceiver;
import com.drarero.android.placeprops.core.status.DeviceStatusStore;
import com.drarero.android.placeprops.core.status.IBatteryStatusListener;
import com.drarero.android.placeprops.core.status.IRadioStateListener;
import com.drarero.android.placeprops.core.status.IWirelessStatusListener;
import com.drarero.android.placeprops.core.task.Supervisor;
import com.drarero.android.placeprops.utils.DrareroLog;
import com.drarero.android.placeprops.utils.DeviceStatusHelper;
import com.drarero.android.placeprops.utils.TimeUtil;

import java.util.Date;

/**
 * This class listens to changes of the device status and reports them to the supervisor.
 */
public class DeviceStatusListener implements IProfileListener, IBatteryStatusListener, IRadioStateListener, IWirelessStatusListener {

  public static final String STATUS_REASON_INIT = "Initial status";
  public static final String STATUS_REASON_PROFILE = "Profile changed";
  public static final String STATUS_REASON_RADIO = "Radio state changed";
  public static final String STATUS_REASON_WIRELESS = "Wireless state changed";
  public static final String STATUS_REASON_BATTERY = "Battery level changed";

  public static final String STATUS_REASON_ON_DUTY = "Application is on duty";
  public static final String STATUS_REASON_OFF_DUTY = "Application is off duty";
  public static final String STATUS_REASON_NORMAL = "Scheduled heartbeat";
  public static final String STATUS_REASON_SCHEDULE_CHANGE = "New heartbeat schedule";
  public static final String STATUS_REASON_LOGOUT = "Logging out";

  public static final String STATUS_REASON_GPS_RADIO_ON = "GPS Radio Status - ON";
  public static final String STATUS_REASON_GPS_RADIO_OFF = "GPS Radio Status - OFF";
  public static final String STATUS_REASON_GPS_SAMPLING_GEOFENCE = "Scheduled heartbeat - GF";

  public static final String STATUS_REASON_PRIVATE_ZONE_INSIDE = "Inside Privacy zone";
  public static final String STATUS_REASON_PRIVATE_ZONE_OUTSIDE = "Outside Privacy zone";
  public static final String STATUS_REASON_BATTERY_LENGTHENING_SAMPLING_INTERVAL = "Lengthening sampling interval";
  public static final String STATUS_REASON_BATTERY_RESETTING_SAMPLING_INTERVAL = "Sampling interval reset";
  /**
   * Format string taking three %s arguments.
   */
  public static final String STATUS_REASON_EXCEEDED_REQUEST_COUNT = "%s for request type: %s exceeded at: %s";
  /**
   * Format string taking one %s argument.
   */
  public static final String STATUS_REASON_RESTART_UPLOAD_SERVICE = "Restart upload service at: %s";
  public static final String STATUS_REASON_MOVEMENT_TRANSITION_DETECTED = "Movement transition detected";

  /**
   * Not matched in statusChanged; only STATUS_REASON_PRIVATE_ZONE_OUTSIDE triggers the interval
   * reset.
   */
  public static final String STATUS_REASON_PRIVATE_ZONE_OUTSIDE_ = "Outside private zone";

  public static final String STATUS_REASON_APP_OPENED_FIRST_NOTIFICATION = "App Opened with First Notification";
  public static final String STATUS_REASON_APP_OPENED_SECOND_NOTIFICATION = "App Opened with Second Notification";

  public static final String TURN_OFF_POWER_SAVE_MODE_POPUP_SHOWN = "Turn Off Power Save Mode Popup Shown";

  public static final String TAG = DeviceStatusListener.class.getSimpleName();

  private Supervisor mSupervisor;
  private DeviceStatusStore mDeviceStatusStore;
  private GeofenceLibraryManager mGFLibManager;
  private Profile mProfile;
  /**
   * Battery percentage from the last battery callback or broadcast.
   */
  private int mBaterryLevel;
  private boolean mIsRadioOn;
  private boolean mIsCharging;
  private boolean mIsBatterySaveMode;
  private boolean mIsPrivateZone;
  private boolean mIsWirelessConnected;
  private boolean mIsNewProfile;
  private boolean mIsOnDuty;

  public DeviceStatusListener(Supervisor supervisor, Profile t_profile, GeofenceLibraryManager gfLibManager) {
    DrareroLog.d(TAG, "Initialize...");
    mDeviceStatusStore = new DeviceStatusStore(PlacePropsApplication.getContext());
    mGFLibManager = gfLibManager;
    mSupervisor = supervisor;
    mProfile = t_profile;

    // Fields must be assigned first: this uses mGFLibManager, and the initial report uses
    // mSupervisor and mProfile. The state is read before the initial report so it reflects current
    // readings.
    removeGeofenceIfExist("GF Stop - Reset Background");
    initBeginStatus();
    statusChanged(getDeviceStatus(STATUS_REASON_INIT), FSamplingChange.NOT_NEEDED);
  }

  /**
   * Remove GeoFence if exist
   *
   * @param reason the reason for removing the geofence
   */
  public void removeGeofenceIfExist(String reason) {
    DrareroLog.d(TAG, "removeGeofenceIfExist.reason:" + reason);
    mGFLibManager.getGeofenceManager().processGeofenceUnregister(null, reason);
  }

  /**
   * Initialize status first time, before receiving events
   */
  private void initBeginStatus() {
    DrareroLog.d(TAG, "Device status Listener:initBeginStatus");
    mIsRadioOn = isRadioOn();
    mIsWirelessConnected = isWirelessConnected();
    mIsCharging = isBatteryCharging();
    mBaterryLevel = getBatteryLevel();
    setApplicationDuty();
  }

  /**
   * Setting off duty on/off based on profile
   */
  private void setApplicationDuty() {
    // This flag forces on duty regardless of the start/stop window. It is read from the session's
    // respondent profile, not from mProfile.
    if (SessionManager.getInstance().getRespondent().getProfile().getShouldGoOffDutyTodayBeforeOn()) {
      DrareroLog.d(TAG, "setApplicationDuty.shouldGoOffDutyTodayBeforeOn");
      setDutyState(true);
    } else {
      long startTime = mProfile.getActualStartTimeMillis();
      long stopTime = mProfile.getActualStopTimeMillis();
      long now = System.currentTimeMillis();

      DrareroLog.d(TAG, "setApplicationDuty.startTime:" + new Date(startTime));
      DrareroLog.d(TAG, "setApplicationDuty.stopTime:" + new Date(stopTime));
      DrareroLog.d(TAG, "setApplicationDuty.startTime:" + new Date(now));
      DrareroLog.d(TAG, "setApplicationDuty.isInDuration.now:" + now + ",startTime:"
        + startTime + ",stopTime:" + stopTime);

      // On duty only when TimeUtil counts now inside the profile's actual start/stop window.
      if (TimeUtil.isInDuration(now, startTime, stopTime)) {
        DrareroLog.d(TAG, "setApplicationDuty.OnDuty.isInDuration:True");
        setDutyState(true);
      } else {
        DrareroLog.d(TAG, "setApplicationDuty.OffDuty.isInDuration:False");
        setDutyState(false);
      }
    }
  }

  /**
   * Inform the supervisor that the status was changed
   *
   * @param deviceStatus new status.
   */
  private synchronized void statusChanged(DeviceStatus deviceStatus, FSamplingChange isRequired) {
    DrareroLog.d(TAG, "Status changed: " + deviceStatus);
    // update profile sampling interval at runtime
    if (deviceStatus.getReason().equals(STATUS_REASON_BATTERY_LENGTHENING_SAMPLING_INTERVAL)
      || deviceStatus.getReason().equals(STATUS_REASON_BATTERY_RESETTING_SAMPLING_INTERVAL)) {

      // With the battery strategy off, the report is dropped entirely: the supervisor hears
      // nothing and the interval is left as is.
      if (!mProfile.isBatterySavingStrategy()) {
        // no strategy should be used
        DrareroLog.d(TAG, "no strategy used");
        return;
      } else {
        if (!mIsBatterySaveMode) {
          // reset to original samping interval
          mProfile.resetOriginalProfileGpsSamplingInterval();
        } else {
          // need to update the samping interval
          if (mProfile.getGpsSamplingInterval() * 2
            >= mProfile.getBatteryThresholdGpsSamplingInterval()) {
            DrareroLog.d(TAG, "no need to change profile");
            return;
          }
          mProfile.setGpsSamplingInterval(mProfile.getGpsSamplingInterval() * 2);
        }

        // Tells the supervisor the profile changed. It is cleared after the report, so it rides on
        // the next report only.
        mIsNewProfile = true;
        DrareroLog.d(TAG, "samping interval= " + mProfile.getGpsSamplingInterval());
      }
    }

    // update profile sampling interval at runtime
    if (deviceStatus.getReason().equals(STATUS_REASON_PRIVATE_ZONE_INSIDE)
      || deviceStatus.getReason().equals(STATUS_REASON_PRIVATE_ZONE_OUTSIDE)) {
      // Uses the stored flag, not the reason text. Leaving the zone resets to the original
      // interval, discarding any battery-save doubling even while save mode is still on.
      if (mIsPrivateZone) {
        mProfile.setGpsSamplingInterval(mProfile.getBatteryThresholdGpsSamplingInterval());
      } else {
        // reset to original samping interval
        mProfile.resetOriginalProfileGpsSamplingInterval();
      }
      mIsNewProfile = true;
      DrareroLog.d(TAG, "PRIVACY ZONE samping interval= " + mProfile.getGpsSamplingInterval());
    }

    // Snapshot of the profile after any interval change above, plus the current duty.
    AppStatus newAppStatus = new AppStatus(mProfile, deviceStatus, getDuty());

    DrareroLog.d(TAG, "DeviceStatus: " + deviceStatus);
    DrareroLog.d(TAG, "NewAppStatus: " + newAppStatus);
    DrareroLog.d(TAG, "Supervisor: status Change");

    mSupervisor.statusChange(newAppStatus, mIsNewProfile, isRequired);
    // Reset after every report so later unrelated reports do not claim a new profile.
    mIsNewProfile = false;
  }

  /**
   * Notify the listener that the device battery level or his charging status has been changed
   *
   * @param level      current battery level in percentage
   * @param isCharging indicates whether the device is in charging state
   */
  @Override
  public void onBatteryStatusChanged(int level, boolean isCharging) {
    DrareroLog.d(TAG, "Device status Listener:battery changed." + "level:" + level + ",isCharging:" + isCharging);

    // Stored before building the status, which snapshots these fields.
    mIsCharging = isCharging;
    mBaterryLevel = level;
    statusChanged(getDeviceStatus(STATUS_REASON_BATTERY), FSamplingChange.NOT_NEEDED);
  }

  /**
   * Profile was changed
   */
  @Override
  public void profileChanged() {
    DrareroLog.d(TAG, "Device status Listener:profile changed");
    // Re-reads radio, wireless and battery, and recomputes duty from the new profile before
    // reporting.
    initBeginStatus();
    removeGeofenceIfExist("GF Stop - Profile Data Changed");
    // Set before statusChanged so this report carries the profile change.
    mIsNewProfile = true;
    statusChanged(getDeviceStatus(STATUS_REASON_PROFILE), FSamplingChange.NOT_NEEDED);
  }

  /**
   * Radio state has been changed. When the radio is turned off, e.g. because the user enters airplane mode, the
   * airplane mode timestamp is stored and an existing geofence is removed.
   *
   * @param radioOn current state of the radio.
   */
  @Override
  public void onRadioStateChange(boolean radioOn) {
    DrareroLog.d(TAG, "Device status Listener:onRadioStateChange:" + "Is radio on:" + radioOn);

    mIsRadioOn = radioOn;
    // Going off records the airplane timestamp; the geofence is removed only if the library is
    // started.
    if (!mIsRadioOn) {
      setEnterOfAirplaneTimestamp(System.currentTimeMillis());
      if (mGFLibManager.isStarted()) {
        DrareroLog.d("UnregisterGeofence", "Unregister geofence : Radio State change: Radio is OFF");
        removeGeofenceIfExist("GF Stop - Radio is Off");
      }
    }
    statusChanged(getDeviceStatus(STATUS_REASON_RADIO), FSamplingChange.NOT_NEEDED);
  }

  /**
   * Wireless state has been changed.
   *
   * @param isConnected true if wireless is connected.
   */
  @Override
  public void onWirelessStatusChange(boolean isConnected) {
    DrareroLog.d(TAG, "onWirelessStatusChange(isConnected:" + isConnected + ")");
    mIsWirelessConnected = isConnected;
    statusChanged(getDeviceStatus(STATUS_REASON_WIRELESS), FSamplingChange.NOT_NEEDED);
  }

  /**
   * Battery save mode has been changed.
   *
   * @param isSaveMode true if battery is in save mode.
   */
  public void onBatterySaveModeChange(boolean isSaveMode) {
    DrareroLog.d(TAG, "onBatterySaveModeChange(isSaveMode:" + isSaveMode + ")");
    // Stored before reporting because statusChanged reads mIsBatterySaveMode to choose between
    // doubling and resetting.
    mIsBatterySaveMode = isSaveMode;
    if (mIsBatterySaveMode) {
      statusChanged(getDeviceStatus(STATUS_REASON_BATTERY_LENGTHENING_SAMPLING_INTERVAL),
        FSamplingChange.NOT_NEEDED);
    } else {
      statusChanged(getDeviceStatus(STATUS_REASON_BATTERY_RESETTING_SAMPLING_INTERVAL),
        FSamplingChange.NOT_NEEDED);
    }
  }

  /**
   * Private zone has been changed.
   *
   * @param isPrivateZone true if is currently in a private zone.
   */
  public void onPrivateZoneChange(boolean isPrivateZone) {
    DrareroLog.d(TAG, "onPrivateZoneChange(isPrivateZone:" + isPrivateZone + ")");
    // Stored before reporting because statusChanged reads mIsPrivateZone to pick the interval.
    mIsPrivateZone = isPrivateZone;
    if (mIsPrivateZone) {
      statusChanged(getDeviceStatus(STATUS_REASON_PRIVATE_ZONE_INSIDE), FSamplingChange.NOT_NEEDED);
    } else {
      statusChanged(getDeviceStatus(STATUS_REASON_PRIVATE_ZONE_OUTSIDE), FSamplingChange.NOT_NEEDED);
    }
  }

  /**
   * Sets whether the application is on or off duty. Pass in true for on, pass in false for off.
   *
   * @param isOnDuty whether the state is on or off.
   */
  public void setDuty(boolean isOnDuty, FSamplingChange isRequired) {
    DrareroLog.d(TAG, "setDuty:" + isOnDuty);
    // The geofence is removed only when going on duty; going off leaves it alone.
    setupGF(isOnDuty);
    setDutyState(isOnDuty);
    // The reason follows the duty state just set.
    statusChanged(getDeviceStatus(getDuty() ? STATUS_REASON_ON_DUTY : STATUS_REASON_OFF_DUTY), isRequired);
  }

  /**
   * Reports a movement related status change.
   *
   * @param isMovementStart the reason for the status change
   */
  public void onMovement(String isMovementStart) {
    DrareroLog.d(TAG, "onMovement:" + isMovementStart);
    // The argument becomes the reason verbatim; passing one of the battery-save or privacy reason
    // strings triggers their interval logic.
    statusChanged(getDeviceStatus(isMovementStart), FSamplingChange.NOT_NEEDED);
  }

  /**
   * Gets the current "on / off" status of the application.
   *
   * @return currentApplication status
   */
  public boolean getDuty() {
    return mIsOnDuty;
  }

  /**
   * Set the airplane mode timestamp.
   *
   * @param timestamp the airplane mode start timestamp.
   */
  public void setEnterOfAirplaneTimestamp(long timestamp) {
    mDeviceStatusStore.setEnterOfAirplaneTimestamp(timestamp);
  }

  /**
   * Applies the sampling interval saved in the sampling settings by passing it to the Supervisor.
   */
  public void applySavedSamplingInterval() {
    int interval;

    // A fresh settings object on each call; its interval is passed on unchecked.
    SamplingSettings samplingSettings = new SamplingSettings();

    interval = samplingSettings.getInterval();
    mSupervisor.changeSamplingInterval(interval);
  }

  /**
   * Removes an existing geofence when the application goes on duty.
   */
  private void setupGF(boolean isRegister) {
    if (isRegister) {
      removeGeofenceIfExist("GF Stop - Application is ON Duty");
    }
  }

  /**
   * Takes local data and makes new status
   *
   * @param reason the reason for the device status change.
   *
   * @return the new device status
   */
  private DeviceStatus getDeviceStatus(String reason) {
    // Only battery, charging, radio and wireless go into the snapshot; duty, privacy and save mode
    // do not.
    DeviceStatus deviceStatus = new DeviceStatus();
    deviceStatus.setBatteryLevel(mBaterryLevel);
    deviceStatus.setCharging(mIsCharging);
    deviceStatus.setRadioOn(mIsRadioOn);
    deviceStatus.setWirelessConnected(mIsWirelessConnected);
    deviceStatus.setReason(reason);
    return deviceStatus;
  }

  /**
   * Updates the stored Duty and Application On/Off states.
   *
   * @param isOnDuty boolean representing the state of the duty
   */
  private void setDutyState(boolean isOnDuty) {
    DrareroLog.d(TAG, "setDutyState:" + isOnDuty);
    mIsOnDuty = isOnDuty;
  }

  /**
   * Checks to see if the device is charging.
   *
   * @return true if the device is charging
   */
  private boolean isBatteryCharging() {
    // Value comes from the receiver's most recent broadcast, not a fresh query.
    return BatteryStatusBroadcastReceiver.isCharging();
  }

  /**
   * Checks to see if the radio is on and active.
   *
   * @return boolean representing the radio state.
   */
  private boolean isRadioOn() {
    return DeviceStatusHelper.isRadioEnabled();
  }

  /**
   * Checks to see if the wireless is connected.
   *
   * @return boolean representing the wireless is connected.
   */
  private boolean isWirelessConnected() {
    return DeviceStatusHelper.isWirelessConnected();
  }

  /**
   * Gets the current battery level from the most recent status change broadcast.
   *
   * @return the current battery level
   */
  private int getBatteryLevel() {
    // Value comes from the receiver's most recent broadcast.
    return BatteryStatusBroadcastReceiver.getBatteryLevel();
  }
}
