/*
 * Feeds activity recognition results one at a time into DetectedActivitiesIntentService. After
 * each, it waits until the service stops itself and drains the main looper. It then looks for
 * UploadService intents that carry the movement heartbeat reason. With the hysteresis threshold
 * set to 0, one STILL result followed by WALKING ones gives exactly one heartbeat carrying both
 * types. With the default threshold the same short sequence gives none.
 */
package com.drarero.android.placeprops.ar.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.drarero.android.placeprops.ar.store.ARSettings;
import com.drarero.android.placeprops.core.service.UploadService;
import com.drarero.android.placeprops.core.testing.Background;
import com.drarero.android.placeprops.testsupport.AppProcess;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Activity results go through DetectedActivitiesIntentService and ActivityFilter; a
 * stationary-to-movement change that outlasts the hysteresis makes the background controller ask
 * for the "Movement transition detected" heartbeat.
 */
@RunWith(RobolectricTestRunner.class)
public class DetectedActivitiesIntentServiceTest {

    @Before
    public void setUp() {
        // A signed-in process with background tasks, so the background controller is there to turn
        // a detected change into a heartbeat.
        Background.freshProcessSignedInWithBackgroundTasks();
    }

    /** One activity result, as the activity updates PendingIntent carries it. */
    private static void detect(int type) {
        // A single activity at confidence 100 leaves no doubt about the type, and both timestamps
        // are taken now.
        ActivityRecognitionResult result = new ActivityRecognitionResult(
                Collections.singletonList(new DetectedActivity(type, 100)),
                System.currentTimeMillis(), SystemClock.elapsedRealtime());
        // The result is put under the extra key that Play services' activity updates use, so the
        // service reads it as it would a real update.
        final DetectedActivitiesIntentService service = Background.start(DetectedActivitiesIntentService.class,
                new Intent(Background.app(), DetectedActivitiesIntentService.class)
                        .putExtra("com.google.android.location.internal.EXTRA_ACTIVITY_RESULT", result));
        // The service stops itself once the result is handed on; the main looper then delivers it.
        AppProcess.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(service).isStoppedBySelf();
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Keeps only UploadService starts with the movement reason; other services and other heartbeat
     * reasons are ignored.
     */
    private static List<Intent> movementHeartbeats() {
        List<Intent> found = new ArrayList<Intent>();
        for (Intent intent : Background.takeStartedServices()) {
            if (UploadService.class.getName().equals(intent.getComponent().getClassName())
                    && "Movement transition detected".equals(intent.getStringExtra("heartbeat_reason"))) {
                found.add(intent);
            }
        }
        return found;
    }

    @Test
    public void movementAfterStillAsksForMovementHeartbeat() throws Exception {
        // Threshold 0 lets the change count at once, so results sent back to back are enough.
        new ARSettings(Background.app()).setARHysteresisThreshold(0);
        detect(DetectedActivity.STILL);
        detect(DetectedActivity.WALKING);
        // A further WALKING result must not add a second heartbeat; exactly one is asserted below.
        detect(DetectedActivity.WALKING);

        List<Intent> heartbeats = movementHeartbeats();
        assertEquals(1, heartbeats.size());
        // A default of -1 makes a missing extra fail the assertion, since a real activity type can
        // be 0.
        assertEquals(DetectedActivity.STILL, heartbeats.get(0).getIntExtra("prev_type_key", -1));
        assertEquals(DetectedActivity.WALKING, heartbeats.get(0).getIntExtra("present_type_key", -1));
    }

    @Test
    public void hysteresisHoldsBackShortMovement() throws Exception {
        // The same sequence as above, but with the threshold left at its default.
        detect(DetectedActivity.STILL);
        detect(DetectedActivity.WALKING);
        detect(DetectedActivity.WALKING);

        assertTrue(movementHeartbeats().isEmpty());
    }
}
