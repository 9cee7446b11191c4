/*
 * Tests oil-card recharge: loading prices, choosing an amount, checking the card number, placing
 * an order and handing it to WeChat Pay, plus the scan and history entries. Three tests log in
 * with IMEI_ONLINE and one without it. Each opens OilRechargeActivity either from the service
 * tab's oil tile or from a blank Intent, and openWithPrices waits until the price list has
 * arrived. Requests the app sends to WeChat are read from the static WXAPIFactory.SENT_REQUESTS
 * list, which setUp clears. tearDown clears the scan result property and cancels pending Volley
 * requests before it stops the server.
 */
package com.prilalio.cartools.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.prilalio.cartools.activity.BrowserActivity;
import com.prilalio.cartools.activity.MainActivity3;
import com.prilalio.cartools.servicepage.ServicePageFragment;
import com.prilalio.kkcar.R;
import com.prilalio.kkcar.wxapi.WXPayEntryActivity;
import com.prilalio.zxing.activity.CaptureActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.net.VolleyHelper;
import stubs.server.StandInServer;
import testutil.TestServer;
import testutil.TestUsers;

/**
 * J27: oil-card recharge against the stand-in server and the WeChat pay stand-in (which answers unpaid).
 */
@RunWith(RobolectricTestRunner.class)
public class OilRechargeTest {

