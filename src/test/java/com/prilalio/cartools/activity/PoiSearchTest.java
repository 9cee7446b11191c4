/*
 * Runs place search and the single-place map screen against a local server started for each test.
 * System properties under the stubs. prefix fix the phone's position and the list of places any
 * search can return. setUp sets them and logs a user in before any activity is built. tearDown
 * clears them so they cannot leak into other test classes. The tests check navigation by the
 * intents the activities start, and shares by the last entry of WXAPIFactory.SENT_REQUESTS or
 * Tencent.SENT_SHARES.
 */
package com.prilalio.cartools.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Screens.text;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapRouteActivity;
import com.amap.api.services.core.LatLonPoint;
import com.prilalio.cartools.widget.NaviShareDialog;
import com.prilalio.kkcar.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.Tencent;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;
import testutil.Screens;
import testutil.TestServer;
import testutil.TestUsers;

/**
 * J22: POI search (PoiSearchActivity) with the AMap search stand-in, and one place on the map
 * (NormalPoiMapActivity): collected on the server, shared, navigated to; the map picker's search.
 */
@RunWith(RobolectricTestRunner.class)
public class PoiSearchTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // These coordinates are also the centre the nearby helper sends, so the distances shown
        // are measured from the phone's position.
        System.setProperty("stubs.location.lat", "23.1291");
        System.setProperty("stubs.location.lng", "113.2644");
        System.setProperty("stubs.location.city", "广州市");
        // two stations near the phone, one in Beijing (outside the 10 km around it)
        System.setProperty("stubs.poi.results", "中石化加油站|23.1300|113.2650|天河路1号;中石油加油站|23.1500|113.2700|体育西路2号;"
                + "北京加油站|39.9042|116.4074|长安街1号");
        // The collect button posts poi/add to the server, so a logged-in user is in place before
        // the map screen opens.
        TestUsers.registerAndLogIn(server, "13800000021", "secret21", TestUsers.IMEI_ONLINE);
        // Cleared so that lookups from the end of the list pick up this test's requests only.
        WXAPIFactory.SENT_REQUESTS.clear();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("stubs.location.lat");
        System.clearProperty("stubs.location.lng");
        System.clearProperty("stubs.location.city");
        System.clearProperty("stubs.poi.results");
    }

    private static Intent nearby(String poi) {
        // A search screen opened for a keyword around the phone, using the same city and position
        // as the properties above.
        return new Intent().putExtra("city", "广州").putExtra("poi", poi).putExtra("latlng", new LatLonPoint(23.1291, 113.2644));
    }

    @Test
    public void aNearbySearchListsThePlacesAroundThePhoneAndOpensOneOnTheMap() throws Exception {
        PoiSearchActivity search = Robolectric.buildActivity(PoiSearchActivity.class, nearby("加油站")).setup().get();
        View list = search.getWindow().getDecorView();
        // Results arrive asynchronously, so the test waits for the second station's name before
        // reading the list.
        assertTrue(TestServer.waitFor(() -> Screens.viewWithText(list, "中石油加油站") != null));
        assertEquals("加油站", text(list, R.id.tv_customactionbar_title));
        assertEquals(View.GONE, list.findViewById(R.id.empty).getVisibility());
        // Only the two stations within range are listed. Their rank column is 1-based, and the
        // nearest, roughly a hundred metres away, shows its distance in metres.
        assertEquals(2, search.mAdapter.getData().size());
        assertEquals("1", text(search.recyclerView.getChildAt(0), R.id.tvPosition));
        assertTrue(text(search.recyclerView.getChildAt(0), R.id.tvDistance).endsWith("m"));

        // the row's navigation button starts navigating at once
        Screens.clearStarted();
        // Clears nothing of its own. The clearStarted call above lets nextStarted return just the
        // route intent this button starts.
        search.recyclerView.getChildAt(1).findViewById(R.id.ivNavi).performClick();
        Intent route = Screens.nextStarted();
        assertEquals(AmapRouteActivity.class.getName(), route.getComponent().getClassName());
        assertEquals("中石油加油站", route.getStringExtra(AmapNaviPage.EXTRA_END_NAME));

        Screens.clickText(list, "中石化加油站");
        Intent open = Screens.nextStarted();
        assertEquals(NormalPoiMapActivity.class.getName(), open.getComponent().getClassName());
        // A row tap opens the map with type 1, the row's address and its latitude 23.1300 taken
        // from the property.
        assertEquals(1, open.getIntExtra("type", -1));
        assertEquals("天河路1号", open.getStringExtra("address"));
        LatLonPoint point = open.getParcelableExtra("latlng");
        assertEquals(23.13, point.getLatitude(), 1e-6);
    }

    @Test
    public void aPlaceOnTheMapIsCollectedOnceSharedAndNavigatedTo() throws Exception {
        // These are the same extras a search row sends, so the map opens on one known place.
        Intent open = new Intent().putExtra("latlng", new LatLonPoint(23.13, 113.265)).putExtra("name", "中石化加油站")
                .putExtra("address", "天河路1号").putExtra("markuid", "stub0").putExtra("type", 1);
        NormalPoiMapActivity map = Robolectric.buildActivity(NormalPoiMapActivity.class, open).setup().get();
        // the marker's info window
        assertEquals("中石化加油站", text(map.infoWindowView, R.id.tvName));
        assertEquals("天河路1号", text(map.infoWindowView, R.id.tvAddress));

        map.infoWindowView.findViewById(R.id.llCollection).performClick();
        // The first tap posts poi/add. The success toast shows once the server has answered.
        assertTrue(TestServer.waitFor(() -> "成功添加到收藏夹".equals(ShadowToast.getTextOfLatestToast())));
        // a second tap sends nothing: the place is collected already
        map.infoWindowView.findViewById(R.id.llCollection).performClick();
        // Ten looper idles with 30 ms sleeps give a request from the second tap time to reach the
        // server before the count.
        for (int i = 0; i < 10; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        // Counts every poi/add the server received. Exactly one proves the second tap sent
        // nothing.
        int adds = 0;
        for (String path : server.received()) {
            if (path.equals("poi/add")) adds++;
        }
        assertEquals(1, adds);

        map.infoWindowView.findViewById(R.id.llShared).performClick();
        NaviShareDialog share = (NaviShareDialog) ShadowDialog.getLatestDialog();
        share.shareView.findViewById(R.id.share_weixin).performClick();
        // The newest request is the one from this share. Its link is built from the place's
        // latitude and longitude, 23.13 and 113.265.
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.SENT_REQUESTS.get(WXAPIFactory.SENT_REQUESTS.size() - 1);
        assertTrue(req.message.title.endsWith("_我要去中石化加油站"));
        assertEquals("http://uri.amap.com/marker?position=23.13,113.265", ((WXWebpageObject) req.message.mediaObject).webpageUrl);

        // to QQ: the picture goes as a file
        map.infoWindowView.findViewById(R.id.llShared).performClick();
        ((NaviShareDialog) ShadowDialog.getLatestDialog()).shareView.findViewById(R.id.share_qq).performClick();
        Bundle qq = Tencent.SENT_SHARES.get(Tencent.SENT_SHARES.size() - 1);
        assertEquals("http://uri.amap.com/marker?position=23.13,113.265", qq.getString(QQShare.SHARE_TO_QQ_TARGET_URL));
        // The QQ share must carry the same link and a local image file that is not empty.
        assertTrue(new File(qq.getString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL)).length() > 0);

        Screens.clearStarted();
        map.infoWindowView.findViewById(R.id.llNavi).performClick();
        // Navigation first shows its toast, then starts the route screen with the place's
        // longitude as the end point.
        assertEquals("准备导航中", ShadowToast.getTextOfLatestToast());
        Intent route = Screens.nextStarted();
        assertEquals(AmapRouteActivity.class.getName(), route.getComponent().getClassName());
        assertEquals(113.265, route.getDoubleExtra(AmapNaviPage.EXTRA_END_LNG, 0), 1e-6);
    }

    @Test
    public void thePickerFindsAPlaceBySearchAndTakesItsAddress() throws Exception {
        // Type 0 with position 0,0 and an unknown address puts the screen in picker mode. It then
        // fills the address from the phone's own position, 23.1291 printed to six decimals.
        Intent open = new Intent().putExtra("latlng", new LatLonPoint(0, 0)).putExtra("name", "回家")
                .putExtra("address", "未知位置").putExtra("markuid", "0").putExtra("type", 0);
        NormalPoiMapActivity map = Robolectric.buildActivity(NormalPoiMapActivity.class, open).setup().get();
        View screen = map.getWindow().getDecorView();
        assertTrue(TestServer.waitFor(() -> text(screen, R.id.tvAddress).startsWith("23.129100")));

        Screens.clearStarted();
        screen.findViewById(R.id.cvSearch).performClick();
        Intent pick = Screens.nextStarted();
        assertEquals(PoiSearchActivity.class.getName(), pick.getComponent().getClassName());
        // The picker's search opens with type 1 and the city derived from the phone's position.
        assertEquals(1, pick.getIntExtra("type", -1));
        assertEquals("广州", pick.getStringExtra("city"));

        PoiSearchActivity search = Robolectric.buildActivity(PoiSearchActivity.class, pick).setup().get();
        View list = search.getWindow().getDecorView();
        ((android.widget.TextView) list.findViewById(R.id.etSearch)).setText("北京");
        assertTrue(TestServer.waitFor(() -> Screens.viewWithText(list, "北京加油站") != null));
        Screens.clickText(list, "北京加油站");
        // In this mode a row tap returns a result and finishes, instead of opening another map.
        assertTrue(search.isFinishing());
        // The two activities were built separately, so the search's result code and intent are
        // handed to the map by hand against the intent it started.
        shadowOf(map).receiveResult(pick, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        // The picked place's coordinates, 39.9042 and 116.4074, show in the address line to six
        // decimals.
        assertTrue(TestServer.waitFor(() -> text(screen, R.id.tvAddress).startsWith("39.904200,116.407400")));
    }
}
