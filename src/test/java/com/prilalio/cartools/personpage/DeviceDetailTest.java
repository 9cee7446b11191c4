/*
 * Drives the device-detail screen under Robolectric against a freshly started local server with a
 * user who owns two cars. It checks the current car's first page of alarms, how a row opens its
 * detail page in the browser screen, and how scrolling to the last row appends the rest. It also
 * checks that the alarm-type and car pop-ups reload the list. setUp waits until the first page has
 * arrived, so every test starts from a filled list, and tearDown stops the server so each test
 * gets its own. The last test logs in a user without cars and checks that the progress dialog is
 * dismissed.
 */
package com.prilalio.cartools.personpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.prilalio.cartools.activity.BrowserActivity;
import com.prilalio.cartools.personpage.bean.DeviceDetailBean;
import com.prilalio.kkcar.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;
import testutil.TestServer;
import testutil.TestUsers;

/**
 * J17: device events and alarms of the current car (13 alarms on the stand-in for object 1001, 3 of them SOS,
 * 1 for object 1002), paged by 10, filtered by alarm type and by car, each opening its detail page.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceDetailTest {
    /**
     * Started for each test in setUp and stopped in tearDown; every alarm the screen lists comes
     * from it.
     */
    private StandInServer server;
    private DeviceDetailActivity screen;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // 粤B00001 (object 1002) and the current car 粤B00002 (object 1001)
        TestUsers.registerAndLogIn(server, "13800001701", "abc123", TestUsers.IMEI_OFFLINE, TestUsers.IMEI_ONLINE);
        // setup() takes the activity through create, start and resume; its first page of alarms
        // arrives asynchronously, hence the wait below.
        screen = Robolectric.buildActivity(DeviceDetailActivity.class).setup().get();
        // If nothing arrives within the wait, setUp fails here instead of letting each test fail
        // on an empty list.
        assertTrue(TestServer.waitFor(() -> screen.mAdapter.getData().size() > 0));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void currentCarsAlarmsArePagedAndOpenTheirDetail() throws Exception {
        // The car tab shows the current car's plate, the second of the two devices registered
        // above (object 1001).
        assertEquals("粤B00002", screen.deviceTabText.getText().toString());
        // Pages hold 10 rows, so the current car's 13 alarms give a first page of 10.
        assertEquals(10, screen.mAdapter.getData().size());
        // layOut forces a measure and layout so the RecyclerView creates and binds its rows;
        // without it getChildAt(0) would find no child.
        View first = layOut(screen.mRecyclerView).getChildAt(0);
        assertEquals("震动告警", ((TextView) first.findViewById(R.id.tvDesc)).getText().toString());
        assertEquals("位置 ：广东省深圳市福田区第4路口", ((TextView) first.findViewById(R.id.tvLocation)).getText().toString());

        first.performClick();
        // The tap starts the browser screen; its url extra carries the row's alarm id, its type id
        // and the current car's object id 1001.
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), detail.getComponent().getClassName());
        DeviceDetailBean.ResultBean.AlarmInfoBean alarm = screen.mAdapter.getData().get(0);
        assertTrue(detail.getStringExtra("url").contains("infoDetails.html?RecId=" + alarm.getAlarmID() + "&alarmType="
                + alarm.getAlarmTypeID() + "&objectID=1001&"));

        // the last row shown asks for the next page, which is appended
        screen.mRecyclerView.scrollToPosition(9);
        // Laying out after the scroll binds row 9, the last of the first page, which requests page
        // 2: 10 plus the remaining 3 make 13.
        layOut(screen.mRecyclerView);
        assertTrue(TestServer.waitFor(() -> screen.mAdapter.getData().size() == 13));
    }

    @Test
    public void alarmTypeAndCarFiltersReloadTheList() throws Exception {
        // The alarm tab opens a pop-up listing 10 alarm types.
        screen.alarmTabLayout.performClick();
        assertTrue(screen.popupWindow.isShowing());
        assertEquals(10, screen.popAdapter.getData().size());
        // The entry at index 5 is type 1000; choosing it sets the filter id and the tab text,
        // closes the pop-up and reloads the list.
        layOut(screen.popRecyclerView).getChildAt(5).performClick();
        assertEquals("1000", screen.alarmTypeId);
        assertEquals("SOS报警", screen.alarmTabText.getText().toString());
        assertFalse(screen.popupWindow.isShowing());
        // Only the current car's 3 alarms of that type come back, and the loop checks each row's
        // type id.
        assertTrue(TestServer.waitFor(() -> screen.mAdapter.getData().size() == 3));
        for (DeviceDetailBean.ResultBean.AlarmInfoBean alarm : screen.mAdapter.getData()) {
            assertEquals(1000, alarm.getAlarmTypeID());
        }

        // the other car, all types: its one alarm
        screen.alarmTabLayout.performClick();
        // Index 0 goes back to all types, so the list returns to a first page of 10 before the car
        // is switched.
        layOut(screen.popRecyclerView).getChildAt(0).performClick();
        assertTrue(TestServer.waitFor(() -> screen.mAdapter.getData().size() == 10));
        screen.deviceTabLayout.performClick();
        // Index 1 of the car pop-up is the other car, object 1002, whose single alarm then fills
        // the list.
        layOut(screen.popRecyclerView).getChildAt(1).performClick();
        assertEquals("1002", screen.objectid);
        assertEquals("粤B00001", screen.deviceTabText.getText().toString());
        assertTrue(TestServer.waitFor(() -> screen.mAdapter.getData().size() == 1));
        assertEquals("低电告警", screen.mAdapter.getData().get(0).getAlarmDesc());
    }

    @Test
    public void aUserWithNoCarIsNotLeftBehindASpinner() throws Exception {
        // This registers and logs in a second user with no device, so the screen built next has no
        // car to ask alarms for.
        TestUsers.registerAndLogIn(server, "13800001702", "abc123");
        DeviceDetailActivity noCar = Robolectric.buildActivity(DeviceDetailActivity.class).setup().get();
        // Lets the pending replies arrive; the progress dialog must be dismissed even though no
        // alarm request could be made.
        TestServer.waitForReplies();
        assertFalse(noCar.mProgressDialog.isShowing());
    }

    /**
     * Measures and lays the list out in a fixed 480 by 4000 pixel frame so its rows exist for
     * getChildAt and clicks; returns the same list so calls can chain.
     */
    private static RecyclerView layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }
}
