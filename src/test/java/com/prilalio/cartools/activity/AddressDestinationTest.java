/*
 * Drives the address manager and the destination search, map and sending screens under Robolectric
 * against a StandInServer. setUp supplies location, city and POI results as system properties, one
 * test sets the spoken text, and tearDown clears them all. Screens are built by hand from the
 * intents Screens.nextStarted returns, and results are handed back with receiveResult. tapRow
 * finds list rows by key, and resultMarker and markerView find map markers through view tags. The
 * tests check what reaches the server (the saved home place and the destination sent to the car)
 * and the local search history table.
 */
package com.prilalio.cartools.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Screens.text;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.model.Marker;
import com.prilalio.cartools.bean.DestinationLocation;
import com.prilalio.cartools.bean.NavigationInfo;
import com.prilalio.cartools.homepage.HomeNavActivity;
import com.prilalio.kkcar.R;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.util.PreferenceUtil2;
import stubs.server.StandInServer;
import testutil.Screens;
import testutil.TestServer;
import testutil.TestUsers;

/**
 * J23: the address manager (home address found by search, placed on the map and saved on the server) and the
 * destination search with voice input, its map and sending the destination to the car.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressDestinationTest {

    private static final String PHONE = "13800000031";
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        System.setProperty("stubs.location.lat", "23.1291");
        System.setProperty("stubs.location.lng", "113.2644");
        System.setProperty("stubs.location.city", "广州市");
        // Two search results separated by a semicolon, each with fields split by '|'; the second
        // and third fields are the coordinates the later assertions expect back, such as
        // 23.130000,113.265000 for the first.
        System.setProperty("stubs.poi.results", "中石化加油站|23.1300|113.2650|天河路1号;白云机场|23.3924|113.2988|机场路");
        // This user is also given the online device, the car that server.destination(PHONE) later
        // reports a destination for.
        TestUsers.registerAndLogIn(server, PHONE, "secret31", TestUsers.IMEI_ONLINE);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("stubs.location.lat");
        System.clearProperty("stubs.location.lng");
        System.clearProperty("stubs.location.city");
        System.clearProperty("stubs.poi.results");
        // Cleared even though only one test sets it, so no test can inherit spoken text.
        System.clearProperty("stubs.speech.text");
    }

    /**
     * Waits until the search list holds a row whose key equals key, then clicks the first such
     * row. The scan runs twice because rows load asynchronously and the wait only reports a match;
     * on a timeout the assertion fails before any click.
     */
    private static void tapRow(DestinationOrderSearchActivity search, String key) throws Exception {
        ListView list = search.mListView;
        assertTrue(TestServer.waitFor(() -> {
            for (int i = 0; i < list.getCount(); i++) {
                // Every item is cast to DestinationLocation, so any other item type in the list
                // would throw here.
                if (key.equals(((DestinationLocation) list.getItemAtPosition(i)).getKey())) {
                    return true;
                }
            }
            return false;
        }));
        for (int i = 0; i < list.getCount(); i++) {
            if (key.equals(((DestinationLocation) list.getItemAtPosition(i)).getKey())) {
                // Clicks through the shadow so the list's item-click listener runs as it would for
                // a tap.
                shadowOf(list).performItemClick(i);
                return;
            }
        }
    }

    /** The result markers the map shows (the pins it places itself have no position of their own). */
    private static Marker resultMarker(ViewGroup mapView) {
        // Only the map view's direct children are checked, and the first one tagged with a Marker
        // that has a position is returned.
        for (int i = 0; i < mapView.getChildCount(); i++) {
            Object tag = mapView.getChildAt(i).getTag();
            if (tag instanceof Marker && ((Marker) tag).getPosition() != null) {
                return (Marker) tag;
            }
        }
        return null;
    }

    /**
     * Compares tags by reference, so it returns the child view carrying exactly this marker
     * object, or null.
     */
    private static View markerView(ViewGroup mapView, Marker marker) {
        for (int i = 0; i < mapView.getChildCount(); i++) {
            if (mapView.getChildAt(i).getTag() == marker) {
                return mapView.getChildAt(i);
            }
        }
        return null;
    }

    /** Polls the history table without idling the main looper, which the background insert does not need. */
    private static boolean waitForHistory(String key, double latitude) throws Exception {
        // Polls up to 50 times, 200 ms apart, about ten seconds in all, and compares latitude
        // within 1e-6 so rounding of the stored double does not matter.
        for (int k = 0; k < 50; k++) {
            for (DestinationLocation row : DestinationLocation.getDao().queryForEq("key", key)) {
                if (Math.abs(row.getLatitude() - latitude) < 1e-6) {
                    return true;
                }
            }
            Thread.sleep(200);
        }
        return false;
    }

    @Test
    public void aHomeAddressIsFoundPlacedOnTheMapAndSavedOnTheServer() throws Exception {
        AddressManagerActivity manager = Robolectric.buildActivity(AddressManagerActivity.class).setup().get();
        // Drops earlier started intents so nextStarted returns the one this click starts.
        Screens.clearStarted();
        manager.findViewById(R.id.rl_home).performClick();
        Intent find = Screens.nextStarted();
        assertEquals(DestinationOrderSearchActivity.class.getName(), find.getComponent().getClassName());

        DestinationOrderSearchActivity search = Robolectric.buildActivity(DestinationOrderSearchActivity.class, find).setup().get();
        search.searchInput.setText("中石化");
        // Types a query, then taps the result whose key matches once the list shows it.
        tapRow(search, "中石化加油站");
        Intent alter = Screens.nextStarted();
        assertEquals(AddressAlterActivity.class.getName(), alter.getComponent().getClassName());

        AddressAlterActivity map = Robolectric.buildActivity(AddressAlterActivity.class, alter).setup().get();
        assertEquals("添加地址", text(map.getWindow().getDecorView(), R.id.tv_customactionbar_title));
        // the map centres on the place and names it by reverse geocoding
        assertTrue(TestServer.waitFor(() -> "23.130000,113.265000".equals(map.addressText.getText().toString())));
        map.findViewById(R.id.btn_destinationordermap_order).performClick();
        assertTrue(TestServer.waitFor(map::isFinishing));
        assertEquals(map.getString(R.string.address_alter_success), ShadowToast.getTextOfLatestToast());
        // 300 is the result code that the search screen finishes on below.
        assertEquals(300, shadowOf(map).getResultCode());
        // The editor also stores the home place locally under peference_location_home, read back
        // here as a NavigationInfo.
        NavigationInfo home = NavigationInfo.parse(PreferenceUtil2.getString("peference_location_home", ""));
        assertEquals("家", home.getName());
        assertEquals("23.130000,113.265000", home.getDesc());

        // The editor's result is handed back by hand, and the search screen closes on it.
        shadowOf(search).receiveResult(alter, 300, null);
        assertTrue(search.isFinishing());

        // the server keeps it as the home place: the navigation screen's 回家 row shows it
        HomeNavActivity nav = Robolectric.buildActivity(HomeNavActivity.class).setup().get();
        // Polls because the navigation screen loads the home place from the server after it
        // starts.
        assertTrue(TestServer.waitFor(() -> Screens.viewWithText(nav.getWindow().getDecorView(), "23.130000,113.265000") != null));

        // a saved home address opens the map editor directly
        manager.findViewById(R.id.rl_home).performClick();
        Intent edit = Screens.nextStarted();
        assertEquals(AddressAlterActivity.class.getName(), edit.getComponent().getClassName());
        // The second visit goes straight to the editor with actiontype 1, unlike the first, which
        // went through the search screen.
        assertEquals(1, edit.getIntExtra("actiontype", 0));
    }

    @Test
    public void aSpokenDestinationIsSentToTheCar() throws Exception {
        System.setProperty("stubs.speech.text", "白云机场");
        DestinationOrderSearchActivity search = Robolectric.buildActivity(DestinationOrderSearchActivity.class).setup().get();
        // The voice button fills the search box with the text set in stubs.speech.text.
        search.findViewById(R.id.iv_voice_search).performClick();
        assertTrue(TestServer.waitFor(() -> "白云机场".equals(search.searchInput.getText().toString())));
        Screens.clearStarted();
        tapRow(search, "白云机场");
        Intent open = Screens.nextStarted();
        assertEquals(DestinationOrderMapActivity.class.getName(), open.getComponent().getClassName());

        DestinationOrderMapActivity map = Robolectric.buildActivity(DestinationOrderMapActivity.class, open).setup().get();
        assertEquals("白云机场", text(map.getWindow().getDecorView(), R.id.tv_destinationordermap_title));
        // The detail line shows the picked result's latitude and longitude with six decimals.
        assertTrue(TestServer.waitFor(() -> "23.392400,113.298800".equals(map.detailAddressView.getText().toString())));
        map.findViewById(R.id.btn_destinationordermap_order).performClick();
        assertTrue(TestServer.waitFor(map::isFinishing));
        assertEquals("目的地已发送到车机", ShadowToast.getTextOfLatestToast());
        Map<String, Object> sent = server.destination(PHONE);
        assertEquals("23.392400,113.298800", sent.get("desc"));
        // sent in the car's coordinates: within a kilometre of the map's point
        assertEquals(23.3924, ((Number) sent.get("lat")).doubleValue(), 0.01);
        assertEquals(113.2988, ((Number) sent.get("lng")).doubleValue(), 0.01);

        // Result code 200 is fed back by hand; the search screen finishes on it as it did on the
        // editor's 300.
        shadowOf(search).receiveResult(open, 200, null);
        assertTrue(search.isFinishing());
        // the destination is kept in the search history (written by a background task)
        assertTrue(waitForHistory("白云机场", 23.3924));
    }

    @Test
    public void aDestinationWithoutCoordinatesIsPickedAmongItsSearchResults() throws Exception {
        // a tip without a point, as the search screen stores it (-1, -1) in its history
        DestinationLocation noPoint = new DestinationLocation("广州", "", "白云机场", null, -1, -1);
        // The row is stored straight into the history table, so the search screen lists it as soon
        // as it is built, without any typing.
        noPoint.setTimestamp(System.currentTimeMillis());
        DestinationLocation.getDao().create(noPoint);
        DestinationOrderSearchActivity search = Robolectric.buildActivity(DestinationOrderSearchActivity.class).setup().get();
        Screens.clearStarted();
        tapRow(search, "白云机场");
        DestinationOrderMapActivity map = Robolectric.buildActivity(DestinationOrderMapActivity.class, Screens.nextStarted()).setup().get();

        map.findViewById(R.id.btn_destinationordermap_order).performClick();
        // Ordering before a point is chosen only shows the warning, and nothing is sent to the
        // server.
        assertEquals(map.getString(R.string.order_navigation_selector_address_warn), ShadowToast.getTextOfLatestToast());
        assertFalse(server.received().contains("device/destination"));

        // the name search's result is on the map; tapping it picks the point
        assertTrue(TestServer.waitFor(() -> resultMarker(map.mapView) != null));
        // Clicks the view that carries the marker, as a user taps a pin.
        markerView(map.mapView, resultMarker(map.mapView)).performClick();
        assertTrue(TestServer.waitFor(() -> "23.392400,113.298800".equals(map.detailAddressView.getText().toString())));
        map.findViewById(R.id.btn_destinationordermap_order).performClick();
        assertTrue(TestServer.waitFor(map::isFinishing));
        assertNotNull(server.destination(PHONE));
        assertEquals("23.392400,113.298800", server.destination(PHONE).get("desc"));
    }
}
