/*
 * Walks the settings and about screens reached from the main screen's "me" tab. openSettings and
 * openAbout click through and build each next activity from the intent it started, so the extras
 * are carried along. The tests then check cache files, dialogs, started intents, queued share
 * requests, toasts, preferences and the VideoFileInfo table. tearDown cancels every pending Volley
 * request before it stops the server.
 */
package com.prilalio.cartools.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.activity.feedback.FeedBackActivity;
import com.prilalio.cartools.bean.VideoFileInfo;
import com.prilalio.kkcar.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.net.ApiUrls;
import app.util.PreferenceUtil2;
import app.net.VolleyHelper;
import stubs.server.StandInServer;
import testutil.TestServer;
import testutil.TestUsers;

/**
 * J40: settings (reached from the "me" tab of the main screen) clears the cache and opens its pages; about shows
 * the version, opens each page, shares the app and keeps its two hidden toggles.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsAboutTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // Cleared so the share test can read its request at index 0.
        WXAPIFactory.SENT_REQUESTS.clear();
        // The push page link checked below contains this user's id.
        TestUsers.registerAndLogIn(server, "13800000601", "abc123");
    }

    @After
    public void tearDown() {
        // requests still under way must not answer into the next test
        VolleyHelper.getRequestQueue().cancelAll(request -> true);
        server.stop();
    }

    /**
     * Depth-first search that returns the first view, parent before children, whose tag equals the
     * given tag, or null if none does. Calling equals on the tag keeps views with no tag from
     * throwing, so the tag passed must not be null. It finds the settings icon by its tag rather
     * than by id.
     */
    private static View withTag(View view, Object tag) {
        if (tag.equals(view.getTag())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withTag(((ViewGroup) view).getChildAt(i), tag);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Main screen, "me" tab, settings icon. */
    private SettingActivity openSettings() throws Exception {
        MainActivity3 main = Robolectric.buildActivity(MainActivity3.class, new Intent()).setup().get();
        // Selecting the tab and tapping the tagged icon may leave other started activities queued
        // ahead of settings.
        main.findViewById(R.id.rl_main3_tab_me).performClick();
        withTag(main.getWindow().getDecorView(), R.id.search).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Drains started intents until it reaches the SettingActivity one. If none matches, the
        // loop ends at null.
        while (intent != null && !SettingActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(main).getNextStartedActivity();
        }
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    private AboutActivity openAbout(SettingActivity settings) {
        settings.findViewById(R.id.llAbout).performClick();
        // Unlike openSettings, this helper takes the very next started intent and asserts that it
        // is About.
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
    }

    /**
     * Expects a started intent to be pending and returns only its class name.
     */
    private String nextStarted(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void settingsShowsAndClearsTheCache() throws Exception {
        // A file of 20480 bytes, that is 20 × 1024, placed in the cache directory, so the size
        // shown starts with "20".
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "image-cache");
        FileOutputStream out = new FileOutputStream(cached);
        out.write(new byte[20480]);
        out.close();
        SettingActivity settings = openSettings();
        TextView size = (TextView) settings.findViewById(R.id.tvCache);
        assertTrue(size.getText().toString(), size.getText().toString().startsWith("20"));

        settings.findViewById(R.id.llClearCache).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否清空缓存？", ((TextView) confirm.findViewById(R.id.tv_dialog_content)).getText().toString());
        // Confirming must reset the label to "0 KB" and delete the file itself.
        confirm.findViewById(R.id.btn_dialog_confirm).performClick();
        assertEquals("0 KB", size.getText().toString());
        assertFalse(cached.exists());
    }

    @Test
    public void settingsLinksOpenThePushPageAndAbout() throws Exception {
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.llDeviceSetting).performClick();
        Intent push = shadowOf(settings).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), push.getComponent().getClassName());
        // The push page is a web page built from the API base URL, the logged-in user's id and
        // appType=app.
        assertEquals(ApiUrls.apiBaseUrl + "znml/H5/wxpage/infos/PushSwitch.html?userId="
                + GlobalUserInfo.getUserInfo().getUserid() + "&appType=app", push.getStringExtra("url"));
        openAbout(settings);
    }

    @Test
    public void aboutShowsTheVersionAndOpensEachPage() throws Exception {
        AboutActivity about = openAbout(openSettings());
        assertEquals("v1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

        about.findViewById(R.id.rl_new_feature).performClick();
        Intent guide = shadowOf(about).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        // The guide is told it came from About. StartJobTest shows the skip button appearing when
        // it is opened with this extra.
        assertEquals("AboutActivity", guide.getStringExtra("class"));
        about.findViewById(R.id.rl_feature_introduce).performClick();
        assertEquals(FunctionIntroduceActivity.class.getName(), nextStarted(about));
        about.findViewById(R.id.rl_feed_back).performClick();
        assertEquals(FeedBackActivity.class.getName(), nextStarted(about));

        // the licence is a page of the app's assets
        about.findViewById(R.id.tv_user_license_agreement).performClick();
        Intent licence = shadowOf(about).getNextStartedActivity();
        assertEquals("file:///android_asset/Explanation.html", licence.getStringExtra("url"));
        InputStream page = about.getAssets().open("Explanation.html");
        // The \A delimiter makes next() return the whole asset as one token, so the check searches
        // the full page.
        java.util.Scanner text = new java.util.Scanner(page, "UTF-8").useDelimiter("\\A");
        assertTrue(text.next().contains("用户许可协议"));

        // Built with no intent, only to check the title it sets.
        FunctionIntroduceActivity intro = Robolectric.buildActivity(FunctionIntroduceActivity.class).setup().get();
        assertEquals("功能介绍", ((TextView) intro.findViewById(R.id.tv_customactionbar_title)).getText().toString());
    }

    @Test
    public void aboutSharesTheAppToWeChat() throws Exception {
        AboutActivity about = openAbout(openSettings());
        about.findViewById(R.id.rl_share_to_weixin).performClick();
        assertTrue(about.shareDialog.isShowing());
        about.shareDialog.findViewById(R.id.share_weixin).performClick();
        // Index 0 is this share's request, because setUp cleared the list.
        SendMessageToWX.Req share = (SendMessageToWX.Req) WXAPIFactory.SENT_REQUESTS.get(0);
        assertEquals(ApiUrls.serverBaseUrl, ((WXWebpageObject) share.message.mediaObject).webpageUrl);
        assertEquals("KKCar 行车助手", share.message.title);
    }

    @Test
    public void theHiddenTogglesOfAbout() throws Exception {
        AboutActivity about = openAbout(openSettings());
        // six quick taps on the icon switch the Wi-Fi test mode on, six more switch it off
        for (int i = 0; i < 6; i++) {
            about.findViewById(R.id.iv_icon).performClick();
        }
        assertEquals("enter wifi test", ShadowToast.getTextOfLatestToast());
        // Read with default false, so the check passes only if the flag was actually stored as
        // true.
        assertTrue(PreferenceUtil2.getBoolean("peference_wifi_connect_test", false));
        for (int i = 0; i < 6; i++) {
            about.findViewById(R.id.iv_icon).performClick();
        }
        assertEquals("quit wifi test", ShadowToast.getTextOfLatestToast());
        // Read with default true, so the check proves false was stored rather than the key having
        // been removed.
        assertFalse(PreferenceUtil2.getBoolean("peference_wifi_connect_test", true));

        // more than 20 taps on the copyright line insert a test video record
        long before = VideoFileInfo.getDao().countOf();
        for (int i = 0; i < 20; i++) {
            about.findViewById(R.id.copyright).performClick();
        }
        assertEquals(before, VideoFileInfo.getDao().countOf());
        about.findViewById(R.id.copyright).performClick();
        assertNotEquals(before, VideoFileInfo.getDao().countOf());
    }
}
