/*
 * Robolectric tests for the my-cars flow: MyCarActivity's list, CarInfoActivity's arrows, and
 * DeviceBindActivity editing or deleting a car, checked against the vehicles the server stores.
 * setUp logs in one phone with two cars. openCarInfo lays out the list, taps a row and builds
 * CarInfoActivity from the started intent; openEdit taps its edit action and builds
 * DeviceBindActivity, waiting until the form has its vehicle info.
 */
package com.prilalio.cartools.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.zbar.ZbarScanActivity;
import com.prilalio.kkcar.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import app.net.VolleyHelper;
import stubs.server.StandInServer;
import testutil.TestServer;
import testutil.TestUsers;

/** J15: my cars -> car info (arrows wrap) -> edit or delete the car in DeviceBindActivity. */
@RunWith(RobolectricTestRunner.class)
public class MyCarTest {
    /**
     * One phone for all tests; each test gets a new server, so setUp registers it again.
     */
    private static final String PHONE = "13800001501";
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // two cars: 粤B00001 (offline device, object 1002) and 粤B00002 (online device, object 1001, current)
        TestUsers.registerAndLogIn(server, PHONE, "abc123", TestUsers.IMEI_OFFLINE, TestUsers.IMEI_ONLINE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void carInfoWrapsAndEditSavesTheChanges() throws Exception {
        // Position 1 is 粤B00001, the offline car.
        CarInfoActivity info = openCarInfo(1);
        assertEquals("粤B00001", info.numView.getText().toString());
        assertEquals(TestUsers.IMEI_OFFLINE, info.imeiView.getText().toString());
        assertEquals("示例品牌示例车系2020款 1.5L 自动", info.brandView.getText().toString());
        // the arrows wrap around both ends
        info.rightView.performClick();
        // From the last car, right wraps to the first (1 to 0); right again goes to 1, and left
        // goes back to 0.
        assertEquals("粤B00002", info.numView.getText().toString());
        info.rightView.performClick();
        assertEquals("粤B00001", info.numView.getText().toString());
        info.leftView.performClick();
        assertEquals("粤B00002", info.numView.getText().toString());

        // Edits the car currently shown, 粤B00002 with the online IMEI.
        DeviceBindActivity edit = openEdit(info);
        assertEquals("完成", edit.addButton.getText().toString());
        assertEquals(TestUsers.IMEI_ONLINE, edit.imeiText.getText().toString());
        // getPlateNumber returns the whole plate; setting the number to "88888" below gives
        // 粤B88888 on the server.
        assertEquals("粤B00002", edit.getPlateNumber());
        // Waiting for the brand text keeps the save from running before the form is filled in.
        assertTrue(TestServer.waitFor(() -> edit.carBrandText.getText().length() > 0));
        edit.carNumEdit.setText("88888");
        edit.vehEngineEdit.setText("E999");
        edit.addButton.performClick();
        assertTrue(TestServer.waitFor(edit::isFinishing));
        assertEquals("修改设备信息成功", ShadowToast.getTextOfLatestToast());
        // get(0) is the edited car, object 1001, with its new plate and engine number and its
        // vehicle code unchanged.
        Map<String, Object> car = server.vehicles(PHONE).get(0);
        assertEquals(1001, car.get("objectid"));
        assertEquals("粤B88888", car.get("plateno"));
        assertEquals("E999", car.get("engineno"));
        assertEquals("0101001", car.get("vehcode"));
    }

    @Test
    public void deleteRemovesTheCarFromTheList() throws Exception {
        // Position 0 is 粤B00002, object 1001.
        CarInfoActivity info = openCarInfo(0);
        assertEquals("粤B00002", info.numView.getText().toString());
        DeviceBindActivity edit = openEdit(info);
        // In the edit form, the action-bar view tagged R.id.send deletes the car.
        edit.actionBar.findViewWithTag(R.id.send).performClick();
        assertTrue(TestServer.waitFor(edit::isFinishing));
        assertEquals("删除设备成功", ShadowToast.getTextOfLatestToast());
        List<Map<String, Object>> cars = server.vehicles(PHONE);
        // Only the offline car is left.
        assertEquals(1, cars.size());
        assertEquals(TestUsers.IMEI_OFFLINE, cars.get(0).get("imei"));
        // The logged-in user's objectid no longer contains 1001.
        assertTrue(!GlobalUserInfo.getUserInfo().getObjectid().contains("1001"));

        // A freshly opened list loads the single remaining car.
        MyCarActivity my = Robolectric.buildActivity(MyCarActivity.class).setup().get();
        assertTrue(TestServer.waitFor(() -> my.adapter != null));
        assertEquals(1, my.adapter.getItemCount());
        // the add button goes to the scanner
        my.addCarButton.performClick();
        // The add button starts ZbarScanActivity.
        assertEquals(ZbarScanActivity.class.getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void comingBackBeforeTheListArrivesShowsEachCarOnce() throws Exception {
        // a slow network: the list asked for on opening has not come back yet
        VolleyHelper.requestQueue.stop();
        // setup() queues the first list request while the queue is stopped.
        ActivityController<MyCarActivity> controller = Robolectric.buildActivity(MyCarActivity.class).setup();
        // back from another screen, which asks for the list again
        controller.pause().stop().restart().start().resume();
        // Both queued list requests are answered once the queue starts.
        VolleyHelper.requestQueue.start();
        TestServer.waitForReplies();

        // Two cars, not four, though the list was asked for twice.
        assertEquals(2, controller.get().adapter.getItemCount());
    }

    /** My cars, then a tap on the row at position. */
    private CarInfoActivity openCarInfo(int position) throws Exception {
        MyCarActivity my = Robolectric.buildActivity(MyCarActivity.class).setup().get();
        // Waits until the list is loaded and the refresh indicator is off before laying out rows.
        assertTrue(TestServer.waitFor(() -> my.adapter != null && !my.refreshLayout.isRefreshing()));
        RecyclerView list = my.recyclerView;
        // Exact 480 by 800 so both rows are laid out as children.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getChildCount());
        View row = list.getChildAt(position);
        // The list order puts the current car, 粤B00002, first.
        assertEquals(position == 0 ? "粤B00002" : "粤B00001", ((TextView) row.findViewById(R.id.vehicleNum)).getText().toString());
        row.performClick();
        Intent next = shadowOf(my).getNextStartedActivity();
        // The tapped row's position goes to CarInfoActivity in the "position" extra.
        assertEquals(position, next.getIntExtra("position", -1));
        return Robolectric.buildActivity(CarInfoActivity.class, next).setup().get();
    }

    /** The car info's 修改 menu: the form in edit mode, filled from the server. */
    private DeviceBindActivity openEdit(CarInfoActivity info) throws Exception {
        // The action-bar view tagged R.id.send is the edit entry; tapping it starts the form and
        // finishes the info screen.
        info.actionBar.findViewWithTag(R.id.send).performClick();
        assertTrue(info.isFinishing());
        DeviceBindActivity edit = Robolectric.buildActivity(DeviceBindActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();
        // Waits until the form has loaded vehicleInfo from the server.
        assertTrue(TestServer.waitFor(() -> edit.vehicleInfo != null));
        return edit;
    }
}
