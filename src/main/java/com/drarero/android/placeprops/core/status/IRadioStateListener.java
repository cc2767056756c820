package com.drarero.android.placeprops.core.status;

/**
 * Interface for radio state monitor. Applications should implement this interface in order
 * to be notified about radio state changes.
 */
public interface IRadioStateListener {

    /**
     * isRadioOn is false only when the service state reports power off.
     */
    public void onRadioStateChange(boolean isRadioOn);
}
