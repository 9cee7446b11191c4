/*
 * Tests the event list of the collection screen: the events the user loves are listed with their
 * type, time and address, and they can be unloved after a confirmation, filtered by type, shared,
 * opened and played in place. Each test logs in a user with a car on a server from
 * EventJobSupport.startFresh and loves some events through ServerApi. It then calls open, which
 * shows CollectionActivity and waits until the fragment's refreshType is -1 and it holds at least
 * one event. Rows are read by laying the list out and collecting the views with a given id in list
 * order. serverCollection reads the collection back from the server, so each change is checked on
 * both the screen and the server.
 */
package com.prilalio.cartools.fragment;

import static com.prilalio.cartools.personpage.EventJobSupport.layout;
import static com.prilalio.cartools.personpage.EventJobSupport.nextStarted;
import static com.prilalio.cartools.personpage.EventJobSupport.texts;
import static com.prilalio.cartools.personpage.EventJobSupport.views;
import static com.prilalio.cartools.personpage.EventJobSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.prilalio.cartools.activity.BrowserActivity;
import com.prilalio.cartools.activity.CollectionActivity;
import com.prilalio.cartools.activity.FileManagerActivity2;
import com.prilalio.cartools.activity.VideoDetailActivity3;
import com.prilalio.cartools.bean.EventInfo;
import com.prilalio.cartools.bean.PositionMapInfo;
import com.prilalio.cartools.media.widget.media.IjkVideoViewSimple;
import com.prilalio.cartools.personpage.EventJobSupport;
import com.prilalio.cartools.square.VideoShareActivity;
import com.prilalio.cartools.square.bean.ShareVideoInfo;
import com.prilalio.cartools.widget.MGWarmDialog;
import com.prilalio.cartools.widget.ShareDialog;
import com.prilalio.kkcar.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.net.ServerApi;
import app.net.callback.BaseCallback;
import app.util.SystemUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import stubs.server.StandInServer;