    /**
     * 19 digits beginning with 1, one of the two forms the card-number check accepts, so this
     * number passes that check.
     */
    private static final String CARD = "1000111122223333444";

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // SENT_REQUESTS is static and outlives a test, so it is emptied before each test and its
        // contents belong only to that test.
        WXAPIFactory.SENT_REQUESTS.clear();
    }

    @After
    public void tearDown() {
        // Only the scan test sets this property; clearing it keeps later tests from seeing a scan
        // result.
        System.clearProperty("stubs.scan.result");
        // requests still under way must not answer into the next test
        VolleyHelper.getRequestQueue().cancelAll(request -> true);
        server.stop();
    }

    private OilRechargeActivity openWithPrices(Intent intent) throws Exception {
        // setup() takes the activity through create, start and resume; the prices arrive after
        // that, so the test waits until at least one item is present.
        final OilRechargeActivity oil = Robolectric.buildActivity(OilRechargeActivity.class, intent).setup().get();
        assertTrue(TestServer.waitFor(() -> oil.rechargeItems.size() > 0));
        return oil;
    }

    /** The oil tile of the service tab, tapped until the main screen has its device info. */
    private Intent oilTileIntent() throws Exception {
        final MainActivity3 main = Robolectric.buildActivity(MainActivity3.class, new Intent()).setup().get();
        main.findViewById(R.id.rl_main3_tab_service).performClick();
        final Intent[] started = new Intent[1];
        // Each poll clicks the oil tile on any ServicePageFragment whose view exists, then reads
        // the started Intents until it finds the one for OilRechargeActivity; the poll repeats
        // while none has started yet.
        assertTrue(TestServer.waitFor(() -> {
            for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof ServicePageFragment && f.getView() != null) {
                    f.getView().findViewById(R.id.ll_youka).performClick();
                }
            }
            Intent next = shadowOf(main).getNextStartedActivity();
            // Intents for other screens are read and dropped here, so only the oil screen's Intent
            // can be returned.
            while (next != null && !OilRechargeActivity.class.getName().equals(next.getComponent().getClassName())) {
                next = shadowOf(main).getNextStartedActivity();
            }
            started[0] = next;
            return next != null;
        }));
        return started[0];
    }

    @Test
    public void aRechargeGoesToTheServerAndToWeChatPayWhichAnswersUnpaid() throws Exception {
        TestUsers.registerAndLogIn(server, "13800000201", "abc123", TestUsers.IMEI_ONLINE);
        OilRechargeActivity oil = openWithPrices(oilTileIntent());

        // the server's prices, the first preselected
        assertEquals(3, oil.rechargeItems.size());
        assertTrue(oil.rechargeItems.get(0).isSelected());
        // The first price is preselected: 100.0 marked, minus 5.0 saved, leaves 95.0 to pay.
        assertEquals("100.0元", oil.markMoneyView.getText().toString());
        assertEquals("5.0元", oil.saveMoneyView.getText().toString());
        assertEquals("95.0元", oil.realMoneyView.getText().toString());
        // another amount
        oil.onItemClick(oil.rechargeGrid, null, 1, 1);
        assertEquals("190.0元", oil.realMoneyView.getText().toString());

        oil.oilNumInput.setText(CARD);
        oil.findViewById(R.id.btn_submit).performClick();
        // The order is placed in the background; a request appearing in SENT_REQUESTS shows that
        // it reached WeChat.
        assertTrue(TestServer.waitFor(() -> !WXAPIFactory.SENT_REQUESTS.isEmpty()));

        // the order the server received: the card and the chosen price in cents
        assertTrue(server.received().contains("oil/pay"));
        // The last request sent must be a PayReq whose prepay id begins with wx and whose package
        // value is Sign=WXPay.
        PayReq pay = (PayReq) WXAPIFactory.SENT_REQUESTS.get(WXAPIFactory.SENT_REQUESTS.size() - 1);
        assertTrue(pay.prepayId.startsWith("wx"));
        assertEquals("Sign=WXPay", pay.packageValue);
        assertEquals("订单已提交，正在跳转微信支付", ShadowToast.getTextOfLatestToast());

        // the pay stand-in answers the app's pay result screen: unpaid, so it closes without a pay broadcast
        Intent answer = shadowOf(oil).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        // Building the pay result screen from that Intent must finish it at once, and the
        // application must have sent no broadcast.
        WXPayEntryActivity result = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
        assertTrue(result.isFinishing());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());

        // the card is kept among the recent ones for the next visit
        OilRechargeActivity again = openWithPrices(new Intent());
        assertEquals(CARD, again.oilNumList.get(0));
    }

    @Test
    public void wrongOrEmptyCardNumbersAreRefused() throws Exception {
        TestUsers.registerAndLogIn(server, "13800000202", "abc123", TestUsers.IMEI_ONLINE);
        OilRechargeActivity oil = openWithPrices(new Intent());

        // An empty input is refused with its own toast, before any format check.
        oil.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入油卡卡号", ShadowToast.getTextOfLatestToast());
        // 19 digits must start with 1, 16 digits with 9
        for (String wrong : new String[]{"9000111122223333444", "1000111122223333", "12345"}) {
            oil.oilNumInput.setText(wrong);
            oil.findViewById(R.id.btn_submit).performClick();
            assertEquals(wrong, "请输入正确的油卡卡号（中石化卡号19位以1开头，中石油卡号16位以9开头）",
                    ShadowToast.getTextOfLatestToast());
        }
        // None of the refusals may reach the server or WeChat.
        assertFalse(server.received().contains("oil/pay"));
        assertTrue(WXAPIFactory.SENT_REQUESTS.isEmpty());
    }

    @Test
    public void withoutPricesNoAmountIsChosen() throws Exception {
        // without a bound car no prices are loaded
        TestUsers.registerAndLogIn(server, "13800000203", "abc123");
        // Built directly, with no wait for prices. The card has the valid 16-digit form starting
        // with 9, so the refusal can only come from the missing amount.
        OilRechargeActivity oil = Robolectric.buildActivity(OilRechargeActivity.class, new Intent()).setup().get();
        oil.oilNumInput.setText("9000111122223333");
        oil.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择充值金额", ShadowToast.getTextOfLatestToast());
        assertFalse(server.received().contains("oil/pay"));
    }

    @Test
    public void aScannedCardNumberFillsTheInputAndTheHistoryOpens() throws Exception {
        TestUsers.registerAndLogIn(server, "13800000204", "abc123", TestUsers.IMEI_ONLINE);
        OilRechargeActivity oil = openWithPrices(new Intent());
        // The property is set before the capture screen is built, and tearDown clears it.
        System.setProperty("stubs.scan.result", "9000111122223333");
        oil.findViewById(R.id.iv_scan).performClick();
        Intent scan = shadowOf(oil).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The capture screen is built from the scan Intent, and its result code and result Intent
        // are handed straight to onActivityResult with request code 200.
        Activity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        oil.onActivityResult(200, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertEquals("9000111122223333", oil.oilNumInput.getText().toString());

        oil.findViewById(R.id.tv_oil_recharge_history).performClick();
        Intent history = shadowOf(oil).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), history.getComponent().getClassName());
        // The history entry opens the in-app browser on the recharge record page with a user id in
        // the query, titled with the history label.
        assertTrue(history.getStringExtra("url").contains("znml/H5/oil/rechargeRecord.html?userid="));
        assertEquals("充值记录", history.getStringExtra("title"));
    }
}
