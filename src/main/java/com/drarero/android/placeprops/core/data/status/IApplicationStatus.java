/*
 * Declares read-only getters for whether heartbeat upload, GPS sampling and GPS data upload are
 * running, their timing settings, and a reason string.
 */
package com.drarero.android.placeprops.core.data.status;

public interface IApplicationStatus {

  public boolean isHeartbeatUploadRunning();
  public boolean isGpsSamplingRunning();
  public boolean isGpsDataUploadRunning();
  public int getUploadHeartBeatInterval();
  public int getUploadGpsDataByHeartBeatTimes();
  public int getGpsAttemptDuration();
  public int getGpsSamplingInterval();
  public String getReason();
}
