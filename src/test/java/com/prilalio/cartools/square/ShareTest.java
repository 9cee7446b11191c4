/*
 * Robolectric tests of the share sheet on CarTourBrowserActivity, built in setUp for one tour,
 * with its image and link served by a StandInServer. Each test opens the sheet through shareTo,
 * then waits for the request recorded by WXAPIFactory, Tencent or WeiboShareSDK and checks the
 * title, text, link and picture in it. Where the answer comes back through a screen, the test
 * builds that screen from the Intent the code started. It then checks that the screen closes and
 * that the Events subscriber, registered on the default EventBus in setUp, saw a value of 1 for
 * event_message_share_event.
 */
package com.prilalio.cartools.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.prilalio.cartools.square.bean.CarTourInfo;
import com.prilalio.cartools.wbapi.WBShareActivity;
import com.prilalio.kkcar.R;
import com.prilalio.kkcar.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import stubs.server.StandInServer;
import testutil.TestServer;

/**
 * J32: the share sheet (ShareDialog) of a tour page hands the tour to ShareManager, which reaches the chosen
 * stand-in (WeChat chat or moments, QQ, Qzone, Weibo) with the title, text, link and picture the code builds; the
 * answers come back through the callback screens (wxapi.WXEntryActivity, WBShareActivity), which report the result
 * on the bus and close.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private StandInServer server;
    /**
     * Registered on the process-wide default bus in setUp and unregistered in tearDown, so a later
     * test never counts this test's events.
     */
    private SquareTestSupport.Events events;
    private CarTourBrowserActivity page;
    private String link;

    @Before
    public void setUp() throws Exception {
        SquareTestSupport.resetStatics();
        server = TestServer.start();
        events = new SquareTestSupport.Events();
        EventBus.getDefault().register(events);
        // the page as FragmentCarTour opens it for the stand-in's first destination
        CarTourInfo info = new CarTourInfo();
        // A CarTourInfo filled as the tour list would fill it, with the picture served from the
        // server's files/ path, so sharing has to fetch a real image.
        info.setAdid(2);
        info.setTitle("山间古镇");
        info.setDesc("适合周末的短途目的地");
        info.setAdimage(server.url() + "files/ad.jpg");
        // The same link goes into the url extra and into adurl, and every share target is expected
        // to carry it.
        link = server.url() + "examplecar.api/znml/H5/tour/2.html";
        info.setAdurl(link);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarTourBrowserActivity.class);
        intent.putExtra("url", link);
        intent.putExtra("info", info);
        page = Robolectric.buildActivity(CarTourBrowserActivity.class, SquareTestSupport.parcelled(intent)).setup().get();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
        server.stop();
    }

    private void shareTo(int option) {
        // Each call opens a new sheet and clicks the chosen entry in the newest dialog.
        page.findViewById(R.id.customactionbar_icon_menu_id).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(option).performClick();
    }

    @Test
    public void weChatChatAndMomentsGetTheLinkAndTheAnswerScreenReportsAndCloses() throws Exception {
        // share_weixin_friends goes first, so SENT_REQUESTS index 0 is the moments post
        // (WXSceneTimeline) and index 1 is the chat (WXSceneSession).
        shareTo(R.id.share_weixin_friends);
        // Waiting for each request before the next share keeps the recorded order fixed.
        assertTrue(TestServer.waitFor(() -> WXAPIFactory.SENT_REQUESTS.size() == 1));
        shareTo(R.id.share_weixin);
        assertTrue(TestServer.waitFor(() -> WXAPIFactory.SENT_REQUESTS.size() == 2));

        SendMessageToWX.Req moments = (SendMessageToWX.Req) WXAPIFactory.SENT_REQUESTS.get(0);
        SendMessageToWX.Req chat = (SendMessageToWX.Req) WXAPIFactory.SENT_REQUESTS.get(1);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, moments.scene);
        assertEquals(SendMessageToWX.Req.WXSceneSession, chat.scene);
        assertEquals("山间古镇", chat.message.title);
        assertEquals("适合周末的短途目的地", chat.message.description);
        assertEquals(link, ((WXWebpageObject) chat.message.mediaObject).webpageUrl);
        // The thumbnail bytes are built from the fetched tour image.
        assertNotNull(chat.message.thumbData);

        // WeChat answers (the stand-in: cancelled) through the app's wxapi entry screen
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The answer is an Intent started on the application, aimed at the app's WXEntryActivity,
        // which is built from it here.
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        // The entry screen finishes during setup, once it has posted the result on the bus.
        assertTrue(entry.isFinishing());
        assertEquals(1, events.last("event_message_share_event"));
    }

    @Test
    public void qqAndQzoneGetTitleTextLinkAndThePictureFile() throws Exception {
        shareTo(R.id.share_qq);
        assertTrue(TestServer.waitFor(() -> Tencent.SENT_SHARES.size() == 1));
        shareTo(R.id.share_qq_qzone);
        assertTrue(TestServer.waitFor(() -> Tencent.SENT_SHARES.size() == 2));

        Bundle qq = Tencent.SENT_SHARES.get(0);
        // The QQ share carries its target as qq, with title, summary, link and the image as a
        // local file that has been written and is non-empty.
        assertEquals("qq", qq.getString(Tencent.EXTRA_TARGET));
        assertEquals("山间古镇", qq.getString("title"));
        assertEquals("适合周末的短途目的地", qq.getString("summary"));
        assertEquals(link, qq.getString("targetUrl"));
        assertTrue(new File(qq.getString("imageLocalUrl")).length() > 0);
        Bundle qzone = Tencent.SENT_SHARES.get(1);
        // The Qzone share uses the qzone target and carries the picture as the first path in an
        // imageUrl list rather than as imageLocalUrl.
        assertEquals("qzone", qzone.getString(Tencent.EXTRA_TARGET));
        assertEquals("山间古镇", qzone.getString("title"));
        assertEquals(link, qzone.getString("targetUrl"));
        assertTrue(new File(qzone.getStringArrayList("imageUrl").get(0)).length() > 0);
        // the stand-in's answer (cancelled) reaches ShareManager's listener
        assertTrue(TestServer.waitFor(() -> Integer.valueOf(1).equals(events.last("event_message_share_event"))));
    }

    @Test
    public void weiboPostsTitleTextLinkAndPictureFromItsScreenWhichReportsAndCloses() throws Exception {
        shareTo(R.id.share_weibo);
        // The Weibo option starts WBShareActivity later, not at once, so peek polls without
        // consuming the Intent and get then takes it.
        assertTrue(TestServer.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null));
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals(WBShareActivity.class.getName(), open.getComponent().getClassName());

        // The Weibo screen builds and sends the post itself once it is set up.
        ActivityController<WBShareActivity> weibo = Robolectric.buildActivity(WBShareActivity.class, open).setup();
        assertTrue(TestServer.waitFor(() -> WeiboShareSDK.SENT_REQUESTS.size() == 1));
        SendMultiMessageToWeiboRequest post = WeiboShareSDK.SENT_REQUESTS.get(0);
        // The post text joins title, description and link with single spaces, and the image goes
        // along as non-empty bytes.
        assertEquals("山间古镇 适合周末的短途目的地 " + link, post.multiMessage.textObject.text);
        assertTrue(post.multiMessage.imageObject.imageData.length > 0);

        // Weibo answers (the stand-in: cancelled) to the same screen
        Intent answer = shadowOf(weibo.get()).getNextStartedActivity();
        // The answer Intent that the Weibo screen started is handed back to the same instance
        // through newIntent, after which it finishes and reports on the bus.
        weibo.newIntent(answer);
        assertTrue(weibo.get().isFinishing());
        assertEquals(1, events.last("event_message_share_event"));
    }
}
