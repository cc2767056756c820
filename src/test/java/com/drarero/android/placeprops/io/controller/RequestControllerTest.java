/*
 * Checks the per-minute request limit on heartbeats. Setup starts a signed-in process, fires the
 * upload alarm and runs UploadService once, then waits until the respondent's profile number reads
 * 1, which the test takes as the sign that the first heartbeat's settings were applied. The test
 * then starts eleven normal-priority heartbeats of one request type. It scans the started services
 * for a HIGH priority heartbeat, checks that heartbeat's reason text, and finally asks the app's
 * request controller to run that type's request, expecting the blocked callback.
 */
package com.drarero.android.placeprops.io.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.drarero.android.placeprops.PlacePropsApplication;
import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.core.service.UploadService;
import com.drarero.android.placeprops.core.service.upload.HBPriority;
import com.drarero.android.placeprops.core.task.UploadTask;
import com.drarero.android.placeprops.core.testing.Background;
import com.drarero.android.placeprops.testsupport.AppProcess;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * With the server's limit of 10 requests a minute, the 10th heartbeat of one type blocks
 * that type and asks for a HIGH priority heartbeat that tells the server.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestControllerTest {

    @Before
    public void setUp() {
        Background.freshProcessSignedInWithBackgroundTasks();
        // The first heartbeat brings the server's settings (max_requests_per_minute 10).
        Background.fireAlarm(UploadService.class);
        // Only UploadService runs here, so the first heartbeat goes out without the other
        // background tasks.
        Background.runOnly(UploadService.class);
        AppProcess.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait holds until this reads 1; if the settings answer never arrives, waitFor
                // fails with "timed out" after about 10 s.
                return SessionManager.getInstance().getRespondent().getProfile().getProfileNo() == 1;
            }
        });
        Background.takeStartedServices();
    }

    @Test
    public void exceedingMinuteLimitBlocksAndSendsHighHeartbeat() {
        // Eleven heartbeats is one more than the limit of 10 from the server settings.
        for (int i = 0; i < 11; i++) {
            Background.start(UploadService.class, UploadTask.getUploadIntent(Background.app(),
                    "Privacy zone test", HBPriority.NORMAL, null));
        }
        // A one-element array lets the anonymous Callable hand the found intent back to the test
        // method.
        final Intent[] high = new Intent[1];
        AppProcess.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent intent;
                // Each pass of waitFor first idles the main looper and then drains the
                // started-service queue, so heartbeats started later are seen on later passes. The
                // loop stops at the first HIGH intent or when the queue is empty.
                while (high[0] == null && (intent = shadowOf(Background.app()).getNextStartedService()) != null) {
                    // The default of -1 is returned for intents that carry no priority extra.
                    if (intent.getIntExtra("heartbeat_priority", -1) == HBPriority.HIGH.get()) {
                        high[0] = intent;
                    }
                }
                return high[0] != null;
            }
        });

        // The regex removes everything from the first space followed by a digit, so the time after
        // "at:" is dropped. For example, a reason ending in "exceeded at: 1234" becomes "exceeded
        // at:". The request type contains no such space and digit, so it survives intact.
        assertEquals("max_requests_per_minute for request type: Privacy zone test exceeded at:",
                high[0].getStringExtra("heartbeat_reason").replaceFirst(" \\d.*$", ""));
        final boolean[] blocked = new boolean[1];
        // The key is "SendHeartBeatHttpRequest_" followed by the request type used in the loop
        // above.
        PlacePropsApplication.getApp().getRequestController().execute(null,
                "SendHeartBeatHttpRequest_Privacy zone test", new IOnRequestBlockedListener() {
                    @Override
                    public void onRequestBlocked() {
                        blocked[0] = true;
                    }
                });
        // The flag is read straight after execute returns, so the test passes only if the blocked
        // callback runs within that call.
        assertTrue(blocked[0]);
    }
}
