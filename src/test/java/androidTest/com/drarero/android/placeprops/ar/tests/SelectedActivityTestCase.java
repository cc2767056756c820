/*
 * Checks the values a SelectedActivity holds right after its no-argument constructor: type 4,
 * level 100, order 8, previous type 4, and every movement and action-sent flag false. It extends
 * plain TestCase and needs no Android context.
 */
package androidTest.com.drarero.android.placeprops.ar.tests;

import android.test.AndroidTestCaseRunner;
import android.test.suitebuilder.annotation.SmallTest;

import com.drarero.android.placeprops.ar.core.model.SelectedActivity;

import junit.framework.TestCase;

import org.junit.runner.RunWith;

@RunWith(AndroidTestCaseRunner.class)
public class SelectedActivityTestCase extends TestCase {

    @Override
    protected void setUp() throws Exception {
        super.setUp();
    }

    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
    }

    @SmallTest
    public void testSelectedActivity() {
        // Built with no arguments, so each assertion below reads a value set by the constructor or
        // a field default.
        SelectedActivity activity = new SelectedActivity();
        assertEquals(4, activity.getType());
        assertEquals(100, activity.getLevel());
        assertEquals(8, activity.getOrder());
        assertEquals(4, activity.getPrevType());
        assertEquals(false, activity.isMovementEnded());
        assertEquals(false, activity.isMovementStarted());
        assertEquals(false, activity.isARGFRemoveActionSent());
        assertEquals(false, activity.isMToSActionSent());
        assertEquals(false, activity.isSToMActionSent());
    }

}
