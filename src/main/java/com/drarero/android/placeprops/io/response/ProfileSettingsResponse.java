package com.drarero.android.placeprops.io.response;

import com.google.gson.annotations.SerializedName;

/**
 * Holds one settings profile read by Gson from the server reply. Gson fills the private fields by
 * reflection, so a key missing from the JSON leaves its field at 0 or false instead of failing.
 */
public class ProfileSettingsResponse {
	/**
	 * Each JSON key is fixed by its annotation, so the Java fields can be renamed freely, but the
	 * quoted names must match the server exactly.
	 */
	@SerializedName("profile_no")
	private int mProfileNumber;
	/**
	 * Start and stop times are kept as two separate ints; nothing here checks that the start comes
	 * before the stop.
	 */
	@SerializedName("daily_gps_start_time")
	private int mDialyGpsStartTime;
	@SerializedName("daily_gps_stop_time")
	private int mDialyGpsStopTime;
	@SerializedName("gps_sampling_interval")
	private int mGpsSamplingInterval;
	@SerializedName("gps_attempt_duration")
	private int mGpsAttemptDuration;
	@SerializedName("upload_heartbeat_interval")
	private int mUploadHeartbeatInterval;
	@SerializedName("upload_gps_data_by_heartbeat_times")
	private int mUploadGpsDataByHeartBeatTimes;
	/**
	 * Only the name marks this as a percentage; the code does not check that the value lies
	 * between 0 and 100.
	 */
	@SerializedName("battery_threshold_pct")
	private int mBatterythresholdPct;
	@SerializedName("battery_threshold_gps_sampling_interval")
	private int mBatteryThresholdGpsSamplingInterval;
	@SerializedName("battery_threshold_gps_attempt_duration")
	private int mBatteryThresholdGpsAttemptDuration;
	/**
	 * upload_if_plugged is a boolean while upload_if_no_wifi below is an int, so the server must
	 * send true or false for one and a number for the other; a mismatched JSON type makes Gson
	 * throw while parsing.
	 */
	@SerializedName("upload_if_plugged")
	private boolean mUploadIfPlugged;
	@SerializedName("upload_if_no_wifi")
	private int mUploadIfNoWifi;
	/**
	 * Read as a boolean, so the server must send true or false here; a number such as 30 fails to
	 * parse into this field.
	 */
	@SerializedName("wifi_sampling_delay")
	private boolean mWifiSamplingDelay;
	@SerializedName("off_sampling_interval")
	private int mOffSamplingInterval;
	@SerializedName("off_attempt_duration")
	private int mOffAttemptDuration;
	@SerializedName("increase_sampling_interval")
	private boolean mIncreaseSamplingInterval;
	@SerializedName("use_slc")
	private boolean mUseSlc;
	@SerializedName("slc_range")
	private int mSlcRange;
	@SerializedName("slc_delay")
	private int mSlcDelay;
	/**
	 * Both request limits are stored exactly as received; nothing here enforces them or checks
	 * that the per-day limit is at least the per-minute one.
	 */
	@SerializedName("max_requests_per_minute")
	private int mMaxRequestsPerMinute;
	@SerializedName("max_requests_per_day")
	private int mMaxRequestsPerDay;
	@SerializedName("block_time_interval")
	private int mBlockTimeInterval;
	/**
	 * The activity recognition values have getters but no setters, so only Gson deserialization
	 * writes them.
	 */
	@SerializedName("activity_recognition_sampling_interval")
	private int mARSamplingInterval;
	@SerializedName("activity_recognition_hysteresis")
	private int mARHysteresis;

	/**
	 * @return the mProfileNumber
	 */
	public int getProfileNumber() {
		return mProfileNumber;
	}

	/**
	 * @return the mDialyGpsStartTime
	 */
	public int getDialyGpsStartTime() {
		return mDialyGpsStartTime;
	}

	/**
	 * @return the mDialyGpsStopTime
	 */
	public int getDialyGpsStopTime() {
		return mDialyGpsStopTime;
	}

	/**
	 * @return the mGpsSamplingInterval
	 */
	public int getGpsSamplingInterval() {
		return mGpsSamplingInterval;
	}

	/**
	 * @return the mGpsAttemptDuration
	 */
	public int getGpsAttemptDuration() {
		return mGpsAttemptDuration;
	}

	/**
	 * @return the mUploadHeartbeatInterval
	 */
	public int getUploadHeartbeatInterval() {
		return mUploadHeartbeatInterval;
	}

	/**
	 * @return the mUploadGpsDataByHeartBeatTimes
	 */
	public int getUploadGpsDataByHeartBeatTimes() {
		return mUploadGpsDataByHeartBeatTimes;
	}

	/**
	 * @return the mBatterythresholdPct
	 */
	public int getBatterythresholdPct() {
		return mBatterythresholdPct;
	}

	/**
	 * @return the mBatteryThresholdGpsSamplingInterval
	 */
	public int getBatteryThresholdGpsSamplingInterval() {
		return mBatteryThresholdGpsSamplingInterval;
	}

