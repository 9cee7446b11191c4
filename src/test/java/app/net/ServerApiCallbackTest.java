/*
 * Checks how ServerApi requests report back, with Robolectric and the test server. setUp points
 * ApiUrls at the test server and initialises Volley and the app key as the application would. Each
 * test starts a request through a real caller, such as TopicFetcherImpl or OilRequester, or
 * through ApiClient directly. waitFor then pumps the main looper, where Volley delivers, until a
 * callback field is set. The assertions check which hook fired, what it got, and which paths
 * reached the server.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import app.data.remote.OilRechargeService;
import app.data.remote.OilRequester;
import app.square.share.TopicFetcher;
import app.square.share.TopicFetcherImpl;

import com.android.volley.Request;
import com.prilalio.cartools.car.bean.OilRechargeInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandInServer;

/**
 * The callback contract through ServerApi against the stand-in server: no network, the server's envelope, a
 * Volley error, and a subclass that overrides Volley's own onResponse.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerApiCallbackTest {

    private StandInServer server;
    private Context context;

    /** Records what TopicFetcherImpl reports (the square's share-topic screen implements this). */
    private static class Topics implements TopicFetcher.TopicCallback {
        /**
         * Both stay null until the matching hook runs, which is what the wait conditions poll for.
         */
        List<String> topics;
        String failure;

        @Override
        public void onGetShareTopicSuccess(List<String> result) {
            topics = result;
        }

        @Override
        public void onGetShareTopicFailed(String errorMessage) {
            failure = errorMessage;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        // The property is set before ApiUrls is assigned so code that reads the setting itself
        // gets the same URL.
        System.setProperty("stubs.server.url", server.url());
        // ApiUrls reads the setting when first loaded; a sandbox reused from an earlier test keeps the old value
        ApiUrls.serverBaseUrl = System.getProperty("stubs.server.url");
        // Every API path is built on this base, so requests made after setUp go to the test
        // server.
        ApiUrls.apiBaseUrl = ApiUrls.serverBaseUrl + "examplecar.api/";
        context = RuntimeEnvironment.getApplication();
        // as CartoolsApplication.onCreate does
        VolleyHelper.init(context);
        // Runs after VolleyHelper.init, matching the application's start-up order.
        ServerApi.initAppKey(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private interface Condition {
        boolean met();
    }

    /** Idles the main looper (where Volley delivers) until the condition holds. */
    private static void waitFor(Condition condition) throws InterruptedException {
        // A 20-second deadline; on timeout the loop just ends, and the test's assertions fail on
        // the unset fields.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.met() && System.currentTimeMillis() < end) {
            // Robolectric's main looper does not run queued work by itself, so Volley's delivered
            // responses only reach the callbacks when it is idled here.
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep gives Volley's network threads time to send and receive between idles.
            Thread.sleep(20);
        }
    }

    @Test
    public void noNetworkCallsTheNoNetworkHookAndSendsNothing() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the no-network case is set up for the request code's
        // connectivity check.
        shadowOf(cm).setActiveNetworkInfo(null);
        final Topics topics = new Topics();

        new TopicFetcherImpl().fetchTopics(topics);
        // Waits and then idles instead of polling, so that any request that slipped through would
        // have had time to reach the server before received() is checked.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("当前网络不可用，请检查您的网络设置！", topics.failure);
        assertEquals(null, topics.topics);
        assertTrue(server.received().isEmpty());
    }

    @Test
    public void theServersEnvelopeReachesTheSuccessHook() throws Exception {
        final Topics topics = new Topics();

        new TopicFetcherImpl().fetchTopics(topics);
        waitFor(new Condition() {
            public boolean met() {
                return topics.topics != null || topics.failure != null;
            }
        });

        assertEquals(Arrays.asList("周末自驾", "行车记录", "美景", "路况分享"), topics.topics);
        // Exactly one path was received, so the topics came from a single request.
        assertEquals(Arrays.asList("square/topics"), server.received());
    }

    @Test
    public void aVolleyErrorReachesTheErrorHook() throws Exception {
        // Stopping the server before the request makes the connection fail, which Volley reports
        // as an error instead of a response.
        server.stop();
        final Topics topics = new Topics();

        new TopicFetcherImpl().fetchTopics(topics);
        waitFor(new Condition() {
            public boolean met() {
                return topics.topics != null || topics.failure != null;
            }
        });

        assertEquals("请求失败，请重试！", topics.failure);
    }

    @Test
    public void aSubclassOverridingVolleysOnResponseGetsTheEnvelope() throws Exception {
        final List<OilRechargeInfo> prices = new ArrayList<>();
        final String[] failure = new String[1];

        // OilRequester's request class overrides Volley's own onResponse; the test checks that the
        // parsed envelope still reaches onReqSuccess.
        new OilRequester().requestOilPriceList(new OilRechargeService.OilPriceCallback() {
            public void onReqSuccess(List<OilRechargeInfo> oilRechargeInfos) {
                prices.addAll(oilRechargeInfos);
            }

            public void onReqFailed(String errMsg) {
                failure[0] = errMsg;
            }
        });
        waitFor(new Condition() {
            public boolean met() {
                return !prices.isEmpty() || failure[0] != null;
            }
        });

        // failure is checked first so that an error callback is reported as such instead of as a
        // wrong price count.
        assertEquals(null, failure[0]);
        assertEquals(3, prices.size());
        assertEquals(95.0, prices.get(0).getNowprice(), 0);
        assertEquals(100.0, prices.get(0).getTotalprice(), 0);
    }

    @Test
    public void aPostMadeWithParamsOnlySendsThem() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("phone", "13900000031");
        params.put("type", "0");
        final JSONObject[] reply = new JSONObject[1];

        // The error listener stores an empty object so the wait also ends on failure;
        // optInt("error", -1) then gives -1 and the next assertion fails.
        VolleyHelper.addRequest(ApiClient.createRequest(Request.Method.POST, ApiUrls.apiBaseUrl + ServerApi.PATH_SEND_SMS,
                null, params, null, response -> reply[0] = response, error -> reply[0] = new JSONObject()), null);
        waitFor(new Condition() {
            public boolean met() {
                return reply[0] != null;
            }
        });

        assertEquals(0, reply[0].optInt("error", -1));
        // A stored SMS code for the number shows the server read the phone parameter from the POST
        // body.
        assertTrue(server.smsCode("13900000031") != null);
    }
}
