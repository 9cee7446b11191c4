package testutil;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Surefire's listener (pom.xml): when a test is over it runs the job TestApp left under KEY - cancel the requests
 * and image loads the test's application still has under way and drop what they posted to the main thread - so
 * nothing of it runs while the next test sets up its application. Runnable is the one type both this class
 * loader and Robolectric's sandbox share.
 */
public class AfterEachTest extends RunListener {

    static final String KEY = "testutil.afterEachTest";

    @Override
    public void testFinished(Description description) {
        Object job = System.getProperties().remove(KEY);
        if (job instanceof Runnable) {
            ((Runnable) job).run();
        }
    }
}
