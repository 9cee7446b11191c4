/*
 * Robolectric tests of HomeNavActivity against a StandInServer, with the phone position, its city
 * and the POI search results fixed through system properties and one user with an online device
 * logged in before every test. openNav builds the screen and waits for the poi/homework request
 * and the city label, then drains pending replies. pickOnMap drives a row's map picker in
 * NormalPoiMapActivity and hands the picker's result back to the navigation screen; the first test
 * uses it to set home and company, then reads both back on a new visit. The other tests check
 * which screens the shortcuts, search box, city label and collection open, the city picker's
 * request code, and the saved-places list and how it is cleared.
 */
package com.prilalio.cartools.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Screens.text;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapRouteActivity;
import com.amap.api.services.core.LatLonPoint;
import com.lljjcoder.style.citylist.CityListSelectActivity;
import com.lljjcoder.style.citylist.bean.CityInfoBean;
import com.prilalio.cartools.activity.CollectionListActivity;
import com.prilalio.cartools.activity.NormalPoiMapActivity;
import com.prilalio.cartools.activity.PoiSearchActivity;
import com.prilalio.cartools.bean.HomeNavInfoBean;
import com.prilalio.cartools.widget.MGWarmDialog;
import com.prilalio.kkcar.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;
import testutil.Screens;
import testutil.TestServer;
import testutil.TestUsers;

