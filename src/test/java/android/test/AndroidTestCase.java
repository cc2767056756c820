package android.test;

import junit.framework.TestCase;

import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

/**
 * Test helper: android.test.AndroidTestCase is not in android-all. The project's JUnit 3 cases
 * extend it and run under Robolectric, whose application is their context. Abstract,
 * so that a run of every *TestCase does not take this base for a case of its own.
 */
@RunWith(AndroidTestCaseRunner.class)
public abstract class AndroidTestCase extends TestCase {

    public Context getContext() {
        return RuntimeEnvironment.getApplication();
    }
}
