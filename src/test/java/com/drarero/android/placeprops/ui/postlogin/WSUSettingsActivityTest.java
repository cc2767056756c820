/*
 * Robolectric tests of WSUSettingsActivity for an account signed in through SignedInAccount. The
 * first test toggles the two switches and checks that the stored settings flip, then pairs each
 * row with the screen it starts, with the privacy-zone row needing its dialog to be confirmed
 * first. The second schedules alarms through a heartbeat, confirms the opt-out dialog and waits
 * for the screen to finish. It then checks the server's opt_status, the session flags, the stopped
 * BackgroundTaskManager service and that no alarms remain.
 */
package com.drarero.android.placeprops.ui.postlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.core.notify.OfflineAppNotifyManager;
import com.drarero.android.placeprops.core.service.BackgroundTaskManager;
import com.drarero.android.placeprops.core.service.upload.UploadManager;
import com.drarero.android.placeprops.testsupport.AppProcess;
import com.drarero.android.placeprops.ui.postlogin.heatmap.HeapMapProfileUtil;
import com.drarero.android.placeprops.ui.postlogin.heatmap.HeatMapActivity;
import com.drarero.android.placeprops.ui.prelogin.PlacePropsResearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Panel settings: the switches store their settings and each row opens its screen; opt
 * out ends the panel membership on the server and stops the background work.
 */
@RunWith(RobolectricTestRunner.class)
public class WSUSettingsActivityTest {

    @Test
    public void switchesStoreSettingsAndRowsOpenScreens() throws Exception {
        SignedInAccount.signedIn(1);
        WSUSettingsActivity activity = Robolectric.buildActivity(WSUSettingsActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // The values before the clicks are read here, so the asserts check that each click flips
        // its setting whatever the stored default is.
        boolean heatmap = HeapMapProfileUtil.getProfile().isHeatmapEnabled();
        boolean roaming = new UploadManager(activity).isUploadWhileOnRoamingActive();

        activity.findViewById(R.id.heat_map_switch).performClick();
        activity.findViewById(R.id.upload_switch).performClick();
        assertEquals(!heatmap, HeapMapProfileUtil.getProfile().isHeatmapEnabled());
        // A new UploadManager reads the stored setting again, which shows the switch persisted it
        // and did not only change the view.
        assertEquals(!roaming, new UploadManager(activity).isUploadWhileOnRoamingActive());

        int[] rows = {R.id.manage_you_payments_layout, R.id.my_account_layout, R.id.heatmap_show_layout,
                R.id.more_about_pp_plus_layout};
        Class<?>[] screens = {PaymentsActivity.class, MyAccountActivity.class, HeatMapActivity.class,
                PlacePropsResearchActivity.class};
        // rows[i] pairs with screens[i]; each click's intent is taken off the queue before the
        // next click, so a screen that started nothing would make this comparison fail.
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }

        // The privacy zone opens after its info dialog.
        activity.findViewById(R.id.privacy_zone_layout).performClick();
        assertEquals(activity.getString(R.string.privacy_zone_message_text), AppProcess.dialogMessage());
        AppProcess.confirmDialog();
        // No intent is queued until the dialog is confirmed, so taking the next intent before
        // confirmDialog would miss PrivacyZoneActivity.
        assertEquals(PrivacyZoneActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void optOutEndsMembershipAndStopsBackgroundWork() throws Exception {
        SignedInAccount account = SignedInAccount.signedIn(1);
        Context context = RuntimeEnvironment.getApplication();
        // A heartbeat has scheduled the inactivity notifications.
        new OfflineAppNotifyManager(context).onHBSended();
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Precondition: at least one alarm is scheduled before the opt-out starts.
        assertFalse(shadowOf(alarms).getScheduledAlarms().isEmpty());
        WSUSettingsActivity activity = Robolectric.buildActivity(WSUSettingsActivity.class).setup().get();

        activity.findViewById(R.id.wsu_opt_layout).performClick();
        assertEquals(activity.getString(R.string.opt_out_message_text), AppProcess.dialogMessage());
        AppProcess.confirmDialog();
        AppProcess.waitFor(activity::isFinishing);

        // serverState signs in afresh, so opt_status comes from the server, not from the app's
        // cached session.
        assertFalse(account.serverState().get("opt_status").getAsBoolean());
        assertFalse(SessionManager.getInstance().isWSUOptIn());
        // The current opt-in is cleared while the ever-opted-in flag stays true, which is what
        // later lets Settings offer to opt in again.
        assertTrue(SessionManager.getInstance().isUserEverWSUOptIn());
        // getNextStoppedService returns the first service stopped since the app process was reset,
        // so this expects BackgroundTaskManager to be the first one stopped.
        assertEquals(BackgroundTaskManager.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        // Opting out must also cancel the alarms the heartbeat set up earlier.
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }
}
