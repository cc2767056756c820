/*
 * Callback contract for wireless connectivity gaining or losing connection.
 */
package com.drarero.android.placeprops.core.status;

public interface IWirelessStatusListener {
    void onWirelessStatusChange(boolean isConnected);
}
