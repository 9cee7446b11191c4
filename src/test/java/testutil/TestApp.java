package testutil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilalio.cartools.CartoolsApplication;
import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.bean.DestinationLocation;
import com.prilalio.cartools.bean.HomeNavInfoBean;
import com.prilalio.cartools.bean.PhotoInfo;
import com.prilalio.cartools.bean.PositionMapInfo;
import com.prilalio.cartools.bean.UserInfo;
import com.prilalio.cartools.bean.VideoFileInfo;
import com.prilalio.cartools.bean.VideoInfo;
import com.prilalio.sdk.CheckVersionUtil;

import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.lang.reflect.Field;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedMessageQueue;

import app.dao.CommentDao;
import app.dao.PositionDao;
import app.dao.SquareDao;
import app.dao.UserDao;
import app.download.task.PhotoSyncManager;
import app.net.ApiClient;
import app.net.VolleyHelper;
import app.util.DatabaseHelper;
import app.util.ShareManager;

/**
 * The app as a fresh start of its process finds it. Robolectric gives each test a new Application (its onCreate
 * has run) but keeps the classes, so the process-wide singletons an earlier test left - the event bus with its
 * screens, the database helper and DAOs, the logged-in user and token, the image loader, share and sync
 * managers - are dropped here and made again for this test's application. TestServer.start() calls it.
 */
public final class TestApp {

    private TestApp() {
    }

    /** The request queue of the previous test's application, whose late replies must not reach this test. */
    private static RequestQueue lastQueue;

    /** The requests this test's application has queued and not yet answered and handled (TestServer.waitForReplies). */
    static final Set<Request<?>> UNANSWERED = ConcurrentHashMap.newKeySet();

    public static void freshProcess() {
        CartoolsApplication app = (CartoolsApplication) RuntimeEnvironment.getApplication();
        if (lastQueue != null && lastQueue != VolleyHelper.requestQueue) {
            lastQueue.cancelAll(request -> true);
            lastQueue.stop();
        }
        lastQueue = VolleyHelper.requestQueue;
        // run by AfterEachTest once this test is over, before the next one sets up its application: what this
        // test's requests and image loads would still post to the main thread is dropped
        final RequestQueue queue = VolleyHelper.requestQueue;
        UNANSWERED.clear();
        queue.addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                UNANSWERED.add(request);
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                UNANSWERED.remove(request);
            }
        });
        System.getProperties().put(AfterEachTest.KEY, (Runnable) () -> {
            queue.cancelAll(request -> true);
            ImageLoader.getInstance().stop();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            ((ShadowPausedMessageQueue) Shadow.extract(Looper.getMainLooper().getQueue())).reset();
        });
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        GlobalUserInfo.clear();
        GlobalUserInfo.jpushListener = null;
        ApiClient.setToken("DEFAULT_TOKEN_PLACEHOLDER");
        UserInfo.dao = null;
        PhotoInfo.dao = null;
        VideoInfo.dao = null;
        VideoFileInfo.dao = null;
        HomeNavInfoBean.dao = null;
        DestinationLocation.dao = null;
        PositionMapInfo.dao = null;
        UserDao.instance = null;
        PositionDao.instance = null;
        SquareDao.instance = null;
        CommentDao.instance = null;
        DatabaseHelper.instance = null;
        DatabaseHelper.init(app);
        ShareManager.instance = null;
        PhotoSyncManager.instance = null;
        CheckVersionUtil.instance = null;
        ImageLoader.getInstance().destroy();
        app.initImageLoaderWithCache();
    }
}
