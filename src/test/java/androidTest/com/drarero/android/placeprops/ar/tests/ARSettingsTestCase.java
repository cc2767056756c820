/*
 * Checks that an activity passed to ARSettings.setActivity comes back from getActivity with the
 * same order, level, type, previous type and flag values. setUp first stores the test's Context in
 * the static ContextWrapper, because both the ARSettings constructor call and the stub's name
 * getters read it from there. The stub returns fixed constants and its setters do nothing. Each
 * assertion therefore compares against a known value.
 */
package androidTest.com.drarero.android.placeprops.ar.tests;

import android.test.AndroidTestCase;
import android.test.suitebuilder.annotation.SmallTest;

import com.drarero.android.placeprops.ar.core.model.ARCategory;
import com.drarero.android.placeprops.ar.core.model.ISelectedActivity;
import com.drarero.android.placeprops.ar.core.model.SelectedActivity;
import com.drarero.android.placeprops.ar.store.ARSettings;
import com.drarero.android.placeprops.ar.util.ARTextUtils;
import com.drarero.android.placeprops.util.log.ContextWrapper;

public class ARSettingsTestCase extends AndroidTestCase {

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        // Must run before any test body: testSavedActivity builds ARSettings from
        // ContextWrapper.getContext(), which would not hold this test's context otherwise.
        ContextWrapper.setContext(getContext());
    }

    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
    }

    @SmallTest
    public void testSavedActivity() {
        final ARSettings settings = new ARSettings(ContextWrapper.getContext());
        // Anonymous ISelectedActivity stub whose numeric getters return literals and whose boolean
        // getters return the ARSettings default constants, so the expected values in the asserts
        // below are those same literals and constants.
        settings.setActivity(new ISelectedActivity() {
            @Override
            public long getElapsedMs() { return 0; }

            @Override
            public long getTimestamp() { return 0; }

            @Override
            public int getPrevType() { return 4; }

            @Override
            public boolean isActivityChanged() { return false; }

            @Override
            public boolean isMovementStarted() {
                return ARSettings.DEFAULT_MOVEMENT_STARTED_STATE;
            }

            @Override
            public boolean isMovementEnded() {
                return ARSettings.DEFAULT_MOVEMENT_ENDED_STATE;
            }

            // The setters are empty, so nothing ARSettings calls on the stub can change what its
            // getters later return.
            @Override
            public void setMovementStarted(boolean isAlreadyStarted) {

            }

            @Override
            public void setMovementEnded(boolean isMovementEnded) {

            }

            @Override
            public boolean isARGFRemoveActionSent() {
                return ARSettings.DEFAULT_GF_REMOVE_ACTION_SENT_STATE;
            }

            @Override
            public void setARGFRemoveActionSent(boolean isARGFRemoveActionSent) {

            }

            @Override
            public boolean isSToMActionSent() {
                return ARSettings.DEFAULT_S_TO_M_ACTION_SENT;
            }

            @Override
            public boolean isMToSActionSent() {
                return ARSettings.DEFAULT_M_TO_S_ACTION_SENT;
            }

            @Override
            public void setSToMActionSent(boolean isStoMActionSent) {

            }

            @Override
            public void setMToSActionSent(boolean isMtoSActionSent) {

            }

            @Override
            public int getOrder() {
                return 8;
            }

            @Override
            public int getType() {
                return 4;
            }

            @Override
            public int getLevel() {
                return 100;
            }

            @Override
            public String getARName() {
                // Both name getters read the context through ContextWrapper, so they depend on
                // setUp having run.
                return ARTextUtils.convertAR(ContextWrapper.getContext(), 4);
            }

            @Override
            public void setLevel(int level) {

            }

            @Override
            public String getName() {
                return ARTextUtils.convertAR(ContextWrapper.getContext(), 4);
            }

            @Override
            public ARCategory getCategory() {
                return ARCategory.get(4);
            }
        });

        // getActivity returns the concrete SelectedActivity rather than the interface instance
        // passed in, so the asserts check the values as read back through ARSettings, not the stub
        // itself.
        SelectedActivity activity = settings.getActivity();
        assertEquals(8, activity.getOrder());
        assertEquals(100, activity.getLevel());
        assertEquals(4, activity.getType());
        // Previous type is asserted on its own even though the stub returns 4 for both type and
        // previous type.
        assertEquals(4, activity.getPrevType());
        // Each flag is compared with the ARSettings default constant the matching stub getter
        // returned.
        assertEquals(ARSettings.DEFAULT_MOVEMENT_STARTED_STATE, activity.isMovementStarted());
        assertEquals(ARSettings.DEFAULT_MOVEMENT_ENDED_STATE, activity.isMovementEnded());
        assertEquals(ARSettings.DEFAULT_GF_REMOVE_ACTION_SENT_STATE, activity.isARGFRemoveActionSent());
        assertEquals(ARSettings.DEFAULT_M_TO_S_ACTION_SENT, activity.isMToSActionSent());
        assertEquals(ARSettings.DEFAULT_S_TO_M_ACTION_SENT, activity.isSToMActionSent());
    }

}
