/*
 * Fires the GpsSamplingService alarm through the Background harness and runs the started services.
 * It then feeds GNSS status and location fixes and drains the main looper. Results are read back
 * with SQL from locations_table and satellite_table. The cases are a normal fix, no fix within the
 * attempt duration, the GPS provider off, and two attempts in one pass.
 */
package com.drarero.android.geofence.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.location.GnssStatus;
import android.location.LocationManager;
import android.os.Looper;

import com.drarero.android.geofence.sampling.SamplingSettings;
import com.drarero.android.placeprops.core.testing.Background;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

/**
 * The sampling alarm runs GpsSamplingService, whose GPS fix (or the lack of one)
 * ends up as a locations_table row through SamplingResultsHandler and DataCache.
 */
@RunWith(RobolectricTestRunner.class)
public class GpsSamplingServiceTest {

    @Before
    public void setUp() {
        Background.freshProcessSignedInWithBackgroundTasks();
    }

    @Test
    public void sampledFixIsStoredAsLocationRow() {
        // Read before firing, so the re-armed alarm can be compared with it. getInterval is
        // multiplied by 1000, so it is in seconds: an interval of 300 would put the next trigger
        // 300000 ms later.
        long firstTrigger = Background.alarmFor(GpsSamplingService.class).triggerAtTime;
        Background.fireAlarm(GpsSamplingService.class);
        Background.runStartedServices();
        // The pass re-arms the sampling alarm one interval later.
        assertEquals(firstTrigger + new SamplingSettings().getInterval() * 1000L,
                Background.alarmFor(GpsSamplingService.class).triggerAtTime);
        // One GPS satellite, flagged as used in the fix, is reported before the fix, and one
        // satellite_table row is expected for it.
        Background.locations().simulateGnssStatus(new GnssStatus.Builder()
                .addSatellite(GnssStatus.CONSTELLATION_GPS, 12, 31f, 40f, 90f, true, true, true,
                        false, 0f, false, 0f)
                .build());
        Background.locations().simulateLocation(Background.gpsFix(46.7298, -117.1817, 8f));
        shadowOf(Looper.getMainLooper()).idle();

        // The row joins latitude, longitude and the fail flag with '|'; 0 marks a pass that got
        // its fix.
        assertEquals(Arrays.asList("46.7298|-117.1817|0"), Background.query(
                "SELECT locations_latitude || '|' || locations_longitude || '|' || locations_fail FROM locations_table"));
        assertEquals(Arrays.asList("1"), Background.query("SELECT COUNT(*) FROM satellite_table"));
    }

    @Test
    public void samplingWithoutFixStoresFailRow() {
        Background.fireAlarm(GpsSamplingService.class);
        Background.runStartedServices();
        // Advancing the main looper past the whole attempt duration without any fix lets the
        // attempt time out. That leaves one row with fail set to 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(new SamplingSettings().getAttemptDuration()));

        assertEquals(Arrays.asList("1"), Background.query("SELECT locations_fail FROM locations_table"));
    }

    @Test
    public void samplingWithGpsOffStoresNoRow() {
        // With the GPS provider disabled the pass stores nothing, not even a fail row.
        Background.locations().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Background.fireAlarm(GpsSamplingService.class);
        Background.runStartedServices();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("0"), Background.query("SELECT COUNT(*) FROM locations_table"));
    }

    @Test
    public void severalAttemptsKeepMostAccurateFix() {
        // The sampling settings of the configuration screen: two GPS attempts per pass.
        SamplingSettings settings = new SamplingSettings();
        settings.changeState(true);
        settings.storeAttemptsCount(2);

        Background.fireAlarm(GpsSamplingService.class);
        Background.runStartedServices();
        // The fixes differ in latitude and accuracy radius, 40 m and then 5 m, so the rows show
        // which one was kept.
        Background.locations().simulateLocation(Background.gpsFix(46.7001, -117.1817, 40f));
        Background.locations().simulateLocation(Background.gpsFix(46.7002, -117.1817, 5f));
        shadowOf(Looper.getMainLooper()).idle();

        // Expected rows in _id order: one per attempt, labelled gps1 and gps2, with the more
        // accurate one marked selected. A last row follows that holds the selected latitude and no
        // comment.
        assertEquals(Arrays.asList("46.7001|gps1", "46.7002|gps2 - selected", "46.7002|"), Background.query(
                "SELECT locations_latitude || '|' || ifnull(locations_gps_data_comment, '') FROM locations_table ORDER BY _id"));
    }
}