	/**
	 * @return the mBatteryThresholdGpsAttemptDuration
	 */
	public int getBatteryThresholdGpsAttemptDuration() {
		return mBatteryThresholdGpsAttemptDuration;
	}

	/**
	 * @return the mUploadIfPlugged
	 */
	public boolean isUploadIfPlugged() {
		return mUploadIfPlugged;
	}

	/**
	 * @return the mUploadIfNoWifi
	 */
	public int getUploadIfNoWifi() {
		return mUploadIfNoWifi;
	}

	/**
	 * @return the mWifiSamplingDelay
	 */
	public boolean isWifiSamplingDelay() {
		return mWifiSamplingDelay;
	}

	/**
	 * @return the mOffSamplingInterval
	 */
	public int getOffSamplingInterval() {
		return mOffSamplingInterval;
	}

	/**
	 * @return the mOffAttemptDuration
	 */
	public int getOffAttemptDuration() {
		return mOffAttemptDuration;
	}

	/**
	 * @return the mIncreaseSamplingInterval
	 */
	public boolean isIncreaseSamplingInterval() {
		return mIncreaseSamplingInterval;
	}

	/**
	 * @return the mUseSlc
	 */
	public boolean isUseSlc() {
		return mUseSlc;
	}

	/**
	 * @return the mSlcRange
	 */
	public int getSlcRange() {
		return mSlcRange;
	}

	/**
	 * @return the mSlcDelay
	 */
	public int getSlcDelay() {
		return mSlcDelay;
	}

	/**
	 * @return the mMaxRequestsPerMinute
	 */
	public int getMaxRequestsPerMinute() {
		return mMaxRequestsPerMinute;
	}

	/**
	 * @return the mMaxRequestsPerDay
	 */
	public int getMaxRequestsPerDay() {
		return mMaxRequestsPerDay;
	}

	/**
	 * @return the mBlockTimeInterval
	 */
	public int getBlockTimeInterval() {
		return mBlockTimeInterval;
	}

	/**
	 * @param profileNumber
	 *            the mProfileNumber to set
	 */
	public void setProfileNumber(int profileNumber) {
		// The setters let a profile be built or changed in code; none of them validate, so zero or
		// negative intervals and durations are kept as given.
		this.mProfileNumber = profileNumber;
	}

	/**
	 * @param dialyGpsStartTime
	 *            the mDialyGpsStartTime to set
	 */
	public void setDialyGpsStartTime(int dialyGpsStartTime) {
		this.mDialyGpsStartTime = dialyGpsStartTime;
	}

	/**
	 * @param dialyGpsStopTime
	 *            the mDialyGpsStopTime to set
	 */
	public void setDialyGpsStopTime(int dialyGpsStopTime) {
		this.mDialyGpsStopTime = dialyGpsStopTime;
	}

	/**
	 * @param gpsSamplingInterval
	 *            the mGpsSamplingInterval to set
	 */
	public void setGpsSamplingInterval(int gpsSamplingInterval) {
		this.mGpsSamplingInterval = gpsSamplingInterval;
	}

	/**
	 * @param gpsAttemptDuration
	 *            the mGpsAttemptDuration to set
	 */
	public void setGpsAttemptDuration(int gpsAttemptDuration) {
		this.mGpsAttemptDuration = gpsAttemptDuration;
	}

	/**
	 * @param uploadHeartbeatInterval
	 *            the mUploadHeartbeatInterval to set
	 */
	public void setUploadHeartbeatInterval(int uploadHeartbeatInterval) {
		this.mUploadHeartbeatInterval = uploadHeartbeatInterval;
	}

	/**
	 * @param uploadGpsDataByHeartBeatTimes
	 *            the mUploadGpsDataByHeartBeatTimes to set
	 */
	public void setUploadGpsDataByHeartBeatTimes(int uploadGpsDataByHeartBeatTimes) {
		this.mUploadGpsDataByHeartBeatTimes = uploadGpsDataByHeartBeatTimes;
	}

	/**
	 * @param batterythresholdPct
	 *            the mBatterythresholdPct to set
	 */
	public void setBatterythresholdPct(int batterythresholdPct) {
		this.mBatterythresholdPct = batterythresholdPct;
	}

	/**
	 * @param batteryThresholdGpsSamplingInterval
	 *            the mBatteryThresholdGpsSamplingInterval to set
	 */
	public void setBatteryThresholdGpsSamplingInterval(int batteryThresholdGpsSamplingInterval) {
		this.mBatteryThresholdGpsSamplingInterval = batteryThresholdGpsSamplingInterval;
	}

	/**
	 * @param batteryThresholdGpsAttemptDuration
	 *            the mBatteryThresholdGpsAttemptDuration to set
	 */
	public void setBatteryThresholdGpsAttemptDuration(int batteryThresholdGpsAttemptDuration) {
		this.mBatteryThresholdGpsAttemptDuration = batteryThresholdGpsAttemptDuration;
	}

