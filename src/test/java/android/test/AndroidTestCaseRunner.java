package android.test;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.junit.runners.model.Statement;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.SandboxTestRunner;

/**
 * Test helper: runs the public testX methods of a JUnit 3 case in Robolectric's sandbox, each
 * through TestCase.runBare (setUp, the test, tearDown).
 */
public class AndroidTestCaseRunner extends RobolectricTestRunner {

    public AndroidTestCaseRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected List<FrameworkMethod> computeTestMethods() {
        List<FrameworkMethod> methods = new ArrayList<>();
        for (Method method : getTestClass().getJavaClass().getMethods()) {
            if (method.getName().startsWith("test") && method.getParameterCount() == 0
                    && method.getReturnType() == void.class) {
                methods.add(new FrameworkMethod(method));
            }
        }
        return methods;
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
                        try {
                            test.getClass().getMethod("setName", String.class).invoke(test, method.getName());
                            test.getClass().getMethod("runBare").invoke(test);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                    }
                };
            }
        };
    }
}