/** J35 the event list in the collection screen (FragmentEvent in CollectionActivity). */
@RunWith(RobolectricTestRunner.class)
public class EventCollectionJobTest {
    private StandInServer server;
    private CollectionActivity collection;
    private FragmentEvent events;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        // The value 12000 is set before any screen opens and is cleared in tearDown, so it does
        // not carry into other tests.
        System.setProperty("stubs.media.duration", "12000");
        server = EventJobSupport.startFresh();
        EventJobSupport.logInWithCar(server, "13700003333");
    }

    @After
    public void tearDown() {
        EventJobSupport.closeScreens();
        System.clearProperty("stubs.media.duration");
        server.stop();
    }

    /** The user loves these events (as the event list's heart does). */
    private void love(int... eventids) throws Exception {
        // The counter sits in a one-element array so the callbacks can raise it; the wait ends
        // once every id has had a successful answer, and with no ids the condition holds from the
        // start.
        final int[] done = new int[1];
        for (int id : eventids) {
            ServerApi.loveEvent(id, 1, new BaseCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    done[0]++;
                }
            });
        }
        waitFor(() -> done[0] == eventids.length);
    }

    /** The ids in the user's collection on the server. */
    private List<Integer> serverCollection() throws Exception {
        final JSONObject[] reply = new JSONObject[1];
        ServerApi.loadEventList("test", 20, 1, 0, 0, 1, new BaseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                reply[0] = response;
            }
        });
        waitFor(() -> reply[0] != null);
        // Ids are returned in the order the server lists them.
        JSONArray l = reply[0].getJSONObject("result").getJSONArray("eventlist");
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < l.length(); i++) {
            ids.add(l.getJSONObject(i).getInt("eventid"));
        }
        return ids;
    }

    private void open() throws Exception {
        collection = EventJobSupport.show(CollectionActivity.class, null);
        events = collection.fragment;
        list = events.getView().findViewById(R.id.listview);
        // The test waits for refreshType -1 together with a non-empty list, so it does not read
        // rows before the first page has arrived.
        waitFor(() -> events.refreshType == -1 && !events.events.isEmpty());
        // Rows exist as child views only after a layout pass.
        layout(list);
    }

    private List<String> rowTexts(int id) {
        // The list is laid out again on every call, because its data may have changed since the
        // last read.
        layout(list);
        List<String> l = new ArrayList<>();
        for (View v : views(list, id)) {
            l.add(((TextView) v).getText().toString());
        }
        return l;
    }

    private static String addressOf(double lat, double lng) {
        // The expected address is the converted coordinate with six decimals, formatted with
        // Locale.US so the decimal separator is always a point.
        LatLonPoint p = SystemUtil.gpsToLatLon(lat, lng, null);
        return String.format(Locale.US, "%.6f,%.6f", p.getLatitude(), p.getLongitude());
    }

    @Test
    public void lovedEventsAreListedWithTheirAddressesWhichAreKept() throws Exception {
        love(1, 2, 3);
        open();
        assertEquals("收藏", texts(collection.findViewById(R.id.customactionbar)).get(0));
        assertEquals(View.GONE, collection.findViewById(R.id.customactionbarfragmentevent).getVisibility());
        // Rows run from the newest time to the oldest.
        assertEquals(Arrays.asList("锁定视频", "急刹车", "熄火"), rowTexts(R.id.tv_eventtype));
        assertEquals(Arrays.asList("2024-05-05 11:21:00", "2024-05-05 10:14:00", "2024-05-05 09:07:00"),
                rowTexts(R.id.tv_time));
        // addresses come from reverse geocoding and are kept in the database
        waitFor(() -> !rowTexts(R.id.tv_location).get(2).isEmpty());
        assertEquals(Arrays.asList(addressOf(22.543, 113.953), addressOf(22.542, 113.952), addressOf(22.541, 113.951)),
                rowTexts(R.id.tv_location));
        // Each of the three positions is stored in PositionMapInfo, and the stored address for
        // latitude 22.543 must match what its row shows.
        waitFor(() -> PositionMapInfo.getDao().queryForAll().size() == 3);
        assertTrue(PositionMapInfo.getDao().queryForAll().contains(new PositionMapInfo(22.543, 113.953)));
        assertEquals(addressOf(22.543, 113.953), PositionMapInfo.getDao().queryForEq("lat", 22.543).get(0).getAddress());
    }

    @Test
    public void unlovingAfterTheConfirmationTakesTheEventOutOfTheCollection() throws Exception {
        love(1, 2);
        open();
        // Row 0 is the newer event 2: removing it leaves only event 1 on the server.
        views(list, R.id.fl_collection).get(0).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof MGWarmDialog && confirm.isShowing());
        assertEquals(collection.getString(R.string.cancel_collection_event_confirm),
                ((TextView) confirm.findViewById(R.id.tv_dialog_content)).getText().toString());
        // Only the confirm button unloves. The row must disappear and the server's collection must
        // shrink to event 1.
        confirm.findViewById(R.id.btn_dialog_confirm).performClick();
        waitFor(() -> events.events.size() == 1);
        assertEquals(Arrays.asList("熄火"), rowTexts(R.id.tv_eventtype));
        assertEquals(Arrays.asList(1), serverCollection());

        // the last one: the collection is empty and says so
        views(list, R.id.fl_collection).get(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        // After the last unlove there is no row to wait on, so the test waits for an empty list
        // and a finished refresh.
        waitFor(() -> events.events.isEmpty() && events.refreshType == -1);
        // The whole window is laid out so the empty view's visibility and icon are up to date.
        layout(collection.getWindow().getDecorView());
        assertEquals(View.VISIBLE, collection.findViewById(R.id.empty).getVisibility());
        assertEquals(R.drawable.ic_collection_empty,
                shadowOf(((android.widget.ImageView) collection.findViewById(R.id.iv_emptyview_icon)).getDrawable())
                        .getCreatedFromResId());
        assertTrue(serverCollection().isEmpty());
    }

    @Test
    public void anUnloveTheServerRefusesLeavesTheRowWithTheReason() throws Exception {
        love(2);
        open();
        // the event was deleted meanwhile (from the me page on another phone)
        final boolean[] done = new boolean[1];
        // The event is deleted on the server first, so the unlove below is refused.
        ServerApi.deleteEvent(2, new BaseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
        views(list, R.id.fl_collection).get(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        // The reply arrives in the background, so the toast text is polled. The row stays, still
        // marked loved (1).
        waitFor(() -> "事件不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("事件不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("急刹车"), rowTexts(R.id.tv_eventtype));
        assertEquals(1, events.events.get(0).getIsLoved());
    }

    @Test
    public void theTypeFilterListsOnlyThatType() throws Exception {
        love(1, 2, 3, 10);
        open();
        assertEquals(4, events.events.size());
        // onTitleClick opens the type popup, and choosing the brake entry closes the popup and
        // reloads the list.
        events.onTitleClick();
        assertTrue(events.eventTypePopup.isShowing());
        events.eventTypePopup.mMainView.findViewById(R.id.rl_brake).performClick();
        assertFalse(events.eventTypePopup.isShowing());
        waitFor(() -> events.refreshType == -1 && !events.events.isEmpty());
        // Two of the four loved events are brake events, and the title shows the chosen type.
        assertEquals(Arrays.asList("急刹车", "急刹车"), rowTexts(R.id.tv_eventtype));
        assertEquals("急刹车", ((TextView) collection.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aRowSharesOpensItsDetailAndPlaysInPlace() throws Exception {
        love(2);
        open();
        // The share dialog must show the square entry, which starts VideoShareActivity with the
        // event's video URL and video type 3.
        views(list, R.id.tv_share).get(0).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof ShareDialog && share.isShowing());
        assertEquals(View.VISIBLE, share.findViewById(R.id.share_square).getVisibility());
        share.findViewById(R.id.share_square).performClick();
        Intent toSquare = nextStarted(collection);
        assertEquals(VideoShareActivity.class.getName(), toSquare.getComponent().getClassName());
        ShareVideoInfo shared = toSquare.getParcelableExtra("info");
        assertEquals(server.url() + "files/event.mp4", shared.getVideourl());
        assertEquals(3, shared.getVideotype());

        // The detail entry passes the whole EventInfo to VideoDetailActivity3, here event 2.
        views(list, R.id.tv_detail).get(0).performClick();
        Intent detail = nextStarted(collection);
        assertEquals(VideoDetailActivity3.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, ((EventInfo) detail.getParcelableExtra("info")).getEventid());

        // Playing in place hides the row's play button and attaches the adapter's player view,
        // which must then start playing.
        View play = views(list, R.id.fl_play).get(0);
        play.performClick();
        assertEquals(View.GONE, play.getVisibility());
        final IjkVideoViewSimple player = events.mAdapter.mVideoView;
        assertNotNull(player.getParent());
        waitFor(() -> player.mIjkVideoView.isPlaying());
        assertTrue(player.mIjkVideoView.isPlaying());
    }

    @Test
    public void theTripAndFileManagerEntriesOpenTheirScreens() throws Exception {
        love(1);
        open();
        // The trip entry opens the browser on ServerApi's trip URL with its title; the
        // file-manager entry opens FileManagerActivity2.
        events.onTripClick();
        Intent trip = nextStarted(collection);
        assertEquals(BrowserActivity.class.getName(), trip.getComponent().getClassName());
        assertEquals(ServerApi.getTripUrl(), trip.getStringExtra("url"));
        assertEquals("行程", trip.getStringExtra("title"));
        events.onFileManagerClick();
        assertEquals(FileManagerActivity2.class.getName(), nextStarted(collection).getComponent().getClassName());
    }
}
