package com.drarero.android.placeprops.ui.prelogin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.drarero.android.placeprops.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * Test helper of the sign-in and registration tests: bounded waits for the app's tasks, the
 * latest dialog's message and an account made on the replacement backend.
 */
public final class Prelogin {

    private Prelogin() {
    }

    /** Runs the main looper until the condition holds, at most 10 s; false on time-out. */
    public static boolean await(BooleanSupplier condition) {
        long end = System.nanoTime() + 10_000_000_000L;
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** The message of the latest showing dialog of the app's dialog layout, or null. */
    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView message = (TextView) dialog.findViewById(R.id.detailMessage);
        return message == null ? null : message.getText().toString();
    }

    /** Creates an account on the backend (POST signup with an invite code). */
    public static void createAccount(String email, String password) throws Exception {
        post("signup", "email_address", email, "password", password, "invite_code", "00000", "zip_code", "10001",
                "payment_option_id", "2");
    }

    /** POSTs the form fields (name, value, ...) to the backend; returns the body, fails unless 2xx. */
    public static String post(String path, String... fields) throws Exception {
        return call("POST", path, fields);
    }

    /** Sends the form fields (name, value, ...) to the backend; returns the body, fails unless 2xx. */
    public static String call(String method, String path, String... fields) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("placeprops.base_url") + path)
                .openConnection();
        c.setRequestMethod(method);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        if (c.getResponseCode() / 100 != 2) {
            throw new IllegalStateException(path + " " + c.getResponseCode());
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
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

    /** Clicks the positive button of the latest dialog. */
    public static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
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
        await(() -> !locations.getLocationRequests(LocationManager.PASSIVE_PROVIDER).isEmpty());
        locations.simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
