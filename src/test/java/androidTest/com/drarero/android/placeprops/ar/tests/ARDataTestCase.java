/*
 * Tests that ARData picks the expected selected activity from a list of DetectedActivity entries
 * with confidence levels. Each test builds the list, wraps it in ARData with a timestamp from the
 * current clock, and checks the type and level of the selection.
 */
package androidTest.com.drarero.android.placeprops.ar.tests;

import android.test.AndroidTestCase;
import android.test.suitebuilder.annotation.SmallTest;

import com.drarero.android.placeprops.ar.core.model.ARData;
import com.drarero.android.placeprops.ar.core.model.ISelectedActivity;
import com.drarero.android.placeprops.ar.store.CurrentARDataStore;
import com.drarero.android.placeprops.util.log.ContextWrapper;
import com.google.android.gms.location.DetectedActivity;

import java.util.ArrayList;
import java.util.List;

public class ARDataTestCase extends AndroidTestCase {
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
    public void testGetARDataWithNormalData() {
        List<DetectedActivity> probableActivities = new ArrayList<>();
        probableActivities.add(new DetectedActivity(DetectedActivity.ON_FOOT, 35));
        probableActivities.add(new DetectedActivity(DetectedActivity.STILL, 15));
        probableActivities.add(new DetectedActivity(DetectedActivity.UNKNOWN, 18));

        ARData data = new ARData(probableActivities, 0, 100, System.currentTimeMillis());

        CurrentARDataStore store = new CurrentARDataStore();

        // The asserts read the selection from the ARData the store returns, not from the one built
        // just above; they expect ON_FOOT at 35, the top confidence, ahead of UNKNOWN at 18 and
        // STILL at 15.
        data = store.get();
        ISelectedActivity selected = data.getSelected();

        assertEquals(DetectedActivity.ON_FOOT, selected.getType());
        assertEquals(35, selected.getLevel());
    }

    @SmallTest
    public void testGetARDataWithNormalAndUnknownData() {
        List<DetectedActivity> probableActivities = new ArrayList<>();
        probableActivities.add(new DetectedActivity(DetectedActivity.ON_FOOT, 35));
        probableActivities.add(new DetectedActivity(DetectedActivity.STILL, 15));
        probableActivities.add(new DetectedActivity(DetectedActivity.UNKNOWN, 18));

        ARData activityData1 = new ARData(probableActivities, 0, 100, System.currentTimeMillis());

        // The second list has no ON_FOOT entry and its top confidence is UNKNOWN at 66, yet the
        // asserts below expect ON_FOOT at 35, the pick from the first list. The test therefore
        // needs the selection to come from the first ARData rather than from this list alone.
        probableActivities.clear();
        probableActivities.add(new DetectedActivity(DetectedActivity.STILL, 35));
        probableActivities.add(new DetectedActivity(DetectedActivity.UNKNOWN, 66));

        ARData data = new ARData(probableActivities, 0, 100, System.currentTimeMillis());
        ISelectedActivity activity = data.getSelected();

        assertEquals(DetectedActivity.ON_FOOT, activity.getType());
        assertEquals(35, activity.getLevel());
    }
}