/**
 * J21: the navigation home (HomeNavActivity): home / company set on the map and kept by the server, navigation to
 * them, the shortcuts, the city choice, saved places and clearing them.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeNavTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        System.setProperty("stubs.location.lat", "23.1291");
        System.setProperty("stubs.location.lng", "113.2644");
        System.setProperty("stubs.location.city", "广州市");
        // Two POI records, each holding a name, latitude, longitude and address split by |, with
        // the records split by ; and the search test looks for the first name.
        System.setProperty("stubs.poi.results", "中石化加油站|23.1300|113.2650|天河路1号;天河停车场|23.1400|113.2800|天河北路3号");
        // Logging in here makes every test run as the same user; savedPlaces counts rows by this
        // user's id.
        TestUsers.registerAndLogIn(server, "13800000011", "secret11", TestUsers.IMEI_ONLINE);
    }

    @After
    public void tearDown() {
        // The POI property is cleared along with the location ones so none of them carries over
        // into other test classes.
        server.stop();
        System.clearProperty("stubs.location.lat");
        System.clearProperty("stubs.location.lng");
        System.clearProperty("stubs.location.city");
        System.clearProperty("stubs.poi.results");
    }

    private HomeNavActivity openNav() throws Exception {
        HomeNavActivity nav = Robolectric.buildActivity(HomeNavActivity.class).setup().get();
        // The label is expected to show the fixed city without its trailing 市.
        assertTrue(TestServer.waitFor(() -> server.received().contains("poi/homework")
                && "广州".equals(text(nav.getWindow().getDecorView(), R.id.tvCity))));
        // Drains pending replies so a late answer from this open does not land during the test's
        // own steps.
        TestServer.waitForReplies();
        return nav;
    }

    /** Opens the map picker of the row showing this title, picks the point and returns the picker's result. */
    private void pickOnMap(HomeNavActivity nav, String row, LatLng pannedTo) throws Exception {
        // Clears earlier screens so nextStarted returns the picker opened by this row.
        Screens.clearStarted();
        Screens.clickText(nav.getWindow().getDecorView(), row);
        Intent open = Screens.nextStarted();
        assertEquals(NormalPoiMapActivity.class.getName(), open.getComponent().getClassName());
        // type 0 is the picking mode; a saved place opens the same screen with type 1.
        assertEquals(0, open.getIntExtra("type", -1));
        // Robolectric does not launch a started activity itself, so the picker is built from the
        // captured intent.
        NormalPoiMapActivity map = Robolectric.buildActivity(NormalPoiMapActivity.class, open).setup().get();
        View screen = map.getWindow().getDecorView();
        // the own position (the stand-in fix) is reverse geocoded into the address line
        assertTrue(TestServer.waitFor(() -> text(screen, R.id.tvAddress).startsWith("23.129100")));
        // Without a pan the own position is kept; with one the camera moves and the address must
        // follow at six decimals, so 22.5431 is expected as 22.543100.
        if (pannedTo != null) {
            map.aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(pannedTo, 17));
            assertTrue(TestServer.waitFor(() -> text(screen, R.id.tvAddress).startsWith(String.format("%.6f", pannedTo.latitude))));
        }
        screen.findViewById(R.id.tvSure).performClick();
        assertTrue(TestServer.waitFor(map::isFinishing));
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // Passes the picker's result code and data to the navigation screen as if it had returned,
        // which is how the row receives its point.
        shadowOf(nav).receiveResult(open, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
    }

    @Test
    public void homeAndCompanyArePickedOnTheMapKeptByTheServerAndNavigatedTo() throws Exception {
        HomeNavActivity nav = openNav();
        View screen = nav.getWindow().getDecorView();
        // Before any pick both the home and the company row show 未设置.
        assertEquals(2, countText(screen, "未设置"));

        pickOnMap(nav, "回家", null);
        pickOnMap(nav, "去公司", new LatLng(22.5431, 114.0579));
        // Each row then shows its point as latitude,longitude with six decimals each, home at the
        // phone's fix and company at the panned point.
        assertTrue(TestServer.waitFor(() -> Screens.viewWithText(screen, "23.129100,113.264400") != null
                && Screens.viewWithText(screen, "22.543100,114.057900") != null));

        // a new visit gets both places from the server, each on its own row
        HomeNavActivity again = openNav();
        View rows = again.getWindow().getDecorView();
        assertTrue(TestServer.waitFor(() -> Screens.viewWithText(rows, "22.543100,114.057900") != null));
        // Positions 2 and 3 of the adapter data hold the home and company rows, in that order.
        assertEquals("23.129100,113.264400", ((HomeNavInfoBean) again.mAdapter.getData().get(2)).getContent());
        assertEquals("22.543100,114.057900", ((HomeNavInfoBean) again.mAdapter.getData().get(3)).getContent());

        Screens.clearStarted();
        // Tapping a set row starts navigation to its stored point, with the row title as the end
        // name.
        Screens.clickText(rows, "去公司");
        Intent route = Screens.nextStarted();
        assertEquals(AmapRouteActivity.class.getName(), route.getComponent().getClassName());
        assertEquals("去公司", route.getStringExtra(AmapNaviPage.EXTRA_END_NAME));
        assertEquals(22.5431, route.getDoubleExtra(AmapNaviPage.EXTRA_END_LAT, 0), 1e-6);
        assertEquals(114.0579, route.getDoubleExtra(AmapNaviPage.EXTRA_END_LNG, 0), 1e-6);
    }

    /**
     * Counts visible TextViews whose text equals the given string, recursing through every
     * ViewGroup; only each view's own visibility is checked, so a visible child of a hidden parent
     * is still counted.
     */
    private static int countText(View root, String text) {
        int n = 0;
        if (root.getVisibility() == View.VISIBLE && root instanceof android.widget.TextView
                && text.contentEquals(((android.widget.TextView) root).getText())) {
            n++;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                n += countText(((android.view.ViewGroup) root).getChildAt(i), text);
            }
        }
        return n;
    }

    @Test
    public void theShortcutsTheSearchBoxTheCityAndTheCollectionOpenTheirScreens() throws Exception {
        HomeNavActivity nav = openNav();
        View screen = nav.getWindow().getDecorView();
        Screens.clearStarted();

        // The fuel-station shortcut passes its keyword, the shown city and the phone's position.
        Screens.clickText(screen, "加油站");
        Intent oil = Screens.nextStarted();
        assertEquals(PoiSearchActivity.class.getName(), oil.getComponent().getClassName());
        assertEquals("加油站", oil.getStringExtra("poi"));
        assertEquals("广州", oil.getStringExtra("city"));
        LatLonPoint near = oil.getParcelableExtra("latlng");
        assertEquals(23.1291, near.getLatitude(), 1e-6);

        // The search box opens the same search screen but with no keyword.
        screen.findViewById(R.id.etSearch).performClick();
        Intent search = Screens.nextStarted();
        assertEquals(PoiSearchActivity.class.getName(), search.getComponent().getClassName());
        assertNull(search.getStringExtra("poi"));

        screen.findViewById(R.id.tvCity).performClick();
        Intent city = Screens.nextStarted();
        assertEquals(CityListSelectActivity.class.getName(), city.getComponent().getClassName());
        // The picker's answer is fed back directly, and a chosen 北京市 has to show as 北京.
        shadowOf(nav).receiveResult(city, Activity.RESULT_OK, new Intent().putExtra("cityinfo", new CityInfoBean("北京市")));
        assertEquals("北京", text(screen, R.id.tvCity));

        Screens.clickText(screen, "收藏夹");
        assertEquals(CollectionListActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }

    @Test
    public void aTapBesideTheCityNameOpensTheCityPicker() throws Exception {
        HomeNavActivity nav = openNav();
        // The area around the city label also opens the picker, for a result under request code
        // 50.
        nav.findViewById(R.id.llCityChoice).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(nav).getNextStartedActivityForResult();
        assertEquals(CityListSelectActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(50, pick.requestCode);
    }

    /**
     * Counts the HomeNavInfoBean rows in the local database that belong to the logged-in user.
     */
    private static long savedPlaces() throws Exception {
        return HomeNavInfoBean.getDao().queryBuilder().where()
                .eq("userid", com.prilalio.cartools.GlobalUserInfo.getUserInfo().getUserid()).countOf();
    }

    @Test
    public void placesOpenedFromASearchAreListedAndClearedAfterConfirmation() throws Exception {
        // a search result opened from the search screen is kept as a saved place
        long before = savedPlaces();
        // The search screen is started with only a city; setting the text is expected to run the
        // search without any button press.
        PoiSearchActivity search = Robolectric.buildActivity(PoiSearchActivity.class,
                new Intent().putExtra("city", "广州")).setup().get();
        View list = search.getWindow().getDecorView();
        ((android.widget.TextView) list.findViewById(R.id.etSearch)).setText("加油站");
        assertTrue(TestServer.waitFor(() -> Screens.viewWithText(list, "中石化加油站") != null));
        Screens.clickText(list, "中石化加油站");
        // Opening one result must add exactly one saved place.
        assertEquals(before + 1, savedPlaces());

        HomeNavActivity nav = openNav();
        View screen = nav.getWindow().getDecorView();
        assertTrue(TestServer.waitFor(() -> Screens.viewWithText(screen, "中石化加油站") != null));
        Screens.clearStarted();
        Screens.clickText(screen, "中石化加油站");
        Intent show = Screens.nextStarted();
        assertEquals(NormalPoiMapActivity.class.getName(), show.getComponent().getClassName());
        // A saved place opens the map screen with type 1 and its name, unlike the type 0 picker.
        assertEquals(1, show.getIntExtra("type", -1));
        assertEquals("中石化加油站", show.getStringExtra("name"));

        // The clear entry sits at the end of the list, so the list is scrolled there to get it
        // bound.
        nav.recycler.scrollToPosition(nav.mAdapter.getItemCount() - 1);
        assertTrue(TestServer.waitFor(() -> Screens.viewWithText(screen, "清空历史记录") != null));
        Screens.clickText(screen, "清空历史记录");
        // Clearing asks first; after confirming, the count must be zero for this user, not merely
        // one less.
        MGWarmDialog dialog = (MGWarmDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否清空历史记录？", dialog.contentText.getText().toString());
        dialog.confirmButton.performClick();
        assertTrue(TestServer.waitFor(() -> Screens.viewWithText(screen, "中石化加油站") == null));
        assertEquals(0, savedPlaces());
    }
}
