/*
 * Switches the fused location provider in or out of mock mode when the app configuration allows
 * mocking, taking the on/off choice from a persisted mock-state store. The class has only a
 * private constructor and static methods, so it is used without an instance.
 */
package com.drarero.android.geofence.gls;

import android.content.Context;
import android.os.RemoteException;

import com.drarero.android.geofence.store.MockStateStore;
import com.drarero.android.geofence.util.GFLog;
import com.drarero.android.placeprops.util.config.AppConfig;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

public class GPLSMocker {
    static private final String TAG = GPLSMocker.class.getSimpleName();


    private GPLSMocker(){
    }

    /**
     * Does nothing when mock mode is off in the app config. Otherwise the three caught failures
     * are logged and swallowed, so the caller gets no signal that the switch did not happen.
     */
    public static final void setupMock(GoogleApiClient mApiClient, Context context) {
        boolean isMockModeEnabled = AppConfig.getInstance().getAppConfig().isMockModeEnabled();
        if (isMockModeEnabled) {
            MockStateStore mockStore = new MockStateStore(context);

            try {
                boolean isMockState = mockStore.isMockEnabled();
                setupMockState(mApiClient, isMockState);

            } catch (SecurityException sEx) {
                GFLog.e(TAG, "Not enabled 'allow mock locations' settings." + "Exception:" + sEx);
                // A SecurityException means the device refused mock locations, so the stored flag
                // is reset to off.
                mockStore.setMockState(false);

            } catch (RemoteException re) {
                GFLog.e(TAG, re);

            } catch (IllegalStateException ie) {
                GFLog.e(TAG, ie);
            }

        }
    }

    private static final void setupMockState(GoogleApiClient mApiClient, boolean isMockState) throws RemoteException, IllegalStateException {
        // A null client is skipped silently, leaving the provider's mock mode as it was.
        if (null != mApiClient) {
            LocationServices.FusedLocationApi.setMockMode(mApiClient, isMockState);
        }

    }


}
