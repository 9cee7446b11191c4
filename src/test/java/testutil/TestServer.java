package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.net.ApiUrls;

import java.io.IOException;

import java.util.concurrent.Callable;

import stubs.server.StandInServer;

/**
 * The stand-in server for a test: started in this JVM on a free port, with the app pointed at it (the setting
 * stubs.server.url and ApiUrls, which read it when first loaded), after TestApp.freshProcess(). Stop it with
 * server.stop() after the test.
 */
public final class TestServer {

    private TestServer() {
    }

    public static StandInServer start() throws IOException {
        TestApp.freshProcess();
        StandInServer server = StandInServer.start(0);
        System.setProperty("stubs.server.url", server.url());
        // a sandbox reused from an earlier test keeps the ApiUrls values of that test's server
        ApiUrls.serverBaseUrl = server.url();
        ApiUrls.apiBaseUrl = ApiUrls.serverBaseUrl + "examplecar.api/";
        return server;
    }

    /**
     * Idles the main looper (where Volley, AsyncTasks and the stand-ins deliver) until the condition holds.
     * Returns false when it still does not hold after 20 s.
     */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return true;
    }

    /**
     * Idles the main looper until every request the app has queued has come back and its callback has run, so that
     * no late reply of an earlier step lands in the next one.
     */
    public static void waitForReplies() throws Exception {
        if (!waitFor(TestApp.UNANSWERED::isEmpty)) {
            throw new AssertionError("unanswered: " + TestApp.UNANSWERED);
        }
    }
}
