/*
 * Checks that ARData picks the expected activity from fixed confidence lists. setUp builds 17
 * lists of DetectedActivity entries in a fixed order and gives ContextWrapper the test context.
 * testFilter then wraps each list in a new ARData, reads getSelected(), and compares the selected
 * type with the result expected for that list's position. The positions map to the switch cases
 * one to one. Inserting, removing or reordering an add call in setup() therefore shifts every
 * later expectation.
 */
package androidTest.com.drarero.android.placeprops.ar.tests;

import android.test.AndroidTestCase;
import android.test.suitebuilder.annotation.LargeTest;
import android.util.Log;

import com.drarero.android.placeprops.ar.core.model.ARData;
import com.drarero.android.placeprops.ar.core.model.IARWrapper;
import com.drarero.android.placeprops.ar.core.model.ISelectedActivity;
import com.drarero.android.placeprops.util.log.ContextWrapper;
import com.google.android.gms.location.DetectedActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ARFilterTestCase extends AndroidTestCase {
    private static final String TAG = ARFilterTestCase.class.getSimpleName();

    /**
     * Holds one sample list per case. JUnit creates a fresh instance for each test method, so
     * setUp fills an empty list every time.
     */
    private List<List<DetectedActivity>> mTestData = new ArrayList<>();

    @Override
    protected void setUp() throws Exception {
        super.setUp();

        // The order of the add calls in setup() defines the case numbers checked in testFilter.
        setup();

        // setContext is called as a static method, so the context is not passed to ARData. It is
        // set again before each test.
        ContextWrapper.setContext(getContext());
    }

    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
    }

    /**
     * Builds the 17 inputs from DetectedActivity(type, confidence) pairs. Every list has four
     * entries except the last, which has three. The comment above each list gives its case number
     * in testFilter and the type that case expects.
     */
    private void setup() {
        // Case 1: STILL 80 is the top value, and STILL is expected.
        List<DetectedActivity> tStill = new ArrayList<>();
        tStill.add(new DetectedActivity(DetectedActivity.STILL, 80));
        tStill.add(new DetectedActivity(DetectedActivity.IN_VEHICLE, 50));
        tStill.add(new DetectedActivity(DetectedActivity.ON_BICYCLE, 20));
        tStill.add(new DetectedActivity(DetectedActivity.UNKNOWN, 20));
        mTestData.add(tStill);

        // Case 2: STILL 40 is below both IN_VEHICLE 50 and UNKNOWN 50, yet STILL is expected.
        List<DetectedActivity> tStill1 = new ArrayList<>();
        tStill1.add(new DetectedActivity(DetectedActivity.STILL, 40));
        tStill1.add(new DetectedActivity(DetectedActivity.IN_VEHICLE, 50));
        tStill1.add(new DetectedActivity(DetectedActivity.ON_BICYCLE, 20));
        tStill1.add(new DetectedActivity(DetectedActivity.UNKNOWN, 50));
        mTestData.add(tStill1);

        // Case 3: the same as case 1 except that ON_BICYCLE is 10 instead of 20. STILL is expected
        // again.
        List<DetectedActivity> tStill2 = new ArrayList<>();
        tStill2.add(new DetectedActivity(DetectedActivity.STILL, 80));
        tStill2.add(new DetectedActivity(DetectedActivity.IN_VEHICLE, 50));
        tStill2.add(new DetectedActivity(DetectedActivity.ON_BICYCLE, 10));
        tStill2.add(new DetectedActivity(DetectedActivity.UNKNOWN, 20));
        mTestData.add(tStill2);

        // Case 4: STILL drops to 10 while IN_VEHICLE stays at 50, and IN_VEHICLE is expected.
        List<DetectedActivity> tStill3 = new ArrayList<>();
        tStill3.add(new DetectedActivity(DetectedActivity.STILL, 10));
        tStill3.add(new DetectedActivity(DetectedActivity.IN_VEHICLE, 50));
        tStill3.add(new DetectedActivity(DetectedActivity.ON_BICYCLE, 20));
        tStill3.add(new DetectedActivity(DetectedActivity.UNKNOWN, 20));
        mTestData.add(tStill3);

        // Case 5: STILL is 15 and IN_VEHICLE is 50, and IN_VEHICLE is expected.
        List<DetectedActivity> tInV = new ArrayList<>();
        tInV.add(new DetectedActivity(DetectedActivity.STILL, 15));
        tInV.add(new DetectedActivity(DetectedActivity.IN_VEHICLE, 50));
        tInV.add(new DetectedActivity(DetectedActivity.ON_BICYCLE, 20));
        tInV.add(new DetectedActivity(DetectedActivity.UNKNOWN, 20));
        mTestData.add(tInV);

        // Case 6: the same as case 5 but with UNKNOWN raised to 80. UNKNOWN is not the expected
        // pick, and IN_VEHICLE is still expected.
        List<DetectedActivity> tInV1 = new ArrayList<>();
        tInV1.add(new DetectedActivity(DetectedActivity.STILL, 15));
        tInV1.add(new DetectedActivity(DetectedActivity.IN_VEHICLE, 50));
        tInV1.add(new DetectedActivity(DetectedActivity.ON_BICYCLE, 20));
        tInV1.add(new DetectedActivity(DetectedActivity.UNKNOWN, 80));
        mTestData.add(tInV1);

        // Case 7: ON_FOOT replaces ON_BICYCLE and ties IN_VEHICLE at 50. ON_FOOT, which is added
        // after IN_VEHICLE, is the expected pick.
        List<DetectedActivity> tInV2 = new ArrayList<>();
        tInV2.add(new DetectedActivity(DetectedActivity.STILL, 15));
        tInV2.add(new DetectedActivity(DetectedActivity.IN_VEHICLE, 50));
        tInV2.add(new DetectedActivity(DetectedActivity.ON_FOOT, 50));
        tInV2.add(new DetectedActivity(DetectedActivity.UNKNOWN, 30));
        mTestData.add(tInV2);

        // Case 8: the same as case 7 but with TILTING 80 in place of STILL 15. ON_FOOT is
        // expected, and TILTING 80 is not.
        List<DetectedActivity> highTiltingWithVehicleFootTie = new ArrayList<>();
        highTiltingWithVehicleFootTie.add(new DetectedActivity(DetectedActivity.TILTING, 80));
        highTiltingWithVehicleFootTie.add(new DetectedActivity(DetectedActivity.IN_VEHICLE, 50));
        highTiltingWithVehicleFootTie.add(new DetectedActivity(DetectedActivity.ON_FOOT, 50));
        highTiltingWithVehicleFootTie.add(new DetectedActivity(DetectedActivity.UNKNOWN, 30));
        mTestData.add(highTiltingWithVehicleFootTie);

        // Case 9: RUNNING 80 and ON_BICYCLE 80 both sit above ON_FOOT 50, yet ON_FOOT is expected.
        List<DetectedActivity> highRunningAndBicycleWithFoot = new ArrayList<>();
        highRunningAndBicycleWithFoot.add(new DetectedActivity(DetectedActivity.RUNNING, 80));
        highRunningAndBicycleWithFoot.add(new DetectedActivity(DetectedActivity.ON_BICYCLE, 80));
        highRunningAndBicycleWithFoot.add(new DetectedActivity(DetectedActivity.ON_FOOT, 50));
        highRunningAndBicycleWithFoot.add(new DetectedActivity(DetectedActivity.UNKNOWN, 30));
        mTestData.add(highRunningAndBicycleWithFoot);

        // Case 10: TILTING 90 and RUNNING 80 sit above ON_FOOT 50, and ON_FOOT is expected again.
        List<DetectedActivity> highTiltingWithRunningAndFoot = new ArrayList<>();
        highTiltingWithRunningAndFoot.add(new DetectedActivity(DetectedActivity.RUNNING, 80));
        highTiltingWithRunningAndFoot.add(new DetectedActivity(DetectedActivity.TILTING, 90));
        highTiltingWithRunningAndFoot.add(new DetectedActivity(DetectedActivity.ON_FOOT, 50));
        highTiltingWithRunningAndFoot.add(new DetectedActivity(DetectedActivity.UNKNOWN, 30));
        mTestData.add(highTiltingWithRunningAndFoot);

        // Case 11: STILL 90 outranks ON_FOOT 50, and STILL is expected.
        List<DetectedActivity> highStillWithTiltingAndFoot = new ArrayList<>();
        highStillWithTiltingAndFoot.add(new DetectedActivity(DetectedActivity.STILL, 90));
        highStillWithTiltingAndFoot.add(new DetectedActivity(DetectedActivity.TILTING, 70));
        highStillWithTiltingAndFoot.add(new DetectedActivity(DetectedActivity.ON_FOOT, 50));
        highStillWithTiltingAndFoot.add(new DetectedActivity(DetectedActivity.UNKNOWN, 30));
        mTestData.add(highStillWithTiltingAndFoot);

        // Case 12: the opposite of case 11, with ON_FOOT 80 against STILL 40. ON_FOOT is expected.
        List<DetectedActivity> highFootWithStillAndTilting = new ArrayList<>();
        highFootWithStillAndTilting.add(new DetectedActivity(DetectedActivity.STILL, 40));
        highFootWithStillAndTilting.add(new DetectedActivity(DetectedActivity.TILTING, 70));
        highFootWithStillAndTilting.add(new DetectedActivity(DetectedActivity.ON_FOOT, 80));
        highFootWithStillAndTilting.add(new DetectedActivity(DetectedActivity.UNKNOWN, 30));
        mTestData.add(highFootWithStillAndTilting);

        // Case 13: STILL 40, TILTING 70 and UNKNOWN 30 stay fixed through case 16. Here the 80
        // entry is WALKING, and WALKING is expected.
        List<DetectedActivity> highWalkingWithStillAndTilting = new ArrayList<>();
        highWalkingWithStillAndTilting.add(new DetectedActivity(DetectedActivity.STILL, 40));
        highWalkingWithStillAndTilting.add(new DetectedActivity(DetectedActivity.TILTING, 70));
        highWalkingWithStillAndTilting.add(new DetectedActivity(DetectedActivity.WALKING, 80));
        highWalkingWithStillAndTilting.add(new DetectedActivity(DetectedActivity.UNKNOWN, 30));
        mTestData.add(highWalkingWithStillAndTilting);

        // Case 14: RUNNING 80 is expected. In case 9, RUNNING 80 lost to ON_FOOT 50. Here there is
        // no ON_FOOT entry.
        List<DetectedActivity> highRunningWithStillAndTilting = new ArrayList<>();
        highRunningWithStillAndTilting.add(new DetectedActivity(DetectedActivity.STILL, 40));
        highRunningWithStillAndTilting.add(new DetectedActivity(DetectedActivity.TILTING, 70));
        highRunningWithStillAndTilting.add(new DetectedActivity(DetectedActivity.RUNNING, 80));
        highRunningWithStillAndTilting.add(new DetectedActivity(DetectedActivity.UNKNOWN, 30));
        mTestData.add(highRunningWithStillAndTilting);

        // Case 15: ON_BICYCLE 80 with the shared entries, and ON_BICYCLE is expected.
        List<DetectedActivity> highBicycleWithStillAndTilting = new ArrayList<>();
        highBicycleWithStillAndTilting.add(new DetectedActivity(DetectedActivity.STILL, 40));
        highBicycleWithStillAndTilting.add(new DetectedActivity(DetectedActivity.TILTING, 70));
        highBicycleWithStillAndTilting.add(new DetectedActivity(DetectedActivity.ON_BICYCLE, 80));
        highBicycleWithStillAndTilting.add(new DetectedActivity(DetectedActivity.UNKNOWN, 30));
        mTestData.add(highBicycleWithStillAndTilting);

        // Case 16: IN_VEHICLE 80 with the shared entries, and IN_VEHICLE is expected.
        List<DetectedActivity> highVehicleWithStillAndTilting = new ArrayList<>();
        highVehicleWithStillAndTilting.add(new DetectedActivity(DetectedActivity.STILL, 40));
        highVehicleWithStillAndTilting.add(new DetectedActivity(DetectedActivity.TILTING, 70));
        highVehicleWithStillAndTilting.add(new DetectedActivity(DetectedActivity.IN_VEHICLE, 80));
        highVehicleWithStillAndTilting.add(new DetectedActivity(DetectedActivity.UNKNOWN, 30));
        mTestData.add(highVehicleWithStillAndTilting);

        // Case 17 is the last list. A list added after it would run through ARData with no case to
        // check it.
        List<DetectedActivity> highUnknownWithStillAndTilting = new ArrayList<>();
        highUnknownWithStillAndTilting.add(new DetectedActivity(DetectedActivity.STILL, 40));
        highUnknownWithStillAndTilting.add(new DetectedActivity(DetectedActivity.TILTING, 70));
        highUnknownWithStillAndTilting.add(new DetectedActivity(DetectedActivity.UNKNOWN, 80));
        mTestData.add(highUnknownWithStillAndTilting);
    }

    @LargeTest
    public void testFilter() {
        // The iterator walks the lists in the order they were added, and that order is what ties
        // each list to its case number.
        Iterator<List<DetectedActivity>> itrActivityTestData = mTestData.iterator();
        // selAct is reused across iterations. Each getSelected call replaces it, so nothing
        // carries over from one list to the next.
        ISelectedActivity selAct;

        // The counter is raised before the switch, so the first list is checked as case 1, not
        // case 0.
        int dataCounter = 0;
        while (itrActivityTestData.hasNext()) {
            dataCounter++;

            List<DetectedActivity> testData = itrActivityTestData.next();

            // Every sample is run with STILL as the second argument and 0 as the third.
            IARWrapper data = new ARData(testData, DetectedActivity.STILL, 0, System.currentTimeMillis());
            // Each ARData gets the current time as its last argument, so every sample carries a
            // fresh timestamp. Only the selected type is asserted; the name is just logged.
            selAct = data.getSelected();
            String name = selAct.getARName();
            int type = selAct.getType();
            Log.d(TAG, "Selcted Name:" + name);

            // Case n checks the n-th list added in setup(). There is no default branch, so a list
            // beyond the 17th is run but not checked.
            switch (dataCounter) {
                case 1:
                    assertEquals(DetectedActivity.STILL, type);
                    break;
                // STILL 40 is selected over IN_VEHICLE 50 here. In case 4, STILL 10 with UNKNOWN
                // 20 gives IN_VEHICLE.
                case 2:
                    assertEquals(DetectedActivity.STILL, type);
                    break;
                case 3:
                    assertEquals(DetectedActivity.STILL, type);
                    break;
                case 4:
                    assertEquals(DetectedActivity.IN_VEHICLE, type);
                    break;
                // UNKNOWN 80 is passed over in favour of IN_VEHICLE 50.
                case 5:
                    assertEquals(DetectedActivity.IN_VEHICLE, type);
                    break;
                // IN_VEHICLE and ON_FOOT tie at 50. ON_FOOT wins even though it is listed later.
                case 6:
                    assertEquals(DetectedActivity.IN_VEHICLE, type);
                    break;
                // TILTING 80 is passed over, and the 50/50 tie again goes to ON_FOOT.
                case 7:
                    assertEquals(DetectedActivity.ON_FOOT, type);
                    break;
                // ON_FOOT 50 beats RUNNING 80 and ON_BICYCLE 80. In case 14, with no ON_FOOT
                // entry, RUNNING 80 is selected.
                case 8:
                    assertEquals(DetectedActivity.ON_FOOT, type);
                    break;
                // Likewise ON_FOOT 50 beats TILTING 90 and RUNNING 80.
                case 9:
                    assertEquals(DetectedActivity.ON_FOOT, type);
                    break;
                case 10:
                    assertEquals(DetectedActivity.ON_FOOT, type);
                    break;

                // STILL 90 beats ON_FOOT 50. In case 12, ON_FOOT 80 beats STILL 40.
                case 11:
                    assertEquals(DetectedActivity.STILL, type);
                    break;
                case 12:
                    assertEquals(DetectedActivity.ON_FOOT, type);
                    break;
                // Cases 13 to 16 share STILL 40 and TILTING 70 and differ only in the 80 entry.
                // That entry is selected each time.
                case 13:
                    assertEquals(DetectedActivity.WALKING, type);
                    break;
                case 14:
                    assertEquals(DetectedActivity.RUNNING, type);
                    break;
                case 15:
                    assertEquals(DetectedActivity.ON_BICYCLE, type);
                    break;
                case 16:
                    assertEquals(DetectedActivity.IN_VEHICLE, type);
                    break;
                // This list has no IN_VEHICLE entry, only STILL 40, TILTING 70 and UNKNOWN 80. The
                // expected IN_VEHICLE depends on state ARData holds beyond the arguments given.
                case 17:
                    assertEquals(DetectedActivity.IN_VEHICLE, type);
                    break;
            }
        }
    }
}
