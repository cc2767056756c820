package android.test.suitebuilder.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Test helper: android.test's annotation for a case left out of the test run, which android-all
 * does not hold. AndroidTestCaseRunner reports such a case as ignored, as a device's runner skips it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Suppress {
}
