package com.drarero.android.placeprops.core.data.settings;

/**
 * A profile that holds the current settings for the application. 
 */
public interface IProfile {
	
	/**
	 * Returns the GPS sampling (GPS lock) period.
	 * @return The GPS sampling lock period.
	 */
	public int getGpsAttemptDuration();
	
	/**
	 * Returns the Beat Rate Collection frequency, i.e how frequent the app will send 
	 * beat rate/application 'alive' message to at the data concentrator. 
	 * @return The frequency of the beat rate collection
	 */
	public int getHeartbeatInterval();
	/**
	 * Returns the GPS sampling rate (GPS point sampling frequency).
	 * @return The sampling rate
	 */
	public int getGpsSamplingInterval();
	/**
	 * Returns the On Battery Saving Range Start
	 * @return Returns the start of the battery saving
	 */
	public long getStartTime();
	/**
	 * Returns the On Battery Save Range Stop
	 * @return The stop time for the battery saving
	 */
	public long getStopTime();
	/**
	 * Returns the percentage of battery life which triggers different GPS sampling policy.
	 * @return Returns the percentage of battery life.
	 */
	public int getBatteryThresholdPct();
	/**
	 * Returns the GPS sampling period (period between 2 consecutive GPS samples) 
	 * for lower battery percentage policy.
	 * @return Returns the period for two GPS samples
	 */
	public int getBatteryThresholdGpsSamplingInterval();
	/**
	 * Returns the GPS sampling (GPS lock) period when the driver is off-duty.
	 * @return The GPS sampling period
	 */
	public int getOffDutyGpsAttemptDuration();	
	/**
	 * Returns the period between 2 consecutive GPS samples when the driver is off-duty.
	 * @return The off-duty GPS sampling interval
	 */
	public int getOffDutyGpsSamplingInterval();
	/**
	 * Returns the profile number.
	 * @return The profile number 
	 */
	public int getProfileNo();
	/**
	 * Returns the Upload GPS Data packet heartbeat frequency.
	 * @return The frequency of when to upload GPS data 
	 */
	public int getUploadGPSDataByHeartbeatTimes();
	
	/**
	 * Retuns information if we should upload only while the phone is being charged. 
	 * @return True if we should upload only when the device is being charged.
	 */
	public boolean isUploadWhenChargingOnly();
	/**
	 * Set a listener for the changes in profile
	 * @param listener A listener to notify when the profile is changed
	 */
	public void setListener(IProfileListener listener);
	/**
	 * Update the profile parameters from a string (typically from the server).
	 * @param str A String representing the parameters relevant for the profile.
	 */
	public void updateBy(String str);
	/**
	 * The battery percentage bottom line value.
	 * @return Returns information on battery threshold value (0 - 100)
	 */
	public int getBatteryBottomLine();
	/**
	 * The uploading data to server should be done on cellular/wifi/both networks and their data usage
	 * level allowed (in KB).
	 * @return The data threashold that the application can transfer it.
	 */
	public int getUploadCellularThreshold();
	/**
	 * Whether the battery saving strategy is used.
	 */
	public boolean isBatterySavingStrategy();
	/**
	 * The GPS sampling attempt period when the battery is below the threshold.
	 * @return The GPS sampling period (in seconds).
	 */
	public int getBatteryThresholdGpsAttemptDuration();
	/**
	 * Set a listener for the changes related to the geofence-id.
	 * @param geofenceListener A listener to track the geofence
	 */
	public void setGFListener(IGeofenceListener geofenceListener);
	/**
	 * Flag that sets if the GF exist or not
	 * @return Returns true if the geofence exist, false otherwise
	 */
	public boolean isGeofenceExist();
	/**
	 * If geofence exist and this is set to true then disable the sampling 
	 * if connected to wifi hotspot, otherwise work normal.
	 * @return true if we should disable sampling when on wifi 
	 */
	public boolean isSamplingDealyedOnWiFi();
	
}
