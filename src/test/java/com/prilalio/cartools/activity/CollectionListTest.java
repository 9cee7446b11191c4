/*
 * Exercises the collected-places screen against a local test server. Each test starts the server
 * and logs in a user with an online device. Places are seeded through the same addPoi call the app
 * uses, and rows are read only after the activity's refresh spinner stops. The first test checks
 * that rows show each place's name and address, and that tapping a row starts the AMap route
 * screen with that place as the destination. It also checks that swiping the first row deletes the
 * place on the server, so a freshly opened screen no longer lists it. The second test stops the
 * server before opening the screen and checks that a failure toast appears and the spinner is off.
 */
package com.prilalio.cartools.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapRouteActivity;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.net.ServerApi;
import app.net.callback.BaseCallback;
import stubs.server.StandInServer;
import testutil.Screens;
import testutil.TestServer;
import testutil.TestUsers;

/**
 * J24: the collected places (CollectionListActivity): listed from the server, navigated to, swiped away; a failed
 * load stops the spinner.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionListTest {

    /**
     * Started before each test and stopped after it, so collected places never carry over from one
     * test to the next.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // Collecting and listing both need a logged-in user, and the online IMEI gives the account
        // a bound device.
        TestUsers.registerAndLogIn(server, "13800000041", "secret41", TestUsers.IMEI_ONLINE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Collects a place the way the map screen does (ServerApi.addPoi, type 1). */
    private static void collect(String markId, double lat, double lng, String name, String address) throws Exception {
        // A one-element array lets the anonymous callback hand the reply back, because inner
        // classes may only capture effectively final locals.
        final JSONObject[] reply = new JSONObject[1];
        // The helper takes latitude before longitude, but addPoi receives lng before lat, so
        // callers pass coordinates in the helper's order.
        ServerApi.addPoi(markId, lng, lat, 1, name, address, new BaseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                reply[0] = response;
            }
        });
        // waitFor polls until the callback has stored a reply. A false result fails here rather
        // than as a null dereference on the next line.
        assertTrue(TestServer.waitFor(() -> reply[0] != null));
        // The test accepts an error code of 0 as proof that the place was stored.
        assertEquals(0, reply[0].getInt("error"));
    }

    private static CollectionListActivity openList() throws Exception {
        // setup() drives the activity through create, start and resume, which sends the list
        // request.
        CollectionListActivity list = Robolectric.buildActivity(CollectionListActivity.class).setup().get();
        // Once the refresh layout stops refreshing the load has ended, whether it succeeded or
        // failed.
        assertTrue(TestServer.waitFor(() -> !list.getRefreshLayout().isRefreshing()));
        return list;
    }

    @Test
    public void collectedPlacesAreListedNavigatedToAndSwipedAway() throws Exception {
        // This place is collected first, and the swipe at position 0 below is expected to remove
        // it.
        collect("stub0", 23.13, 113.265, "中石化加油站", "天河路1号");
        collect("stub1", 23.3924, 113.2988, "白云机场", "机场路");
        CollectionListActivity list = openList();
        View screen = list.getWindow().getDecorView();
        // The wait is on the row text, not only the spinner, because rows can bind after
        // refreshing stops.
        assertTrue(TestServer.waitFor(() -> Screens.viewWithText(screen, "白云机场") != null));
        assertNotNull(Screens.viewWithText(screen, "天河路1号"));

        // Clears the recorded starts so nextStarted returns the Intent this click produces.
        Screens.clearStarted();
        Screens.clickText(screen, "白云机场");
        Intent route = Screens.nextStarted();
        assertEquals(AmapRouteActivity.class.getName(), route.getComponent().getClassName());
        assertEquals("白云机场", route.getStringExtra(AmapNaviPage.EXTRA_END_NAME));
        // The extras carry the tapped row's place, for example an end latitude of 23.3924,
        // compared within 1e-6.
        assertEquals(23.3924, route.getDoubleExtra(AmapNaviPage.EXTRA_END_LAT, 0), 1e-6);

        // swipe the first row away (the ItemTouchHelper's own callback, as a finished swipe calls it)
        RecyclerView recycler = list.getRecyclerView();
        // ItemTouchHelper attaches itself as an item decoration, so scanning the decorations finds
        // it; its callback sits in a private field that is read by reflection.
        ItemTouchHelper.Callback swipe = null;
        for (int i = 0; i < recycler.getItemDecorationCount(); i++) {
            if (recycler.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                Field f = ItemTouchHelper.class.getDeclaredField("mCallback");
                f.setAccessible(true);
                swipe = (ItemTouchHelper.Callback) f.get(recycler.getItemDecorationAt(i));
            }
        }
        // Calling onSwiped directly replays a finished swipe toward START without touch events. It
        // needs position 0 to have a bound view holder.
        swipe.onSwiped(recycler.findViewHolderForAdapterPosition(0), ItemTouchHelper.START);
        // The toast shows that the delete round trip finished before the row is checked.
        assertTrue(TestServer.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(TestServer.waitFor(() -> Screens.viewWithText(screen, "中石化加油站") == null));

        // the server no longer has it
        CollectionListActivity again = openList();
        // A second screen reloads the list from the server, so a missing row proves the deletion
        // reached the server and not only the adapter.
        View rows = again.getWindow().getDecorView();
        assertTrue(TestServer.waitFor(() -> Screens.viewWithText(rows, "白云机场") != null));
        // The absence only counts once the remaining place has appeared, which the wait above
        // guarantees.
        assertEquals(null, Screens.viewWithText(rows, "中石化加油站"));
    }

    @Test
    public void aFailedLoadStopsTheSpinner() throws Exception {
        // With the server down, the list request fails.
        server.stop();
        CollectionListActivity list = Robolectric.buildActivity(CollectionListActivity.class).setup().get();
        assertTrue(TestServer.waitFor(() -> "应用异常".equals(ShadowToast.getTextOfLatestToast())));
        // After the failure toast, the spinner must already be off, so the error path also ends
        // the refresh.
        assertFalse(list.getRefreshLayout().isRefreshing());
    }
}
