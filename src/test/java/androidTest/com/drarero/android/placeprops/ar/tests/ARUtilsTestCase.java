/*
 * Unit tests for the ARUtils helpers that pick, filter and compare activity entries. Each test
 * builds its own list of DetectedActivity entries, each with a type and a confidence level, and
 * wraps it in an ARData with the current time. It then calls one ARUtils method and asserts on the
 * returned type, level, order or list size. The two movement tests instead pass anonymous
 * ISelectedActivity stubs whose only difference is the previous and current type they report. No
 * fixture or state is shared, so the tests can run in any order.
 */
package androidTest.com.drarero.android.placeprops.ar.tests;

import android.test.AndroidTestCaseRunner;
import android.test.suitebuilder.annotation.SmallTest;

import com.drarero.android.placeprops.ar.core.model.ARCategory;
import com.drarero.android.placeprops.ar.core.model.ARData;
import com.drarero.android.placeprops.ar.core.model.IActivity;
import com.drarero.android.placeprops.ar.core.model.ISelectedActivity;
import com.drarero.android.placeprops.ar.util.ARUtils;
import com.google.android.gms.location.DetectedActivity;

import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

import org.junit.runner.RunWith;

/**
 * A plain TestCase, so no context is set up for these checks.
 */
@RunWith(AndroidTestCaseRunner.class)
public class ARUtilsTestCase extends TestCase {

    @SmallTest
    public void testGetMaxActivity() {
        // Each entry has a different level, so exactly one of them can be the maximum and the
        // expected winner is unambiguous.
        List<DetectedActivity> activities = new ArrayList<> ();
        activities.add(new DetectedActivity(DetectedActivity.IN_VEHICLE, 51));
        activities.add(new DetectedActivity(DetectedActivity.ON_BICYCLE, 21));
        activities.add(new DetectedActivity(DetectedActivity.STILL, 82));

        // The timestamp comes from the system clock, but no assertion reads it, so its value does
        // not affect the outcome.
        ARData arData = new ARData(activities, DetectedActivity.IN_VEHICLE, DetectedActivity.IN_VEHICLE, System.currentTimeMillis());

        // STILL has the highest level, 82 against 51 and 21. It must win even though it is added
        // last and both ARData type arguments are IN_VEHICLE.
        IActivity selected = ARUtils.getMax(arData);
        assertEquals(DetectedActivity.STILL, selected.getType());
    }

    @SmallTest
    public void testGetMaxRepeatedActivities() {
        // getMaxRepeated must keep the entry at level 21 and drop the ones at 81 and 82, leaving
        // the single IN_VEHICLE entry.
        int neededLevel = 21;
        // Only the first entry's level equals neededLevel. The other two are higher, so any entry
        // kept above 21 would show up as a wrong size.
        List<DetectedActivity> activities = new ArrayList<> ();
        activities.add(new DetectedActivity(DetectedActivity.IN_VEHICLE, neededLevel));
        activities.add(new DetectedActivity(DetectedActivity.STILL, 81));
        activities.add(new DetectedActivity(DetectedActivity.RUNNING, 82));

        ARData arData = new ARData(activities, DetectedActivity.IN_VEHICLE, DetectedActivity.IN_VEHICLE, System.currentTimeMillis());
        // The input is the list returned by arData.getAll(), not the local list, so the check runs
        // on the entries as ARData exposes them.
        List<IActivity> repeatedActivities = ARUtils.getMaxRepeated(arData.getAll(), neededLevel);
        // Of the levels 21, 81 and 82, only the first matches 21, giving the expected size of 1.
        assertEquals(1, repeatedActivities.size());

        // With the size already pinned to 1, this loop checks the type of that single entry.
        for (IActivity activity : repeatedActivities) {
            assertEquals(DetectedActivity.IN_VEHICLE, activity.getType());
        }
    }

