/*
 * Runs the add-device flows under Robolectric against a StandInServer, with a user registered and
 * logged in by setUp. A QR scan or a typed IMEI leads to DeviceBindActivity, which is filled
 * through the brand, plate and date pickers, then saved; the test checks the vehicle record the
 * server stored. Child screens are built by hand from the intents their parent started, and their
 * results are handed back with receiveResult, because Robolectric does not deliver them between
 * hand-built activities. pickFirstCar and clickText are package-visible, not private.
 */
package com.prilalio.cartools.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.car.brand.activity.CarManSelCarBrandActivity;
import com.car.brand.activity.CarManSelCarSeriersActivity;
import com.car.brand.activity.CarManSelCarTypeActivity;
import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.zbar.ZbarScanActivity;
import com.prilalio.kkcar.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import stubs.server.StandInServer;
import testutil.TestServer;
import testutil.TestUsers;

/** J13: a device added by QR scan or typed IMEI, then the car's details, through DeviceBindActivity. */
@RunWith(RobolectricTestRunner.class)
public class AddCarTest {
    /**
     * Phone of the account every test here logs in with; setUp registers it and server.vehicles
     * looks up cars by it.
     */
    private static final String PHONE = "13800001301";
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        TestUsers.registerAndLogIn(server, PHONE, "abc123");
    }

    @After
    public void tearDown() {
        server.stop();
        // Cleared after every test so a scan result set by one test is not seen by the next.
        System.clearProperty("stubs.scan.result");
    }

    @Test
    public void scannedDeviceIsAddedWithBrandPlateAndDate() throws Exception {
        // the scanner sees the code printed on the device
        System.setProperty("stubs.scan.result", "http://qr.example/device?imeiNum=" + TestUsers.IMEI_ONLINE + "&v=1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ZbarScanActivity scan = Robolectric.buildActivity(ZbarScanActivity.class).setup().get();
        // Polls with peek so the started intent is not consumed until the next line takes it.
        assertTrue(TestServer.waitFor(() -> shadowOf(scan).peekNextStartedActivity() != null));
        Intent bindIntent = shadowOf(scan).getNextStartedActivity();
        assertEquals(TestUsers.IMEI_ONLINE, bindIntent.getStringExtra("qrcode"));

        ActivityController<DeviceBindActivity> controller = Robolectric.buildActivity(DeviceBindActivity.class, bindIntent).setup();
        DeviceBindActivity bind = controller.get();
        // the server checked the IMEI and knows the device's object
        assertTrue(TestServer.waitFor(() -> TestUsers.IMEI_ONLINE.equals(bind.imeiText.getText().toString())));
        // objectId is read only after the wait, once the server's IMEI check has filled the form.
        assertEquals("1001", bind.objectId);

        // brand -> series -> type
        bind.findViewById(R.id.tv_carbrand).performClick();
        // Takes the brand screen the form started and picks brand row 1 with its first series and
        // first type; see pickFirstCar.
        pickFirstCar(shadowOf(bind).getNextStartedActivity(), 1);
        // The form shows the chosen car only after a pause and resume, so leaving and returning to
        // the form is replayed here.
        controller.pause().resume();
        assertEquals("示例品牌示例车系2020款 1.5L 自动", bind.carBrandText.getText().toString());

        // plate: province and letter from their grids, then the number
        pickFromGrid(bind, R.id.tvState, ChoiceStateActivity.class, "粤");
        pickFromGrid(bind, R.id.tvLetter, ChoiceLetterActivity.class, "B");
        bind.carNumEdit.setText("12345");
        bind.vehShellEdit.setText("LSVAA4187C2000001");
        bind.vehEngineEdit.setText("E123456");
        // buy date from the date wheels
        bind.findViewById(R.id.textView).performClick();
        // clear() zeroes every field, so the date set next carries no leftover time of day from
        // getInstance.
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(2020, Calendar.MAY, 20);
        // The wheel is set directly; the dialog's confirm button then copies the chosen date into
        // provinceText.
        bind.platePicker.picker.setTime(day.getTime());
        // clickText walks the dialog's view tree to find and click the confirm label.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertEquals("2020-05-20", bind.provinceText.getText().toString());

        bind.addButton.performClick();
        // The save goes through the server, so the test polls until the form finishes itself.
        assertTrue(TestServer.waitFor(bind::isFinishing));
        assertEquals("添加新设备成功", ShadowToast.getTextOfLatestToast());
        // The first vehicle stored for PHONE; this test adds only one.
        Map<String, Object> car = server.vehicles(PHONE).get(0);
        assertEquals(TestUsers.IMEI_ONLINE, car.get("imei"));
        assertEquals("0101001", car.get("vehcode"));
        assertEquals("粤B12345", car.get("plateno"));
        assertEquals("LSVAA4187C2000001", car.get("shellno"));
        assertEquals("E123456", car.get("engineno"));
        assertEquals("2020-05-20", car.get("buytime"));
        // the new car is the current one
        assertEquals("1001", GlobalUserInfo.getUserInfo().getObjectidStr());
    }

    @Test
    public void typedImeiIsCheckedAndShownInTheForm() throws Exception {
        ZbarScanActivity scan = Robolectric.buildActivity(ZbarScanActivity.class).setup().get();
        // The typing link on the scan screen starts DeviceBindActivity, which is built here from
        // that intent.
        scan.findViewById(R.id.tv_scanner).performClick();
        DeviceBindActivity bind = Robolectric.buildActivity(DeviceBindActivity.class,
                shadowOf(scan).getNextStartedActivity()).setup().get();

        bind.imeiText.performClick();
        // The IMEI field is started for a result, so the request intent is kept to answer it later
        // with receiveResult.
        ShadowActivity.IntentForResult typing = shadowOf(bind).getNextStartedActivityForResult();
        VerifyImeiActivity verify = Robolectric.buildActivity(VerifyImeiActivity.class, typing.intent).setup().get();
        verify.imeiEditText.setText(TestUsers.IMEI_OFFLINE);
        verify.actionBar.findViewWithTag(R.id.send).performClick();
        assertTrue(TestServer.waitFor(verify::isFinishing));
        // Result code 100 is passed on unchanged to the form below.
        assertEquals(100, shadowOf(verify).getResultCode());

        // Hands the verify screen's result and result intent to the form, as Robolectric does not
        // route them between hand-built activities.
        shadowOf(bind).receiveResult(typing.intent, 100, shadowOf(verify).getResultIntent());
        assertEquals(TestUsers.IMEI_OFFLINE, bind.imeiText.getText().toString());
        // objectId arrives only after a further server answer, hence the poll.
        assertTrue(TestServer.waitFor(() -> "1002".equals(bind.objectId)));

        // opening the IMEI screen again shows the IMEI in the box
        bind.imeiText.performClick();
        VerifyImeiActivity again = Robolectric.buildActivity(VerifyImeiActivity.class,
                shadowOf(bind).getNextStartedActivityForResult().intent).setup().get();
        assertEquals(TestUsers.IMEI_OFFLINE, again.imeiEditText.getText().toString());
    }

    @Test
    public void unknownImeiShowsTheServersReason() throws Exception {
        // Built without an intent, so the IMEI screen starts empty.
        VerifyImeiActivity verify = Robolectric.buildActivity(VerifyImeiActivity.class).setup().get();
        verify.imeiEditText.setText("869999999999999");
        verify.actionBar.findViewWithTag(R.id.send).performClick();
        assertTrue(TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("设备不存在, 请检查IMEI", ShadowToast.getTextOfLatestToast());
        // On an unknown IMEI the screen shows the server's message and stays open for another try.
        assertFalse(verify.isFinishing());
    }

    /** Brand screen from the given Intent, then its brand at brandRow, the first series and the first type. */
    static void pickFirstCar(Intent brandIntent, int brandRow) throws Exception {
        CarManSelCarBrandActivity brand = Robolectric.buildActivity(CarManSelCarBrandActivity.class, brandIntent).setup().get();
        // Clicks wait until mAdapter is set, which marks the brand list as loaded.
        assertTrue(TestServer.waitFor(() -> brand.mAdapter != null));
        StickyListHeadersListView brands = brand.findViewById(R.id.car_type_list);
        // The click goes to the wrapped plain ListView, with brandRow used as both position and
        // id.
        brands.getWrappedList().performItemClick(null, brandRow, brandRow);
        CarManSelCarSeriersActivity series = Robolectric.buildActivity(CarManSelCarSeriersActivity.class,
                shadowOf(brand).getNextStartedActivity()).setup().get();
        assertTrue(TestServer.waitFor(() -> series.mAdapter != null));
        ((ListView) series.findViewById(R.id.lv_list)).performItemClick(null, 0, 0);
        CarManSelCarTypeActivity type = Robolectric.buildActivity(CarManSelCarTypeActivity.class,
                shadowOf(series).getNextStartedActivity()).setup().get();
        assertTrue(TestServer.waitFor(() -> type.mAdapter != null));
        ((ListView) type.findViewById(R.id.lv_list)).performItemClick(null, 0, 0);
        // All three pickers finish themselves once a type is chosen.
        assertTrue(brand.isFinishing() && series.isFinishing() && type.isFinishing());
    }

    /**
     * Opens one of the form's grid pickers and taps the cell whose text is cell. It then feeds the
     * picker's result back to the form and checks that the form's field shows that text. The
     * assertion fails if no cell in the grid has that text.
     */
    private static void pickFromGrid(DeviceBindActivity bind, int field, Class<? extends BaseActivity> screen, String cell) {
        bind.findViewById(field).performClick();
        ShadowActivity.IntentForResult request = shadowOf(bind).getNextStartedActivityForResult();
        BaseActivity choice = Robolectric.buildActivity(screen, request.intent).setup().get();
        assertTrue(clickText(choice.findViewById(R.id.gridView), cell));
        // The picker's own result code and intent are passed through as it set them, so the form
        // alone decides what to accept.
        shadowOf(bind).receiveResult(request.intent, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
        assertEquals(cell, ((TextView) bind.findViewById(field)).getText().toString());
    }

    /**
     * Depth-first search of a view tree that clicks the first TextView, the view itself or a
     * descendant, whose text equals text, and returns what performClick returned. It returns false
     * when nothing matches. Buttons count, since they extend TextView. A matching view is clicked
     * without its children being searched, and a false from its performClick is returned as is.
     */
    static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    // Stops at the first child subtree that reports a click, so later matches are
                    // never clicked.
                    return true;
                }
            }
        }
        return false;
    }
}
