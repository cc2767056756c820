/*
 * Drives the geofence flow through the Background harness. Two samples six minutes apart are fed
 * in, and the main looper is drained. The outcome is then read back from three places:
 * SimpleGeofenceStore, the GF-prefixed comment rows of locations_table, and the heartbeat_reason
 * extras of started-service intents. Three tests vary the second sample or bring a screen forward.
 * The last builds a GeofenceRemoveManager directly and checks which of its listener callbacks
 * fires within the GPS attempt window.
 */
package com.drarero.android.geofence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.os.Looper;

import com.drarero.android.geofence.api.GeofenceTransitionsIntentService;
import com.drarero.android.geofence.store.SimpleGeofenceStore;
import com.drarero.android.placeprops.core.testing.Background;
import com.drarero.android.placeprops.ui.postlogin.ConsoleActivity;
import com.drarero.android.placeprops.testsupport.AppProcess;
import com.drarero.android.placeprops.util.store.CommonSettingsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Fixes that stay within the geofence range for the geofence delay register
 * one stationary geofence; leaving it, or bringing a screen to the foreground, removes it again.
 * A stop on movement takes a GPS fix that comes within the GPS attempt.
 */
@RunWith(RobolectricTestRunner.class)
public class GeofenceManagerTest {

    /**
     * Base point of every sample. The tests offset only the latitude: 0.001 degree is about 111 m
     * and 0.05 degree about 5.5 km, so the second sample is either near the first or far from it.
     */
    private static final double LAT = 46.7298;
    private static final double LON = -117.1817;

    @Before
    public void setUp() {
        // Gives each test its own starting state; the assertions on gfRows, the store and started
        // services assume nothing is left over from an earlier test.
        Background.freshProcessSignedInWithBackgroundTasks();
    }

