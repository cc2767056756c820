/*
 * Tests that CurrentARDataStore returns data equal to what it was given, and that Gson can build
 * an ARData from an empty JSON object. setUp puts the test context into ContextWrapper before
 * either test runs.
 */
package androidTest.com.drarero.android.placeprops.ar.tests;

import android.test.AndroidTestCase;
import android.test.suitebuilder.annotation.SmallTest;

import com.drarero.android.placeprops.ar.core.model.ARData;
import com.drarero.android.placeprops.ar.store.CurrentARDataStore;
import com.drarero.android.placeprops.util.log.ContextWrapper;
import com.google.android.gms.location.DetectedActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ARStoreTestCase extends AndroidTestCase {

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
    public void testARDataSaveAndRestore() {
        // Three detected activities with confidences 40, 70 and 80 give the stored data a
        // non-empty list to compare.
        List<DetectedActivity> arData = new ArrayList<> ();
        arData.add(new DetectedActivity(DetectedActivity.STILL, 40));
        arData.add(new DetectedActivity(DetectedActivity.TILTING, 70));
        arData.add(new DetectedActivity(DetectedActivity.UNKNOWN, 80));

        ARData data = new ARData(arData, DetectedActivity.STILL, DetectedActivity.IN_VEHICLE, System.currentTimeMillis());
        CurrentARDataStore store = new CurrentARDataStore();
        store.set(data);
        // Passes only if ARData.equals judges the retrieved object equal, so the result depends on
        // how ARData defines equality.
        assertEquals(true, store.get().equals(data));
    }

    @SmallTest
    public void testRestoreWIthEmptyData() {
        Gson gson = new Gson();
        // "{}" sets no fields from JSON; the test only checks that Gson still returns an instance
        // rather than null.
        ARData data = gson.fromJson("{}", ARData.class);
        assertNotNull(data);
    }

}
