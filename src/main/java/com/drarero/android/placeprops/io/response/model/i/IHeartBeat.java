/*
 * Device status record that extends IARDataWrapper. Only the timestamp is numeric; every other
 * value, including counts, memory and signal strength, is returned as a String.
 */
package com.drarero.android.placeprops.io.response.model.i;

import com.drarero.android.placeprops.ar.core.sent.IARDataWrapper;

public interface IHeartBeat extends IARDataWrapper {
	long getTimestamp();
	String getProfileNo();
	String getPlatformVersion();
	String getApplicationVersion();
	String getOSVersion();
	String getDeviceModel();
	String getBatteryCondition();
	String getMemoryAvailable();
	String getReason();
	String getRespondentEmailAddress();
	String getGpsSuccessfulCount();
	String getGpsFailedCount();
	String getWirelessNetworkName();
	String getWirelessNetworkMac();
	String getCellId();
	String getCellStrength();
	String getCarrierId();
}
