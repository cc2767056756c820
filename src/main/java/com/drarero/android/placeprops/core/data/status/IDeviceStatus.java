package com.drarero.android.placeprops.core.data.status;

/**
 * Status of the device: radio, wireless connection, charging state and battery level.
 */
public interface IDeviceStatus {

  public boolean isRadioOn();
  public boolean isWirelessConnected();
  public boolean isCharging();
  /**
   * Filled from the listener's battery level, a percentage.
   */
  public int getBatteryLevel();
  public String getReason();
}