	/**
	 * @param uploadIfPlugged
	 *            the mUploadIfPlugged to set
	 */
	public void setUploadIfPlugged(boolean uploadIfPlugged) {
		this.mUploadIfPlugged = uploadIfPlugged;
	}

	/**
	 * @param uploadIfNoWifi
	 *            the mUploadIfNoWifi to set
	 */
	public void setUploadIfNoWifi(int uploadIfNoWifi) {
		this.mUploadIfNoWifi = uploadIfNoWifi;
	}

	/**
	 * @param wifiSamplingDelay
	 *            the mWifiSamplingDelay to set
	 */
	public void setWifiSamplingDelay(boolean wifiSamplingDelay) {
		this.mWifiSamplingDelay = wifiSamplingDelay;
	}

	/**
	 * @param offSamplingInterval
	 *            the mOffSamplingInterval to set
	 */
	public void setOffSamplingInterval(int offSamplingInterval) {
		this.mOffSamplingInterval = offSamplingInterval;
	}

	/**
	 * @param offAttemptDuration
	 *            the mOffAttemptDuration to set
	 */
	public void setOffAttemptDuration(int offAttemptDuration) {
		this.mOffAttemptDuration = offAttemptDuration;
	}

	/**
	 * @param isSamplingIntervalIncreased
	 *            the mIncreaseSamplingInterval to set
	 */
	public void setIncreaseSamplingInterval(boolean isSamplingIntervalIncreased) {
		this.mIncreaseSamplingInterval = isSamplingIntervalIncreased;
	}

	/**
	 * @param shouldUseSlc
	 *            the mUseSlc to set
	 */
	public void setUseSlc(boolean shouldUseSlc) {
		this.mUseSlc = shouldUseSlc;
	}

	/**
	 * @param slcRange
	 *            the mSlcRange to set
	 */
	public void setSlcRange(int slcRange) {
		this.mSlcRange = slcRange;
	}

	/**
	 * @param slcDelay
	 *            the mSlcDelay to set
	 */
	public void setSlcDelay(int slcDelay) {
		this.mSlcDelay = slcDelay;
	}

	/**
	 * @param maxRequestsPerMinute
	 *            the mMaxRequestsPerMinute to set
	 */
	public void setMaxRequestsPerMinute(int maxRequestsPerMinute) {
		this.mMaxRequestsPerMinute = maxRequestsPerMinute;
	}

	/**
	 * @param maxRequestsPerDay
	 *            the mMaxRequestsPerDay to set
	 */
	public void setMaxRequestsPerDay(int maxRequestsPerDay) {
		this.mMaxRequestsPerDay = maxRequestsPerDay;
	}

	/**
	 * @param blockTimeInterval
	 *            the mBlockTimeInterval to set
	 */
	public void setBlockTimeInterval(int blockTimeInterval) {
		this.mBlockTimeInterval = blockTimeInterval;
	}

	/**
	 * @return the mARSamplingInterval
	 */
	public int getARSamplingInterval() {
		return mARSamplingInterval;
	}

	/**
	 * @return the mARHysteresis
	 */
	public int getARHysteresis() {
		return mARHysteresis;
	}

	/**
	 * The string lists fields up to mBlockTimeInterval; the two activity recognition values do not
	 * appear in it.
	 */
	@Override
	public String toString() {
		return "ProfileSettingsResponse [mProfileNumber=" + mProfileNumber + ", mDialyGpsStartTime=" + mDialyGpsStartTime + ", mDialyGpsStopTime=" + mDialyGpsStopTime + ", mGpsSamplingInterval=" + mGpsSamplingInterval + ", mGpsAttemptDuration=" + mGpsAttemptDuration + ", mUploadHeartbeatInterval=" + mUploadHeartbeatInterval + ", mUploadGpsDataByHeartBeatTimes=" + mUploadGpsDataByHeartBeatTimes + ", mBatterythresholdPct=" + mBatterythresholdPct + ", mBatteryThresholdGpsSamplingInterval=" + mBatteryThresholdGpsSamplingInterval + ", mBatteryThresholdGpsAttemptDuration=" + mBatteryThresholdGpsAttemptDuration + ", mUploadIfPlugged=" + mUploadIfPlugged + ", mUploadIfNoWifi=" + mUploadIfNoWifi + ", mWifiSamplingDelay=" + mWifiSamplingDelay + ", mOffSamplingInterval=" + mOffSamplingInterval + ", mOffAttemptDuration=" + mOffAttemptDuration + ", mIncreaseSamplingInterval=" + mIncreaseSamplingInterval + ", mUseSlc=" + mUseSlc + ", mSlcRange=" + mSlcRange + ", mSlcDelay=" + mSlcDelay + ", mMaxRequestsPerMinute=" + mMaxRequestsPerMinute + ", mMaxRequestsPerDay=" + mMaxRequestsPerDay + ", mBlockTimeInterval=" + mBlockTimeInterval + "]";
	}
}
