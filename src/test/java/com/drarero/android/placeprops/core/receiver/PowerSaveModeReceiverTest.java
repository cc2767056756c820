/*
 * Toggles power save through the shadow PowerManager, sends ACTION_POWER_SAVE_MODE_CHANGED and
 * drains the main looper so the receivers run. The first test follows the notice from posting,
 * through its content and delete intents, to its removal. The second checks that the signed-in
 * profile's GPS sampling interval doubles and then returns.
 */
package com.drarero.android.placeprops.core.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.core.data.settings.IProfile;
import com.drarero.android.placeprops.core.notify.PowerSaveModeNotifyManager;
import com.drarero.android.placeprops.core.testing.Background;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * Power save mode on posts a notice that leads to the battery saver settings; dismissing it
 * asks for the "Popup Shown" heartbeat (not the scheduled one); power save mode off removes it.
 */
@RunWith(RobolectricTestRunner.class)
public class PowerSaveModeReceiverTest {

    @Before
    public void setUp() {
        Background.freshProcessSignedInWithBackgroundTasks();
    }

    /**
     * The flag is set before the broadcast, so whatever handles it reads the new mode.
     */
    private static void powerSave(boolean on) {
        shadowOf((PowerManager) Background.app().getSystemService(Context.POWER_SERVICE)).setIsPowerSaveMode(on);
        Background.app().sendBroadcast(new Intent(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void powerSaveNoticeLeadsToSettingsAndDismissSendsHeartbeat() throws Exception {
        ShadowNotificationManager notifications = shadowOf(
                (NotificationManager) Background.app().getSystemService(Context.NOTIFICATION_SERVICE));
        powerSave(true);

        Notification notice = notifications.getNotification(PowerSaveModeNotifyManager.POWER_SAVE_MODE_NOTIFICATION_ID);
        // The content intent targets the system battery saver settings activity by its class name.
        assertEquals("com.android.settings.Settings$BatterySaverSettingsActivity",
                shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());
        // Discards earlier service starts, so get(0) below is the start caused by the dismissal.
        Background.takeStartedServices();
        // Sending the delete intent is what dismissing the notice does.
        notice.deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Turn Off Power Save Mode Popup Shown",
                Background.takeStartedServices().get(0).getStringExtra("heartbeat_reason"));

        powerSave(false);
        // Turning power save off removes the notice under the same id.
        assertNull(notifications.getNotification(PowerSaveModeNotifyManager.POWER_SAVE_MODE_NOTIFICATION_ID));
    }

    /** The running background controller doubles the sampling interval in power save, and resets it after. */
    @Test
    public void powerSaveLengthensTheSamplingInterval() {
        // The profile is read once and queried again after each change, so this same object must
        // reflect the updates.
        IProfile profile = SessionManager.getInstance().getRespondent().getProfile();
        int interval = profile.getGpsSamplingInterval();

        powerSave(true);
        // An interval of 60 would become 120 in power save and go back to 60 once it ends, not be
        // doubled twice.
        assertEquals(interval * 2, profile.getGpsSamplingInterval());
        powerSave(false);
        assertEquals(interval, profile.getGpsSamplingInterval());
    }
}
