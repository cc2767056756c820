/*
 * Starts BackgroundTaskManager for a signed-in user and checks what it sets up: the duty,
 * GPS-report and sampling alarms, the battery receiver, the geofence library manager and the first
 * heartbeat it queues. A second test fires the GPS-status alarm with the GPS provider enabled and
 * reads the reason of the heartbeat it queues.
 */
package com.drarero.android.placeprops.core.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.LocationManager;

import com.drarero.android.geofence.service.GpsSamplingService;
import com.drarero.android.placeprops.core.testing.Background;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The background controller started as sign-in/opt-in starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTaskManagerTest {

    @Before
    public void setUp() {
        // signIn is used without freshProcessSignedInWithBackgroundTasks so each test starts
        // BackgroundTaskManager itself and can see what that start queues.
        Background.freshProcess();
        Background.signIn();
    }

    @Test
    public void startSchedulesDutyAndReportAlarmsAndWiresTheLibrary() {
        BackgroundTaskManager manager = Background.start(BackgroundTaskManager.class,
                new Intent(Background.app(), BackgroundTaskManager.class));

        assertTrue(manager.isStarted());
        assertTrue(manager.getGFLibraryManager().isStarted());
        assertNotNull(Background.alarmFor(SamplingDutyStartService.class));
        assertNotNull(Background.alarmFor(SamplingDutyStopService.class));
        assertNotNull(Background.alarmFor(ReportGPSStatusService.class));
        assertNotNull(Background.alarmFor(GpsSamplingService.class));
        // The battery receiver is registered at run time, so it appears on the application shadow
        // rather than in the manifest.
        assertTrue(shadowOf(Background.app()).hasReceiverForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)));
        // signIn already drained its own heartbeat, so the first queued start here is the one
        // BackgroundTaskManager asked for.
        List<Intent> started = Background.takeStartedServices();
        assertEquals(UploadService.class.getName(), started.get(0).getComponent().getClassName());
        assertEquals("Initial status", started.get(0).getStringExtra("heartbeat_reason"));
    }

    /** The daily GPS-status alarm reports the GPS radio state in a heartbeat. */
    @Test
    public void dailyGpsStatusAlarmReportsTheGpsRadioState() {
        Background.start(BackgroundTaskManager.class, new Intent(Background.app(), BackgroundTaskManager.class));
        // Drops the "Initial status" heartbeat so the next list holds only what the GPS alarm
        // causes.
        Background.takeStartedServices();
        // With GPS enabled the reported reason must end in "ON".
        Background.locations().setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        Background.fireAlarm(ReportGPSStatusService.class);
        Background.runOnly(ReportGPSStatusService.class);

        List<Intent> started = Background.takeStartedServices();
        assertEquals(UploadService.class.getName(), started.get(0).getComponent().getClassName());
        assertEquals("GPS Radio Status - ON", started.get(0).getStringExtra("heartbeat_reason"));
    }
}
