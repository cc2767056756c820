/*
 * Keeps one process-wide monitor that registers a telephony listener, caches GSM and CDMA signal
 * strength in dBm, and forwards radio on/off changes to registered listeners. getInstance builds
 * it lazily from the application context. startMonitoring must run before the cached values change
 * or any notifications arrive, and stopMonitoring unregisters the listener object that
 * startMonitoring created. The static getSignalStrength picks whichever cached value matches the
 * phone type.
 */
package com.drarero.android.placeprops.core.status;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.drarero.android.placeprops.PlacePropsApplication;
import com.drarero.android.placeprops.utils.DrareroLog;

import java.util.ArrayList;
import java.util.List;

/**
 * RadioStateMonitor monitors the Radio state (ON/OFF) along with Signal Strength
 * and notifies all registered listeners about the changes.
 */

public class RadioStateMonitor {

    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static RadioStateMonitor sRadioStateMonitor;
    private Context mContext;
    private TelephonyManager mTelManager;
    /**
     * Holds dBm derived from the GSM ASU value. It stays 0 until the first known GSM reading.
     */
    private int mGsmSignalStrength;
    /**
     * Last CDMA dBm reported, overwritten on every signal update; it stays 0 until the first
     * update.
     */
    private int mCdmaSignalStrength;
    private PhoneStateListener mStateListener;
    /**
     * Listeners are notified in registration order; duplicates are kept, and each copy is called.
     */
    private List<IRadioStateListener> mListeners;

    /**
     * Constructs the RadioStateMonitor within the context passed as the parameter.
     */
    private RadioStateMonitor(Context context) {
        mContext = context;
        mListeners = new ArrayList<>();
        mTelManager = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);

        sRadioStateMonitor = this;
    }

    /**
     * Creates or returns an existing instance of the RadioStateMonitor.
     */
    public final static synchronized RadioStateMonitor getInstance() {
        if (sRadioStateMonitor == null) {
            sRadioStateMonitor = new RadioStateMonitor(
                    PlacePropsApplication.getContext());
        }
        return sRadioStateMonitor;
    }

    public int getGsmSignalStrength() {
        return mGsmSignalStrength;
    }

    public int getCdmaSignalStrength() {
        return mCdmaSignalStrength;
    }

    private void notifyRadioStateChanged(boolean isRadioOn) {
        for (IRadioStateListener listener : mListeners) {
            listener.onRadioStateChange(isRadioOn);
        }
    }

    /**
     * Returns the cached CDMA dBm on CDMA phones, the cached GSM dBm on GSM phones, and -1 for any
     * other phone type.
     */
    public static int getSignalStrength() {
        RadioStateMonitor stateMonitor = RadioStateMonitor.getInstance();

        if (stateMonitor.getTelephonyManager().getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
            return stateMonitor.getCdmaSignalStrength();
        } else if (stateMonitor.getTelephonyManager().getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
            return stateMonitor.getGsmSignalStrength();
        } else {
            return -1;
        }
    }

    private TelephonyManager getTelephonyManager() {
        return mTelManager;
    }

    /**
     * Starts the monitoring.
     */
    public void startMonitoring() {

        mStateListener = new PhoneStateListener() {

            @Override
            public void onServiceStateChanged(ServiceState serviceState) {
                super.onServiceStateChanged(serviceState);

                // Any service state other than powered off, including out of service or emergency
                // only, counts as radio on.
                notifyRadioStateChanged(serviceState.getState() != ServiceState.STATE_POWER_OFF);
                DrareroLog.d("drarero.radiostatemonitor", "Radio state changed to: " + serviceState.getState());
            }

            @Override
            public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                super.onSignalStrengthsChanged(signalStrength);
                // Signal strength: 0 (-113dBm or less) to 31 (-51dBm or greater)
                // 99 or -1 – not known or not detectable
                int asu = signalStrength.getGsmSignalStrength();
                // An unknown reading leaves the previous GSM value in place instead of converting
                // 99 or -1 to dBm.
                if (asu != 99 && asu != -1) {
                    // Maps ASU to dBm as 2 × asu − 113: ASU 10 gives −93 dBm, and ASU 31 gives
                    // −51.
                    mGsmSignalStrength = (asu * 2) - 113; // Now in dbm
                }
                // The CDMA value is copied on every update, without the unknown-value filter used
                // for GSM.
                mCdmaSignalStrength = signalStrength.getCdmaDbm();

                DrareroLog.d("drarero.radiostatemonitor", "GSM Signal strength changed to: " + mGsmSignalStrength);
                DrareroLog.d("drarero.radiostatemonitor", "CDMA Signal strength changed to: " + mCdmaSignalStrength);
            }
        };

        // Listens for both signal strength and service state, but only service state changes reach
        // registered listeners; signal changes just update the cached fields.
        mTelManager.listen(mStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS
                | PhoneStateListener.LISTEN_SERVICE_STATE);
    }

    /**
     * Stops the monitoring.
     */
    public void stopMonitoring() {
        // Unregisters the listener created by the most recent startMonitoring call by passing it
        // with LISTEN_NONE.
        mTelManager.listen(mStateListener, PhoneStateListener.LISTEN_NONE);
    }

    public void registerRadioStateListener(IRadioStateListener listener) {
        mListeners.add(listener);
    }

    public void removeRadioStateListener(IRadioStateListener listener) {
        mListeners.remove(listener);
    }
}
