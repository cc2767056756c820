/*
 * Callback contract for changes to battery level and plugged state.
 */
package com.drarero.android.placeprops.core.status;

public interface IBatteryStatusListener {
    void onBatteryStatusChanged(int batteryLevel, boolean isPlugged);
}
