/*
 * Mutable snapshot of device conditions (radio, charging, wireless connection, battery level and a
 * reason text), filled through setters and read through the IDeviceStatus getters. Until set, the
 * flags are false, the battery level is 0 and the reason is null. AppStatus reads a snapshot once
 * in its constructor, so a level left at 0 counts as at or below any non-negative bottom line.
 */
package com.drarero.android.placeprops.core.data.status;

public class DeviceStatus implements IDeviceStatus {

	private boolean mIsRadioOn;
	private boolean mIsCharging;
	private boolean mIsWirelessConnected;
	private String mReason;
	private int mBatteryLevel;
	
	public DeviceStatus() {
		//nothing
	}
	
	@Override
	public boolean isRadioOn() {
		return mIsRadioOn;
	}

	public void setRadioOn(boolean isRadioOn) {
		this.mIsRadioOn = isRadioOn;
	}

	@Override
	public boolean isWirelessConnected() {
		return mIsWirelessConnected;
	}

	public void setWirelessConnected(boolean isWifiConnected) {
		this.mIsWirelessConnected = isWifiConnected;
	}

	@Override
	public boolean isCharging() {
		return mIsCharging;
	}

	public void setCharging(boolean isCharging) {
		this.mIsCharging = isCharging;
	}

	@Override
	public int getBatteryLevel() {
		return mBatteryLevel;
	}

	/**
	 * No range check here; AppStatus compares the value directly against the profile's battery
	 * percentages.
	 */
	public void setBatteryLevel(int batteryLevel) {
		this.mBatteryLevel = batteryLevel;
	}

	@Override
	public String getReason() {
		return mReason;
	}

	public void setReason(String reason) {
		this.mReason = reason;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Device status:\n");
		sb.append(" Radio on: "); 
		sb.append(mIsRadioOn);
		sb.append("\n");
		
		sb.append(" Battery level: "); 
		sb.append(mBatteryLevel);
		sb.append("\n");
		
		sb.append(" Charging: ");
		sb.append(mIsCharging);
		sb.append("\n");
		
		sb.append(" Wireless network connected: "); 
		sb.append(mIsWirelessConnected);
		sb.append("\n");
		
		sb.append(" Reason: "); 
		sb.append(mReason);
		sb.append("\n");
		
		return sb.toString();
	}
	
}