    /**
     * Feeds one sample at the base point at time 0 and one at the given point 6 minutes (360000
     * ms) later. It then drains the main looper so that whatever the samples posted has run before
     * the caller asserts.
     */
    private static void sampleTwiceSixMinutesApart(double lat2, double lon2) {
        Background.sample(LAT, LON, 0);
        Background.sample(lat2, lon2, Duration.ofMinutes(6).toMillis());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Joins every GF-prefixed comment with commas through SQLite's group_concat and returns the
     * single result cell. With no matching rows group_concat yields NULL, and
     * movingFixesRegisterNoGeofence expects that as null.
     */
    private static String gfRows() {
        return Background.query("SELECT group_concat(locations_gps_data_comment) FROM locations_table"
                + " WHERE locations_gps_data_comment LIKE 'GF %'").get(0);
    }

    /**
     * Keeps only the heartbeat_reason extras of the started-service intents; intents without that
     * extra are skipped, so other service starts do not show up in the list.
     */
    private static List<String> heartbeatReasons() {
        List<String> reasons = new ArrayList<String>();
        for (Intent intent : Background.takeStartedServices()) {
            if (intent.hasExtra("heartbeat_reason")) {
                reasons.add(intent.getStringExtra("heartbeat_reason"));
            }
        }
        return reasons;
    }

    @Test
    public void stationaryFixesRegisterGeofenceAndLeavingRemovesIt() {
        // Second sample about 111 m away, near enough to count as stationary, so one geofence is
        // stored and one start row written.
        sampleTwiceSixMinutesApart(LAT + 0.001, LON);

        assertNotNull(new SimpleGeofenceStore(Background.app()).getGeofence("geofence_id"));
        assertEquals("GF Start - GPS", gfRows());
        // Registering the geofence is also expected to ask for the off-duty heartbeat.
        assertTrue(heartbeatReasons().contains("Application is off duty"));

        // The geofence sees the device inside, then outside: the transition goes to
        // GeofenceTransitionsIntentService, and the next fixes give the stop location.
        Background.locations().simulateLocation(Background.gpsFix(LAT + 0.001, LON, 8f));
        Background.locations().simulateLocation(Background.gpsFix(LAT + 0.05, LON, 8f));
        shadowOf(Looper.getMainLooper()).idle();
        // The exit reaches the app as a started-service intent. Its target class is checked, and
        // then the test runs that service itself with the captured intent.
        Intent transition = shadowOf(Background.app()).getNextStartedService();
        assertEquals(GeofenceTransitionsIntentService.class.getName(), transition.getComponent().getClassName());
        Background.start(GeofenceTransitionsIntentService.class, transition);
        // Removal happens asynchronously. Each poll feeds another far fix and advances the main
        // looper by one second, and polling stops once the store no longer holds geofence_id.
        AppProcess.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Background.locations().simulateLocation(Background.gpsFix(LAT + 0.05, LON, 8f));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                return new SimpleGeofenceStore(Background.app()).getGeofence("geofence_id") == null;
            }
        });

        // The stop row joins the start row in _id order, marked GPLS rather than GPS, and the
        // on-duty heartbeat follows the removal.
        assertEquals("GF Start - GPS,GF Stop - GPLS", gfRows());
        assertTrue(heartbeatReasons().contains("Application is on duty"));
    }

    @Test
    public void resumedScreenRemovesGeofenceAndCloseBroadcastFinishesIt() {
        sampleTwiceSixMinutesApart(LAT + 0.001, LON);

        // Taking ConsoleActivity through setup to the resumed state is what removes the geofence;
        // the stop row then carries the foreground reason instead of a location source.
        ConsoleActivity screen = Robolectric.buildActivity(ConsoleActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(new SimpleGeofenceStore(Background.app()).getGeofence("geofence_id"));
        assertEquals("GF Start - GPS,GF Stop - Application is in Foreground", gfRows());

        // The close broadcast is expected to finish the open screen; isFinishing is read only
        // after the looper has delivered it.
        Background.app().sendBroadcast(new Intent("action_close_activity"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void movingFixesRegisterNoGeofence() {
        // With the samples about 5.5 km apart the device counts as moving, so neither a geofence
        // nor any GF row is written.
        sampleTwiceSixMinutesApart(LAT + 0.05, LON);

        assertNull(new SimpleGeofenceStore(Background.app()).getGeofence("geofence_id"));
        assertNull(gfRows());
    }

    @Test
    public void movementStopTakesTheGpsFixFromWithinTheAttempt() {
        // A 4000 ms attempt window; the fix below is delivered 500 ms into it.
        new CommonSettingsStore(Background.app()).setGpsAttemptDuration(4000L);
        GeofenceRemoveManager manager = new GeofenceRemoveManager(Background.app(),
                new GeofenceManager(Background.app()));
        final List<String> reported = new ArrayList<String>();
        // Each callback records which path delivered a location. The final list therefore shows
        // both which path ran and how many times.
        manager.setup(new GeofenceRemoveManager.IGFRemoveLocationListener() {
            @Override
            public void onGPSLocation(Location location) {
                reported.add("GPS " + location.getLatitude());
            }

            @Override
            public void onGPLSLocation(Location location) {
                reported.add("GPLS");
            }

            @Override
            public void onLastLocation(Location location) {
                reported.add("Last");
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Background.locations().simulateLocation(Background.gpsFix(45.5231, -122.6765, 8f));
        // The requester takes its fixes on its own sampling thread.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            // Idles only the live loopers of that named thread, so the simulated fix is dispatched
            // to the requester before main-looper time moves on.
            if ("Sampling Callback Thread".equals(looper.getThread().getName()) && looper.getThread().isAlive()) {
                shadowOf(looper).idle();
            }
        }
        // Running the main looper through the whole attempt duration gives any GPLS or
        // last-location fallback its chance to fire; the single GPS entry shows none did.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(manager.getAttemptDuration()));

        assertEquals("[GPS 45.5231]", reported.toString());
    }
}
