/*
 * Robolectric tests of the privacy-zone screen and of UserSettingsUpdater, each on an account from
 * SignedInAccount.signedIn(1). Saving moves the map camera to a point and checks that the server's
 * state holds that latitude and longitude. A settings save after the server's password changed is
 * expected to report failure, leave the server's zone at 0 and start exactly one
 * WelcomeBackActivity. Deleting a zone set on the server beforehand zeroes it and broadcasts a
 * duty state of true. The UploadService intent that follows is then run by hand to produce the
 * "Outside private zone" heartbeat.
 */
package com.drarero.android.placeprops.ui.postlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.core.UserSettingsUpdater;
import com.drarero.android.placeprops.core.service.UploadService;
import com.drarero.android.placeprops.testsupport.AppProcess;
import com.drarero.android.placeprops.testsupport.Backend;
import com.drarero.android.placeprops.ui.prelogin.WelcomeBackActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Privacy zone: Save sends the map centre as the zone to the server; Delete (branch)
 * sends 0,0, then the "Outside private zone" heartbeat and the duty-state broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyZoneActivityTest {

    @Test
    public void saveSendsMapCentreAsZone() throws Exception {
        SignedInAccount account = SignedInAccount.signedIn(1);
        PrivacyZoneActivity activity = Robolectric.buildActivity(PrivacyZoneActivity.class).setup().get();
        GoogleMap map = ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();

        // The map centre after this move is the zone that Save is expected to send, compared below
        // within 1e-6 degrees.
        map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(46.7298, -117.1817)));
        AppProcess.waitFor(() -> true);
        activity.findViewById(R.id.save_button).performClick();
        AppProcess.waitFor(() -> activity.getString(R.string.zone_saved).equals(ShadowToast.getTextOfLatestToast()));

        JsonObject zone = account.serverState();
        assertEquals(46.7298, zone.get("latitude").getAsDouble(), 1e-6);
        assertEquals(-117.1817, zone.get("longitude").getAsDouble(), 1e-6);
    }

    /**
     * From the zone's save (UserSettingsUpdater): after the password changed on the server,
     * the 401 whose credentials changed reports the save as failed and opens one welcome-back screen.
     */
    @Test
    public void settingsSaveAfterPasswordChangedOnServerFails() throws Exception {
        SignedInAccount account = SignedInAccount.signedIn(1);
        Backend.server().changePassword(account.email, "changed12");
        // The zone is set only in the session, so the server's latitude stays 0 unless the update
        // gets through.
        SessionManager.getInstance().getRespondent().setPrivateZoneLatitude(46.7298);
        SessionManager.getInstance().getRespondent().setPrivateZoneLongitude(-117.1817);
        // Stays null until a listener callback runs, so the wait below can tell "no answer yet"
        // apart from a failure.
        AtomicReference<Boolean> saved = new AtomicReference<>();
        UserSettingsUpdater updater = new UserSettingsUpdater(RuntimeEnvironment.getApplication(), null);
        updater.setUserSettingsUpdaterListener(new UserSettingsUpdater.IUserSettingsUpdaterListener() {
            @Override
            public void onSettingsUpdatedSuccess() {
                saved.set(true);
            }

            @Override
            public void onSettingsUpdatedFailed() {
                saved.set(false);
            }
        });

        updater.execute();
        AppProcess.waitFor(() -> saved.get() != null);

        assertFalse(saved.get());
        // Signing in with the new password reads the server's state; a latitude of 0 shows the
        // zone was not stored.
        JsonObject zone = SignedInAccount.post("signin", "email_address", account.email, "password", "changed12");
        assertEquals(0, zone.get("latitude").getAsDouble(), 0);
        Intent welcome = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WelcomeBackActivity.class.getName(), welcome.getComponent().getClassName());
        // No second started activity, so only one welcome-back screen was opened.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void deleteClearsZoneAndSendsHeartbeat() throws Exception {
        SignedInAccount account = SignedInAccount.signedIn(1);
        // Puts a zone on the server first, so the delete has a zone to clear.
        SignedInAccount.post("settings", "session_id", account.serverState().get("session_id").getAsString(),
                "id", String.valueOf(account.id), "lat", "46.7298", "lon", "-117.1817");
        AtomicBoolean onDuty = new AtomicBoolean();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Keeps the duty_state extra of the latest broadcast, or false if the extra is
                // missing.
                onDuty.set(intent.getBooleanExtra("duty_state", false));
            }
        }, new IntentFilter("com.drarero.android.placeprops.core.BackgroundAction.CHANGE_DUTY_STATE"));
        PrivacyZoneActivity activity = Robolectric.buildActivity(PrivacyZoneActivity.class).setup().get();
        SignedInAccount.startedServices();

        activity.findViewById(R.id.delete_zone_button).performClick();
        AppProcess.waitFor(() -> activity.getString(R.string.zone_deleted).equals(ShadowToast.getTextOfLatestToast()));

        JsonObject zone = account.serverState();
        assertEquals(0, zone.get("latitude").getAsDouble(), 0);
        assertEquals(0, zone.get("longitude").getAsDouble(), 0);
        assertTrue(onDuty.get());
        Intent heartbeat = null;
        Intent intent;
        // Drains every started service intent, keeping the last one aimed at UploadService.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (UploadService.class.getName().equals(intent.getComponent().getClassName())) {
                heartbeat = intent;
            }
        }
        // Robolectric only records started services, so the heartbeat upload is driven by building
        // UploadService with the captured intent.
        Robolectric.buildService(UploadService.class, heartbeat).create().startCommand(0, 1);
        AppProcess.waitFor(() -> "Outside private zone".equals(lastHeartbeatMessage(account)));
    }

    private static String lastHeartbeatMessage(SignedInAccount account) {
        try {
            // Exceptions from lastHeartbeat are rethrown wrapped in IllegalStateException, so the
            // call can sit in the wait's condition lambda.
            return account.lastHeartbeat().get("message");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
