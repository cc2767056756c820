/*
 * Unit tests for the activity-recognition model: how ARCategory.get groups DetectedActivity types
 * into movement, stationary and unknown, and which values Activity reports when built empty or
 * without a level. setUp hands the test context to ContextWrapper before each test.
 */
package androidTest.com.drarero.android.placeprops.ar.tests;

import android.test.AndroidTestCase;
import android.test.suitebuilder.annotation.SmallTest;

import com.drarero.android.placeprops.ar.core.model.ARCategory;
import com.drarero.android.placeprops.ar.core.model.Activity;
import com.drarero.android.placeprops.util.log.ContextWrapper;
import com.google.android.gms.location.DetectedActivity;

public class ARCategoryTestCase extends AndroidTestCase {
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
    public void testCategory() {

        // All five moving types map to MOVEMENT, only STILL maps to STATIONARY, and TILTING is
        // grouped with UNKNOWN rather than getting a category of its own.
        assertEquals(ARCategory.MOVEMENT, ARCategory.get(DetectedActivity.IN_VEHICLE));
        assertEquals(ARCategory.MOVEMENT, ARCategory.get(DetectedActivity.ON_BICYCLE));
        assertEquals(ARCategory.MOVEMENT, ARCategory.get(DetectedActivity.ON_FOOT));
        assertEquals(ARCategory.MOVEMENT, ARCategory.get(DetectedActivity.RUNNING));
        assertEquals(ARCategory.MOVEMENT, ARCategory.get(DetectedActivity.WALKING));

        assertEquals(ARCategory.STATIONARY, ARCategory.get(DetectedActivity.STILL));

        assertEquals(ARCategory.UNKNOWN, ARCategory.get(DetectedActivity.TILTING));
        assertEquals(ARCategory.UNKNOWN, ARCategory.get(DetectedActivity.UNKNOWN));
    }

    @SmallTest
    public void testEmptyActivity() {
        Activity emptyActivity = new Activity();

        // An empty Activity reports type UNKNOWN, level 100, order 8 and category UNKNOWN.
        assertEquals(DetectedActivity.UNKNOWN, emptyActivity.getType());
        assertEquals(100, emptyActivity.getLevel());
        assertEquals(8, emptyActivity.getOrder());
        assertEquals(ARCategory.UNKNOWN, emptyActivity.getCategory());
    }

    @SmallTest
    public void testNoLevelActivity() {
        // The asserts show that the first argument is the type and the second is the order; with
        // no level given, the level is 0, not the 100 that an empty Activity reports.
        Activity activity = new Activity(0, 7, ARCategory.MOVEMENT);
        assertEquals(0, activity.getLevel());
        assertEquals(0, activity.getType());
        assertEquals(7, activity.getOrder());
        assertEquals(ARCategory.MOVEMENT, activity.getCategory());
    }
}