    @SmallTest
    public void testGetMaxRepeatedActivitiesSize() {
        // Two entries share level 21, so both come back, and the entries at 81 and 82 still do
        // not.
        int neededLevel = 21;
        // Unlike the previous test, two entries share neededLevel here. That is the case that
        // decides whether ties are all returned.
        List<DetectedActivity> activities = new ArrayList<> ();
        activities.add(new DetectedActivity(DetectedActivity.IN_VEHICLE, neededLevel));
        activities.add(new DetectedActivity(DetectedActivity.ON_FOOT, neededLevel));
        activities.add(new DetectedActivity(DetectedActivity.STILL, 81));
        activities.add(new DetectedActivity(DetectedActivity.RUNNING, 82));

        ARData arData = new ARData(activities, DetectedActivity.IN_VEHICLE, DetectedActivity.IN_VEHICLE, System.currentTimeMillis());
        List<IActivity> repeatedActivities = ARUtils.getMaxRepeated(arData.getAll(), neededLevel);
        // Levels 21, 21, 81 and 82 against 21 give two matches. Only the count is asserted, not
        // which types came back.
        assertEquals(2, repeatedActivities.size());
    }

    @SmallTest
    public void testGetActivity() {
        int neededActivityLevel = 91;
        // STILL is also the highest level here. Its value 91 is what the level assertion below
        // relies on to show the entry was not altered.
        List<DetectedActivity> activities = new ArrayList<> ();
        activities.add(new DetectedActivity(DetectedActivity.IN_VEHICLE, 51));
        activities.add(new DetectedActivity(DetectedActivity.STILL, neededActivityLevel));
        activities.add(new DetectedActivity(DetectedActivity.RUNNING, 82));

        ARData arData = new ARData(activities, DetectedActivity.IN_VEHICLE, DetectedActivity.IN_VEHICLE, System.currentTimeMillis());

        // The lookup is by type, and the returned entry keeps the level it was added with, 91.
        IActivity neededActivity = ARUtils.getActivity(arData.getAll(), DetectedActivity.STILL);
        assertEquals(DetectedActivity.STILL, neededActivity.getType());
        assertEquals(neededActivityLevel, neededActivity.getLevel());
    }

    @SmallTest
    public void testGetActivityByOrder() {
        List<DetectedActivity> activities = new ArrayList<> ();
        // Insertion order is IN_VEHICLE, STILL, RUNNING. The expected STILL result for order 1
        // means positions are expected to count from 0.
        activities.add(new DetectedActivity(DetectedActivity.IN_VEHICLE, 51));
        activities.add(new DetectedActivity(DetectedActivity.STILL, 21));
        activities.add(new DetectedActivity(DetectedActivity.RUNNING, 82));

        ARData arData = new ARData(activities, DetectedActivity.IN_VEHICLE, DetectedActivity.IN_VEHICLE, System.currentTimeMillis());

        // Order 1 resolves to STILL, the second entry added, and the result keeps its level of 21.
        IActivity neededActivity = ARUtils.getByOrder(arData.getAll(), 1);
        assertEquals(DetectedActivity.STILL, neededActivity.getType());
        // The returned entry is expected to report the same order value that was requested, so the
        // order it carries matches its position.
        assertEquals(1, neededActivity.getOrder());
        // A level of 21 confirms that the second entry itself came back, not a copy with another
        // level.
        assertEquals(21, neededActivity.getLevel());
    }

