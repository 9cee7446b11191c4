package testutil;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Surefire's listener (pom.xml): when a test is over it cancels the requests its application still has under way
 * (TestApp leaves that job under KEY), so a late reply can't be delivered while the next test sets up its
 * application. Runnable is the one type both this class loader and Robolectric's sandbox share.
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
