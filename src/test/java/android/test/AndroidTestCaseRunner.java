/*
 * Adapts Robolectric's runner to JUnit 3 cases. The outer runner picks methods by naming
 * convention and ignore rules. The helper runner, which works on the bootstrapped class inside the
 * sandbox, replaces the plain method call with a statement that names the case and runs it by
 * reflection. Each test gets its own watchdog timer, whose flag the catch and finally blocks read
 * to choose between a timeout failure and the test's own error.
 */
package android.test;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.junit.runners.model.Statement;
import org.junit.runners.model.TestTimedOutException;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.SandboxTestRunner;

import android.test.suitebuilder.annotation.Suppress;

/**
 * Test helper: runs the public testX methods of a JUnit 3 case in Robolectric's sandbox, each
 * through TestCase.runBare (setUp, the test, tearDown). A method marked @Suppress is reported as
 * ignored. A test still running after TIMEOUT_MS has its thread interrupted (again every second)
 * and fails with TestTimedOutException, so a wait that never ends cannot hang the build.
 */
public class AndroidTestCaseRunner extends RobolectricTestRunner {

    static final long TIMEOUT_MS = 60000L;

    public AndroidTestCaseRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected List<FrameworkMethod> computeTestMethods() {
        List<FrameworkMethod> methods = new ArrayList<>();
        // getMethods lists public methods, inherited ones included, so testX methods declared in a
        // superclass case run as well.
        for (Method method : getTestClass().getJavaClass().getMethods()) {
            // A name starting with "test" is not enough: testFoo(int) or a boolean testBar() are
            // skipped.
            if (method.getName().startsWith("test") && method.getParameterCount() == 0
                    && method.getReturnType() == void.class) {
                methods.add(new FrameworkMethod(method));
            }
        }
        return methods;
    }

    @Override
    protected boolean isIgnored(FrameworkMethod method) {
        // Suppress is checked on top of whatever the base runner already ignores.
        return super.isIgnored(method) || method.getAnnotation(Suppress.class) != null;
    }

    @Override
    protected SandboxTestRunner.HelperTestRunner getHelperTestRunner(Class<?> bootstrappedTestClass)
            throws InitializationError {
        return new HelperTestRunner(bootstrappedTestClass) {
            @Override
            protected void collectInitializationErrors(List<Throwable> errors) {
                // the bootstrapped JUnit 3 case has no @Test methods
            }

            @Override
            protected Statement methodInvoker(FrameworkMethod method, Object test) {
                return new Statement() {
                    @Override
                    public void evaluate() throws Throwable {
                        final Thread testThread = Thread.currentThread();
                        final AtomicBoolean timedOut = new AtomicBoolean();
                        // A daemon timer, so a watchdog left behind cannot keep the JVM alive.
                        Timer watchdog = new Timer("AndroidTestCase watchdog", true);
                        // The first tick comes after TIMEOUT_MS, then one every 1000 ms, so a test
                        // that swallows one interrupt gets another.
                        watchdog.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                timedOut.set(true);
                                testThread.interrupt();
                            }
                        }, TIMEOUT_MS, 1000L);
                        try {
                            // The name must be set first, because runBare's runTest finds the
                            // method to call through getName.
                            test.getClass().getMethod("setName", String.class).invoke(test, method.getName());
                            test.getClass().getMethod("runBare").invoke(test);
                        } catch (InvocationTargetException e) {
                            // Once the watchdog has fired, any failure is reported as a timeout.
                            if (timedOut.get()) {
                                throw new TestTimedOutException(TIMEOUT_MS, TimeUnit.MILLISECONDS);
                            }
                            // Unwraps the reflection wrapper so JUnit sees the test's own
                            // assertion or exception.
                            throw e.getCause();
                        } finally {
                            // Cancelled before the interrupt is cleared, so no later tick can
                            // interrupt the thread again.
                            watchdog.cancel();
                            if (timedOut.get()) {
                                // clears an interrupt the test did not take
                                Thread.interrupted();
                            }
                        }
                    }
                };
            }
        };
    }
}
