package com.drarero.android.placeprops.ui.geonotes.misc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.drarero.android.placeprops.ui.geonotes.interfaces.IGeonotesLoader;
import com.drarero.android.placeprops.utils.DrareroLog;
import com.drarero.android.placeprops.utils.DeviceStatusHelper;

/**
 * Monitors network state and loads geonotes only if geonotes weren't already downloaded
 *
 */
public class NetworkStateReceiver {

    /**
     * Broadcast action for Wi-Fi network state changes, which carries NetworkInfo in
     * WifiManager.EXTRA_NETWORK_INFO.
     */
    private final static String WIFI_STATE_CHANGE_ACTION = "android.net.wifi.STATE_CHANGE";

    private Context mContext;
    private boolean mIsSetNetworkReceiver;
    private boolean mIsInternetConnectionAvailable;
    private IGeonotesLoader mGeonotesLoader;
    private BroadcastReceiver mInternetConnectivityBroadcastReceiver;

    /**
     * Constructor
     */
    public NetworkStateReceiver(Context context, IGeonotesLoader geonotesLoader) {
        this.mContext = context;
        this.mGeonotesLoader = geonotesLoader;
        mInternetConnectivityBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                handleAction(intent);
            }
        };
    }

    /**
     * Initializes network state receiver
     */
    public void onResume() {
        // Registration is guarded by a flag, so repeated onResume calls register the receiver only
        // once.
        setupNetworkStateReceiver();
        //keep current network state at the initialization point
        mIsInternetConnectionAvailable = DeviceStatusHelper.isInternetConnectionEstablished();
    }

    /**
     * Removes previously registered network state receiver
     */
    public void onPause() {
        // The flag guard matters because unregisterReceiver throws IllegalArgumentException for a
        // receiver that is not registered.
        removeNetworkStateReceiver();
    }

    /**
     * Handles network state change
     * @param intent Action data
     */
    private void handleAction(Intent intent) {
        //flag determines are geonotes already synchronized
        boolean areGeonotesAlreadySynchronized = false;
        //get geonotes only if they weren't get early
        if (shouldGetGeonotes()) {
            if (WIFI_STATE_CHANGE_ACTION.equals(intent.getAction())) {
                final NetworkInfo networkInfo = 
                    (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // A Wi-Fi broadcast without NetworkInfo is ignored entirely, including the
                // active-network check below.
                if (networkInfo == null) {
                    return;
                }
                final NetworkInfo.State state = networkInfo.getState();
                final boolean isConnected = state.equals(NetworkInfo.State.CONNECTED);
                if (isConnected) {
                    // Wi-Fi connected: load and stop, so one broadcast never starts two requests.
                    mGeonotesLoader.getGeonotes(true);
                    return;
                }
            }

            // Other broadcasts, and Wi-Fi states that are not connected, fall through to the
            // active network. Only Wi-Fi or mobile networks start a load.
            final ConnectivityManager cm = (ConnectivityManager) 
                mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null) {
                if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                    if (!areGeonotesAlreadySynchronized) {
                        mGeonotesLoader.getGeonotes(true);
                    }
                } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                    if (!areGeonotesAlreadySynchronized) {
                        mGeonotesLoader.getGeonotes(true);
                    }
                }
            }
        }
    }

    /**
     * Determines should be geonotes loaded from server or not
     * @return true if geonotes should be loaded from server
     */
    private boolean shouldGetGeonotes() {
        // Loads only when nothing is synchronized yet and there was no connection at onResume.
        // Once getGeonotes sets the flag, further broadcasts are ignored until the next resume.
        return !mGeonotesLoader.isSynchronized() && !isNetworkConnectionAvailable();
    }

    /**
     * Returns either device connected to the internet or not
     */
    private boolean isNetworkConnectionAvailable() {
        return mIsInternetConnectionAvailable;
    }
    
    /**
     * Registers receiver for connection state changing
     */
    private void setupNetworkStateReceiver() {
        if (!mIsSetNetworkReceiver) {
            IntentFilter internetConnectivityIntentFilter = 
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            internetConnectivityIntentFilter.addAction(WIFI_STATE_CHANGE_ACTION);
            mContext.registerReceiver(mInternetConnectivityBroadcastReceiver, 
                    internetConnectivityIntentFilter);
            mIsSetNetworkReceiver = true;
            DrareroLog.d(this, "setup network state receiver");
        }
    }

    /**
     * Removes receiver for connection state changing
     */
    private void removeNetworkStateReceiver() {
        if (mIsSetNetworkReceiver) {
            mContext.unregisterReceiver(mInternetConnectivityBroadcastReceiver);
            mIsSetNetworkReceiver = false;
            DrareroLog.d(this, "removed network state receiver");
        }
    }
}
