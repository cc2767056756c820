package com.drarero.android.placeprops.ui.prelogin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.drarero.android.placeprops.testsupport.AppProcess;
import com.drarero.android.placeprops.testsupport.BackendForm;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * Test helper of the sign-in and registration tests: an account made on the replacement backend,
 * the services the app started and the device's location.
 */
public final class Prelogin {

    private Prelogin() {
    }

    /** Creates an account on the backend (POST signup with an invite code). */
    public static void createAccount(String email, String password) throws Exception {
        BackendForm.post("signup", "email_address", email, "password", password, "invite_code", "00000",
                "zip_code", "10001", "payment_option_id", "2");
    }

    /** Whether the app has started the service (takes the started services off the list). */
    public static boolean serviceStarted(Class<?> service) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (service.getName().equals(intent.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    /** Gives the device a location fix, as the location providers would. */
    public static void setDeviceLocation(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(20);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        ShadowLocationManager locations = shadowOf(
                (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        // The screens' location clients register from their own threads: the fix goes out once
        // someone listens.
        AppProcess.becomesTrue(() -> !locations.getLocationRequests(LocationManager.PASSIVE_PROVIDER).isEmpty());
        locations.simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
