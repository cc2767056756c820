package android.test;

import junit.framework.TestCase;

import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

/**
 * Test helper: android.test.AndroidTestCase is not in android-all. The JUnit 3 cases of the
 * first commit extend it and run under Robolectric, whose application is their context.
 */
@RunWith(AndroidTestCaseRunner.class)
public class AndroidTestCase extends TestCase {

    public Context getContext() {
        return RuntimeEnvironment.getApplication();
    }
}
