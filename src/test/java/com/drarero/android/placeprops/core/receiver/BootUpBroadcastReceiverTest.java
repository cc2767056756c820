/*
 * Signs in on a fresh process and then takes one of two paths. The first simulates a reboot by
 * starting another fresh process on the stored state and sending ACTION_BOOT_COMPLETED. The second
 * switches the GPS provider off and sends PROVIDERS_CHANGED_ACTION. Results are read from the
 * started-service intents and from notification id 1. That notification's content intent must open
 * the location source settings.
 */
package com.drarero.android.placeprops.core.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import com.drarero.android.placeprops.core.service.BackgroundTaskManager;
import com.drarero.android.placeprops.core.service.UploadService;
import com.drarero.android.placeprops.core.testing.Background;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * After a reboot the opted-in user's background controller is started again
 * and a GPS-off notice shown; turning the GPS provider off reports it in a heartbeat.
 */
@RunWith(RobolectricTestRunner.class)
public class BootUpBroadcastReceiverTest {

    @Before
    public void setUp() {
        // Signing in after the fresh process stores the login that the boot test later starts
        // from.
        Background.freshProcess();
        Background.signIn();
    }

    /**
     * The GPS notice is looked up under id 1; null means no notice is posted.
     */
    private static Notification gpsNotice() {
        return shadowOf((NotificationManager) Background.app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1);
    }

    @Test
    public void bootStartsBackgroundControllerAndShowsGpsOffNotice() {
        // GPS is turned off before the reboot, so the boot path finds it off and shows the notice.
        Background.locations().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // Discards the service starts made so far, so the list below holds only starts caused by
        // the boot broadcast.
        Background.takeStartedServices();
        // A reboot: the process starts again with what was stored.
        Background.freshProcess();

        Background.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        List<String> started = new ArrayList<String>();
        for (Intent intent : Background.takeStartedServices()) {
            started.add(intent.getComponent().getClassName());
        }
        // The list doubles as the failure message, so a miss shows which services did start.
        assertTrue(started.toString(), started.contains(BackgroundTaskManager.class.getName()));
        Notification notice = gpsNotice();
        assertNotNull(notice);
        // The saved intent behind the notice's PendingIntent must open the location source
        // settings screen.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(notice.contentIntent).getSavedIntent().getAction());
    }

    @Test
    public void gpsTurnedOffSendsGpsStatusHeartbeat() {
        Background.takeStartedServices();
        // The provider is switched off before the broadcast, so the receiver sees GPS already
        // disabled.
        Background.locations().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Background.app().sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        List<String> reasons = new ArrayList<String>();
        for (Intent intent : Background.takeStartedServices()) {
            if (UploadService.class.getName().equals(intent.getComponent().getClassName())) {
                reasons.add(intent.getStringExtra("heartbeat_reason"));
            }
        }
        // One provider change must give exactly one UploadService start, carrying the OFF reason.
        assertEquals("[GPS Radio Status - OFF]", reasons.toString());
        assertNotNull(gpsNotice());
    }
}
