/*
 * Calls MovementTypeVerifier's two static checks with fixed ISelectedActivity stubs. setUp gives
 * ContextWrapper the test context, which the first stub's getARName reads. testMovementStarted
 * passes a RUNNING stub whose previous type is STILL and expects onStartedMovement.
 * testMovementEnded passes a STILL stub whose previous type is WALKING and expects
 * onEndedMovement. Each test records its callback in a one-element array and asserts on it once
 * the verifier returns.
 */
package androidTest.com.drarero.android.placeprops.ar.tests;

import android.test.AndroidTestCase;
import android.test.suitebuilder.annotation.SmallTest;

import com.drarero.android.placeprops.ar.core.MovementTypeVerifier;
import com.drarero.android.placeprops.ar.core.model.ARCategory;
import com.drarero.android.placeprops.ar.core.model.ISelectedActivity;
import com.drarero.android.placeprops.ar.util.ARTextUtils;
import com.drarero.android.placeprops.util.log.ContextWrapper;
import com.google.android.gms.location.DetectedActivity;

import junit.framework.Assert;

/**
 * MovementTypeVerifier is fed hand-built ISelectedActivity stubs. Their getters return fixed
 * values and their setters do nothing, so any flag the verifier sets is not remembered.
 */
public class ARMovementTestCase extends AndroidTestCase {
    @Override
    protected void setUp() throws Exception {
        super.setUp();

        ContextWrapper.setContext(getContext());
    }

    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
    }

    @SmallTest
    public void testMovementStarted() {
        // This stub describes a change from STILL to RUNNING at level 100. It reports 45000 ms
        // elapsed, movement started, not ended, and no actions sent.
        final ISelectedActivity selectedActivity = new ISelectedActivity() {
            @Override
            public int getOrder() {
                // The order is 5 here and 0 in the ended stub. Both stubs share level 100 and the
                // 45000 ms age.
                return 5;
            }

            @Override
            public int getType() {
                return DetectedActivity.RUNNING;
            }

            @Override
            public int getLevel() {
                return 100;
            }

            @Override
            public String getARName() {
                // This calls app code that reads its context from ContextWrapper, which setUp
                // provides.
                return ARTextUtils.convertAR(ContextWrapper.getContext(), DetectedActivity.RUNNING);
            }

            @Override
            public void setLevel(int level) {
            }

            @Override
            public String getName() {
                return null;
            }

            @Override
            public ARCategory getCategory() {
                // The category is looked up from the same RUNNING type that getType returns, so
                // type and category agree.
                return ARCategory.get(DetectedActivity.RUNNING);
            }

            @Override
            public long getElapsedMs() {
                return 45000l;
            }

            @Override
            public long getTimestamp() {
                // The timestamp puts the change 45000 ms in the past, matching getElapsedMs. Only
                // this value moves with the clock.
                return System.currentTimeMillis() - 45000l;
            }

            @Override
            public int getPrevType() {
                return DetectedActivity.STILL;
            }

            @Override
            public boolean isActivityChanged() {
                // This reads false even though getPrevType (STILL) differs from getType (RUNNING).
                return false;
            }

            @Override
            public boolean isMovementStarted() {
                return true;
            }

            @Override
            public boolean isMovementEnded() {
                return false;
            }

            @Override
            public void setMovementStarted(boolean movementStarted) {
            }

            @Override
            public void setMovementEnded(boolean movementEnded) {
            }

            @Override
            public boolean isARGFRemoveActionSent() {
                return false;
            }

            @Override
            public void setARGFRemoveActionSent(boolean argfRemoveActionSent) {
            }

            @Override
            public void setSToMActionSent(boolean sToMActionSent) {
            }

            @Override
            public void setMToSActionSent(boolean mToSActionSent) {
            }


            @Override
            public boolean isSToMActionSent() {
                return false;
            }

            @Override
            public boolean isMToSActionSent() {
                return false;
            }
        };

        // Passing means verifyMovementStarted did not throw and called onStartedMovement.
        final boolean[] started = {false};
        // The flag is read as soon as this call returns. The listener therefore counts only if
        // verifyMovementStarted calls it before returning. A later call on another thread would
        // leave the assertion failing.
        MovementTypeVerifier.verifyMovementStarted(selectedActivity, new MovementTypeVerifier.IOnStartedMovementListener() {
            @Override
            public void onStartedMovement() {
                // The one-element array lets the anonymous listener change a value the test reads,
                // since captured locals must be effectively final.
                started[0] = true;
            }
        });
        Assert.assertTrue(started[0]);
    }

    /**
     * Mirrors testMovementStarted in the opposite direction: a moving type before, and STILL now.
     */
    @SmallTest
    public void testMovementEnded() {
        // This stub describes a change from WALKING to STILL with both isMovementStarted and
        // isMovementEnded true and no actions sent. Unlike the first stub, getARName returns null.
        final ISelectedActivity selectedActivity = new ISelectedActivity() {
            @Override
            public int getOrder() {
                // The order is 0 here, against 5 in the started stub.
                return 0;
            }

            @Override
            public int getType() {
                return DetectedActivity.STILL;
            }

            @Override
            public int getLevel() {
                return 100;
            }

            @Override
            public String getARName() {
                return null;
            }

            @Override
            public void setLevel(int level) {

            }

            @Override
            public String getName() {
                return null;
            }

            @Override
            public ARCategory getCategory() {
                // The category follows the current STILL type, not the previous WALKING.
                return ARCategory.get(DetectedActivity.STILL);
            }

            @Override
            public long getElapsedMs() {
                return 45000l;
            }

            @Override
            public long getTimestamp() {
                // As in the first stub, only this value depends on the clock. It sits 45000 ms in
                // the past, in step with getElapsedMs.
                return System.currentTimeMillis() - 45000l;
            }

            @Override
            public int getPrevType() {
                return DetectedActivity.WALKING;
            }

            @Override
            public boolean isActivityChanged() {
                return false;
            }

            @Override
            public boolean isMovementStarted() {
                return true;
            }

            @Override
            public boolean isMovementEnded() {
                return true;
            }

            @Override
            public void setMovementStarted(boolean movementStarted) {
            }

            @Override
            public void setMovementEnded(boolean movementEnded) {
            }

            @Override
            public boolean isARGFRemoveActionSent() {
                return false;
            }

            @Override
            public void setARGFRemoveActionSent(boolean argfRemoveActionSent) {
            }

            @Override
            public void setSToMActionSent(boolean sToMActionSent) {
            }

            @Override
            public void setMToSActionSent(boolean mToSActionSent) {
            }


            @Override
            public boolean isSToMActionSent() {
                return false;
            }

            @Override
            public boolean isMToSActionSent() {
                return false;
            }
        };

        // As above, passing means verifyMovementEnded did not throw and called onEndedMovement.
        final boolean[] ended = {false};
        // As in the started test, onEndedMovement must run before this call returns for the
        // assertion below to see it.
        MovementTypeVerifier.verifyMovementEnded(selectedActivity, new MovementTypeVerifier.IOnEndedMovementListener() {
            @Override
            public void onEndedMovement() {
                ended[0] = true;
            }
        });
        Assert.assertTrue(ended[0]);
    }
}