    @SmallTest
    public void testIsMovementEnded() {
        // A previous type of IN_VEHICLE followed by a current type of STILL, with both movement
        // flags false, must count as an ended movement.
        boolean isMovementEnded = ARUtils.isMovementEnded(new ISelectedActivity() {
            // Both time getters return 0, so no elapsed time or timestamp enters the movement
            // check.
            @Override
            public long getElapsedMs() { return 0; }

            // Only the type pair and the false flags carry meaning in this stub. The level is 0,
            // and the names and category are null.
            @Override
            public long getTimestamp() { return 0; }

            // IN_VEHICLE as the previous type, paired with getType returning STILL further down,
            // forms the ended-movement transition under test.
            @Override
            public int getPrevType() { return DetectedActivity.IN_VEHICLE; }

            @Override
            public boolean isActivityChanged() { return false; }

            // The movement flags all report false, so the expected true result comes from the type
            // pair rather than from a flag already set.
            @Override
            public boolean isMovementStarted() {
                return false;
            }

            @Override
            public boolean isMovementEnded() {
                return false;
            }

            // The setters have empty bodies, so any state written to the stub is discarded. The
            // test observes only the boolean that isMovementEnded returns.
            @Override
            public void setMovementStarted(boolean isAlreadyStarted) {

            }

            @Override
            public void setMovementEnded(boolean isMovementEnded) {

            }

            // The sent-action flags are fixed at false, so nothing in the stub reports an action
            // as already sent.
            @Override
            public boolean isARGFRemoveActionSent() {
                return false;
            }

            @Override
            public void setARGFRemoveActionSent(boolean isARGFRemoveActionSent) {

            }

            @Override
            public boolean isSToMActionSent() {
                return false;
            }

            @Override
            public boolean isMToSActionSent() {
                return false;
            }

            @Override
            public void setSToMActionSent(boolean isStoMActionSent) {

            }

            @Override
            public void setMToSActionSent(boolean isMtoSActionSent) {

            }

            @Override
            public int getOrder() {
                return 0;
            }

            // STILL as the current type completes the pair with the previous type IN_VEHICLE.
            @Override
            public int getType() {
                return DetectedActivity.STILL;
            }

            @Override
            public int getLevel() {
                return 0;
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
                return null;
            }
        });

        // The result is compared with literal true, so a false return fails the test.
        assertEquals(true, isMovementEnded);
    }

    @SmallTest
    public void testIsMovementStarted() {
        // The reverse pair, STILL before IN_VEHICLE, must count as a started movement.
        boolean isMovementStarted = ARUtils.isMovementStarted(new ISelectedActivity() {
            // This stub matches the one in the previous test except that the previous and current
            // types are swapped.
            @Override
            public long getElapsedMs() { return 0; }

            @Override
            public long getTimestamp() { return 0; }

            // STILL as the previous type, with getType returning IN_VEHICLE below, is the
            // started-movement transition.
            @Override
            public int getPrevType() { return DetectedActivity.STILL; }

            @Override
            public boolean isActivityChanged() { return false; }

            @Override
            public boolean isMovementStarted() {
                return false;
            }

            @Override
            public boolean isMovementEnded() {
                return false;
            }

            // As in the first stub, these setters keep nothing, so only the return value of
            // isMovementStarted is checked.
            @Override
            public void setMovementStarted(boolean isAlreadyStarted) {

            }

            @Override
            public void setMovementEnded(boolean isMovementEnded) {

            }

            @Override
            public boolean isARGFRemoveActionSent() {
                return false;
            }

            @Override
            public void setARGFRemoveActionSent(boolean isARGFRemoveActionSent) {

            }

            @Override
            public boolean isSToMActionSent() {
                return false;
            }

            @Override
            public boolean isMToSActionSent() {
                return false;
            }

            @Override
            public void setSToMActionSent(boolean isStoMActionSent) {

            }

            @Override
            public void setMToSActionSent(boolean isMtoSActionSent) {

            }

            @Override
            public int getOrder() {
                return 0;
            }

            @Override
            public int getType() {
                // IN_VEHICLE as the current type completes the STILL to IN_VEHICLE pair.
                return DetectedActivity.IN_VEHICLE;
            }

            @Override
            public int getLevel() {
                return 0;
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
                return null;
            }
        });

        // The movement flags in this stub are all false as well, so the expected true depends only
        // on the swapped type pair.
        assertEquals(true, isMovementStarted);
    }

}
