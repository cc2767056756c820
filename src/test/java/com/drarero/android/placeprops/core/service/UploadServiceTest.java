/*
 * Fires the heartbeat alarm and follows UploadService through to the server and the local
 * database. Each test starts with a signed-in user, a started BackgroundTaskManager and an empty
 * start queue. A successful heartbeat replaces the session id, stores profile 1 with a 300 s
 * interval and uploads the sampled GPS rows, which empties locations_table. While roaming, no
 * heartbeat goes out until uploading while roaming is enabled in UploadManager.
 */
package com.drarero.android.placeprops.core.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.os.Looper;

import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.core.service.upload.UploadManager;
import com.drarero.android.placeprops.core.testing.Background;
import com.drarero.android.placeprops.testsupport.Backend;
import com.drarero.android.placeprops.testsupport.AppProcess;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * The heartbeat alarm runs UploadService, HBUploader posts the heartbeat and applies
 * the answer's session and profile, then CollectedDataUploader sends the sampled GPS rows.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadServiceTest {

    /**
     * The address of the account signIn registered, used to ask the server how many GPS points it
     * stored for this user.
     */
    private String mEmail;

    @Before
    public void setUp() {
        Background.freshProcess();
        mEmail = Background.signIn();
        Background.start(BackgroundTaskManager.class,
                new Intent(Background.app(), BackgroundTaskManager.class));
        // Drains the "Initial status" heartbeat so only the alarm-driven heartbeat runs in the
        // tests.
        Background.takeStartedServices();
    }

    /**
     * SQLite's group_concat joins the rows as "profile_no|interval" separated by commas, and gives
     * NULL when the table has no rows.
     */
    private static String profileRow() {
        return Background.query("SELECT group_concat(profile_no || '|' || gps_sampling_interval) FROM profiles_table").get(0);
    }

    @Test
    public void scheduledHeartbeatAppliesSessionAndProfileAndUploadsSamples() {
        // One fix is sampled so that locations_table holds exactly one row to upload.
        Background.sample(46.7298, -117.1817, 0);
        // Captured before the heartbeat so the session the answer brings can be told apart from
        // it.
        final String session = SessionManager.getInstance().getSessionId();

        Background.fireAlarm(UploadService.class);
        Background.runStartedServices();
        // The upload runs off the main thread, so wait until the server counts the one point and
        // the local row has been deleted.
        AppProcess.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Backend.server().getGpsPointCount(mEmail) == 1
                        && Background.query("SELECT COUNT(*) FROM locations_table").get(0).equals("0");
            }
        });

        assertNotEquals(session, SessionManager.getInstance().getSessionId());
        // The profile row stored from the heartbeat answer, in profileRow's "no|interval" form.
        assertTrue(profileRow().contains("1|300"));
        assertEquals(1, SessionManager.getInstance().getRespondent().getProfile().getProfileNo());
    }

    @Test
    public void noHeartbeatWhileRoamingUnlessAllowed() throws Exception {
        // Roaming is set on the telephony shadow, and the connectivity broadcast then lets the
        // app's receiver read the change.
        shadowOf((TelephonyManager) Background.app().getSystemService(Context.TELEPHONY_SERVICE))
                .setIsNetworkRoaming(true);
        Background.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        String session = SessionManager.getInstance().getSessionId();

        Background.fireAlarm(UploadService.class);
        Background.runStartedServices();
        // There is nothing to poll for when no heartbeat should go out, so the test waits a fixed
        // second and then runs the main looper.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(session, SessionManager.getInstance().getSessionId());
        // A null row means the profiles table is still empty.
        assertTrue(profileRow() == null || !profileRow().contains("1|300"));

        // Allowed in the settings: the heartbeat goes out while roaming.
        new UploadManager(Background.app()).setUploadingWhileOnRoaming(true);
        Background.fireAlarm(UploadService.class);
        // runOnly leaves any other queued services waiting instead of running them.
        Background.runOnly(UploadService.class);
        AppProcess.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return profileRow().contains("1|300");
            }
        });
    }
}
