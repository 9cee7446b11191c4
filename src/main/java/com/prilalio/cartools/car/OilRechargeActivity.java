/*
 * Runs a fuel card recharge screen: the user types or scans a card number, picks one amount from a
 * grid loaded through OilPresenter, and submits an order whose reply is passed to the WeChat SDK
 * as a PayReq. onCreate registers the WeChat API, wires the views and, when GlobalUserInfo reports
 * a user with a bound car, starts the first load. The presenter answers through
 * onReqSuccess/onReqFailed and onSubmitOrderSuccess/onSubmitOrderFailed. refreshState is shared by
 * the load and refresh paths so only one load runs at a time. Recently used card numbers are kept
 * as a semicolon-joined preference string and mirrored into the input's dropdown.
 */
package com.prilalio.cartools.car;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.activity.BaseActivity;
import com.prilalio.cartools.activity.BrowserActivity;
import com.prilalio.cartools.car.bean.OilRechargeInfo;
import com.prilalio.cartools.widget.MGGridViewForScrollView;
import com.prilalio.cartools.widget.PrilaLioSwipeRefreshLayout;
import com.prilalio.cartools.widget.MyAutoCompleteTextView;
import com.prilalio.kkcar.R;
import com.prilalio.zxing.activity.CaptureActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import app.data.OilClickListener;
import app.data.OilItemClickListener;
import app.data.adapter.DeletableTextAdapter;
import app.data.adapter.OilAmountGridAdapter;
import app.presenter.OilPresenter;
import app.presenter.OilPresenterImpl;
import app.view.OilView;
import app.net.ServerApi;
import app.util.GlobalLog;
import app.util.PreferenceUtil2;
import app.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 油卡充值
 */
public class OilRechargeActivity extends com.prilalio.cartools.activity.BaseActivity implements
        AdapterView.OnItemClickListener, OilView, SwipeRefreshLayout.OnRefreshListener, DeletableTextAdapter.OnDeleteListener {

    public TextView                attentionView;
    public TextView                markMoneyView;
    public TextView                saveMoneyView;
    public TextView                realMoneyView;
    public DeletableTextAdapter    listAdapter;

    public MyAutoCompleteTextView  oilNumInput;
    public ArrayAdapter<String>    oilNumAdapter;
    public List<String>            oilNumList;
    public MGGridViewForScrollView rechargeGrid;
    public OilAmountGridAdapter    rechargeAdapter;
    public List<OilRechargeInfo>   rechargeItems;
    public PrilaLioSwipeRefreshLayout refreshLayout;
    public IWXAPI                  wxApi;

    public OilPresenter            presenter;

    /**
     * Load state shared by loadDataIfLoggedIn, onRefresh and the presenter callbacks: -1 means
     * idle, 0 an initial load, 1 a pull-to-refresh. A load starts only from -1, and a reply is
     * applied only while the state is 0 or 1, after which it returns to -1.
     */
    public int                     refreshState = -1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Request code 200 is the one the scan icon uses to start CaptureActivity. Only result
            // code 100 is handled, and its "result" extra replaces the card number with the cursor
            // moved to the end.
            switch (requestCode) {
                case 200:
                    if (resultCode == 100) {
                        Bundle bundle = data.getExtras();
                        String result = bundle.getString("result");
                        if (!TextUtils.isEmpty(result)) {
                            oilNumInput.setText(result);
                            oilNumInput.setSelection(result.length());
                        }
                    }
                    break;

            }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_scan:
                startActivityForResult(new Intent(mContext, CaptureActivity.class), 200);
                break;
            case R.id.btn_submit:
                final String realNum = oilNumInput.getText().toString().trim();
                if (TextUtils.isEmpty(realNum)) {
                    ToastUtil.showShortToast(mContext, getResources().getString(R.string.oil_num_is_empty));
                    return;
                }
                // The trimmed text must be 19 characters starting with "1" or 16 characters
                // starting with "9". Spaces are removed only after this check, so inner spaces
                // count toward the length.
                if ((realNum.length() == 19 && realNum.startsWith("1")) || (realNum.length() == 16 && realNum.startsWith("9"))) {
                    final String num = realNum.replace(" ", "");
                    // The number is saved to the recent list before the amount is checked, so it
                    // is remembered even when the submit is then refused.
                    refreshOilNumList(num);
                    double money = 0;
                    for (int i = 0; i < rechargeItems.size(); i++) {
                        OilRechargeInfo rechargeInfo = rechargeItems.get(i);
                        if (rechargeInfo.isSelected()) {
                            // Takes the first selected item's current price in hundredths,
                            // rounded, e.g. 99.5 becomes 9950. With no selection money stays 0 and
                            // the check below stops the submit.
                            money = Math.round(rechargeInfo.getNowprice() * 100);
                            break;
                        }
                    }

                    if (money == 0) {
                        ToastUtil.showShortToast(mContext, getResources().getString(R.string.money_is_empty));
                        return;
                    }
                    // This dialog is dismissed by onSubmitOrderSuccess or onSubmitOrderFailed,
                    // which are the presenter's replies to submitOilOrder.
                    mProgressDialog.show();
                    mProgressDialog.setMessage(getResources().getString(R.string.reqing));
                    // The order is a one-element array: id 0, type 2 and the rounded price. A
                    // JSONException only prints its trace, and the item is still sent with
                    // whatever fields were put.
                    JSONArray itemList = new JSONArray();
                    JSONObject itemObject = new JSONObject();
                    try {
                        itemObject.put("id", 0);
                        itemObject.put("type", 2);
                        itemObject.put("name", "油卡充值");
                        itemObject.put("price", money);
                        itemObject.put("remark", "油卡充值");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    itemList.put(itemObject);
                    presenter.submitOilOrder(num, itemList, 2);
                } else {
                    ToastUtil.showShortToast(mContext, getResources().getString(R.string.oil_num_is_not_full));
                }
                break;
            case R.id.tv_oil_recharge_history:
                // The history page opens in BrowserActivity with the record URL from ServerApi.
                // The local title string is sent together with the "uselocaltitle" flag.
                Intent historyIntent = new Intent(mContext, BrowserActivity.class);
                historyIntent.putExtra("url", ServerApi.getOilRechargeRecordUrl());
                historyIntent.putExtra("title", getResources().getString(R.string.oil_recharge_history));
                historyIntent.putExtra("uselocaltitle", true);
                startActivity(historyIntent);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters here: initView creates the presenter and the refresh layout that
        // loadDataIfLoggedIn uses, and wxApi must exist before any order reply arrives.
        setContentView(R.layout.activity_oil_recharge);
        registerWxApi();
        initView();
        loadDataIfLoggedIn();
    }

    @Override
    public void onDelete(int position) {
        // Drops the entry at the given position from oilNumList. The stored preference string is
        // not touched here.
        oilNumList.remove(position);
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        // The presenter is released before the base class tears down, while this view still
        // exists.
        presenter.release();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Keeps a single selection by clearing the first selected item and redrawing only its
        // cell. The tapped item is then selected and the price labels recomputed. Tapping the cell
        // that is already selected clears it and selects it again, so it stays selected.
        for (int i = 0; i < rechargeItems.size(); i++) {
            OilRechargeInfo item = rechargeItems.get(i);
            if (item.isSelected()) {
                item.setIsSelected(false);
                rechargeAdapter.refreshVisibleItem(i);
                break;
            }
        }
        rechargeItems.get(position).setIsSelected(true);
        rechargeAdapter.refreshVisibleItem(position);
        updatePriceViews();
    }

    @Override
    public void onRefresh() {
        // 不可以同时刷新
        if (refreshState == -1) {
            // Runs only from the idle state, so a pull during the initial load (state 0) does not
            // start a second request.
            refreshLayout.postDeferredRefresh();
            refreshState = 1;
            presenter.loadOilList();
        }
    }

    @Override
    public void onReqFailed(String msg) {
        ToastUtil.showShortToast(mContext, msg);
        // The refresh indicator is cleared and the state reset only when a load was in flight.
        // With state -1 the message is just shown.
        if (refreshState == 0 || refreshState == 1) {
            refreshLayout.postDelayedRefresh();
            refreshState = -1;
        }
    }

    @Override
    public void onReqSuccess(List<OilRechargeInfo> result) {
        if (refreshState == 0 || refreshState == 1) {
            refreshLayout.postDelayedRefresh();
            refreshState = -1;
            // rechargeItems is the same list the grid adapter holds, so it is refilled in place.
            // The first returned item is selected by default. An empty result leaves nothing
            // selected, and updatePriceViews then shows 0 in all three labels.
            rechargeItems.clear();
            rechargeItems.addAll(result);
            if (result.size() > 0) {
                result.get(0).setIsSelected(true);
            }
            rechargeAdapter.notifyDataSetChanged();
            updatePriceViews();
        }
    }

    @Override
    public void onSubmitOrderFailed(String msg) {
        ToastUtil.showShortToast(mContext, msg);
        mProgressDialog.dismiss();
    }

    @Override
    public void onSubmitOrderSuccess(OilRechargeInfo.WeiXinPayInfo info) {
        mProgressDialog.dismiss();
        ToastUtil.showShortToast(mContext, getResources().getString(R.string.fragmentcar_oil_submit_order_success));
        // The server's prepay fields are copied one to one into a PayReq and sent through wxApi,
        // which registerWxApi set up in onCreate.
        PayReq payReq = new PayReq();
        payReq.appId = info.appid;
        payReq.partnerId = info.partnerid;
        payReq.prepayId = info.prepayid;
        payReq.packageValue = info.wxpackage;
        payReq.nonceStr = info.noncestr;
        payReq.timeStamp = info.timestamp;
        payReq.sign = info.sign;
        wxApi.sendReq(payReq);
    }

    @Override
    public void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(getResources().getString(R.string.oil_recharge));
        actionBar.setHomeButtonEnabled(true);
    }

    /**
     * 布局更新
     */
    public final void updatePriceViews() {
        // Uses the first selected item. The marked label shows its total price, the saving label
        // shows total minus current price, and the real label shows the current price in the link
        // color. For example, total 100 and current 95.5 give a saving of 4.5.
        OilRechargeInfo inputItem = null;
        for (int i = 0; i < rechargeItems.size(); i++) {
            if (rechargeItems.get(i).isSelected()) {
                inputItem = rechargeItems.get(i);
                break;
            }
        }
        if (inputItem != null) {
            markMoneyView.setText(String.format(getResources().getString(R.string.price), inputItem.getTotalprice() + ""));
            double save = inputItem.getTotalprice() - inputItem.getNowprice();
            saveMoneyView.setText(String.format(getResources().getString(R.string.price), save + ""));
            String str = String.format(getResources().getString(R.string.price), inputItem.getNowprice() + "");
            SpannableString spannableString = new SpannableString(str);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(mContext.getResources().getColor(
                    R.color.fragmentcar_oil_link_color));
            // The color span covers every character of the formatted price except the last one.
            spannableString.setSpan(foregroundColorSpan, 0, str.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            realMoneyView.setText(spannableString);

        } else {
            markMoneyView.setText(String.format(getResources().getString(R.string.price), "0"));
            saveMoneyView.setText(String.format(getResources().getString(R.string.price), "0"));
            String str = String.format(getResources().getString(R.string.price), "0");
            SpannableString spannableString = new SpannableString(str);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(mContext.getResources().getColor(
                    R.color.fragmentcar_oil_link_color));
            spannableString.setSpan(foregroundColorSpan, 0, str.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            realMoneyView.setText(spannableString);
        }
    }

    /**
     * 充值须知超链接
     */
    public final SpannableString buildAttentionText() {
        // Makes attention_content2 clickable from its first "《" to the end and routes taps to an
        // OilClickListener. Text without "《" is returned with no link. Taps reach the span only
        // because initWidgets sets LinkMovementMethod on attentionView.
        ClickListenerSpan clickListenerSpan = new ClickListenerSpan(new OilClickListener(this));
        String source = getResources().getString(R.string.attention_content2);
        SpannableString spannableString = new SpannableString(source);
        int start = source.indexOf("《");
        int end = spannableString.length();
        if (start != -1) {
            spannableString.setSpan(clickListenerSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    public final void initWidgets() {
        // 油卡号列表
        oilNumList = new ArrayList<String>();
        // Splitting an empty stored value yields one empty element, and the isEmpty check below
        // skips it, so the list starts empty.
        String oldNums = PreferenceUtil2.getString("peference_oil_num_list", "");
        GlobalLog.logVerbose("oilnum", "old:" + oldNums);
        String[] numstrs = oldNums.split(";");
        oilNumList.clear();
        for (int i = 0; i < numstrs.length; i++) {
            GlobalLog.logVerbose("oilnum", "numstrs[" + i + "}:" + numstrs[i]);
            if (!TextUtils.isEmpty(numstrs[i])) {
                oilNumList.add(numstrs[i]);
            }
        }

        // 输入框
        oilNumInput = (MyAutoCompleteTextView) findViewById(R.id.et_oil_num);
        // 输入框下拉栏目
        oilNumAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, oilNumList);
        // The dropdown adapter wraps oilNumList, and refreshOilNumList later refills that adapter
        // after each submit.
        oilNumInput.setAdapter(oilNumAdapter);
        oilNumInput.setOnItemClickListener(new OilItemClickListener(this));

        rechargeItems = new ArrayList<OilRechargeInfo>();
        rechargeGrid = (MGGridViewForScrollView) findViewById(R.id.gv_recharge);
        // The adapter receives the rechargeItems list itself, which is why onReqSuccess edits that
        // list instead of assigning a new one.
        rechargeAdapter = new OilAmountGridAdapter(rechargeItems, mContext, rechargeGrid);
        rechargeGrid.setAdapter(rechargeAdapter);
        rechargeGrid.setOnItemClickListener(this);

        attentionView = (TextView) findViewById(R.id.tv_attention_content);
        attentionView.setText(buildAttentionText());
        attentionView.setMovementMethod(LinkMovementMethod.getInstance());

        refreshLayout = (PrilaLioSwipeRefreshLayout) findViewById(R.id.swiprefresh);
        refreshLayout.setOnRefreshListener(this);

        // The presenter is created last and gets this activity as its OilView, so its callbacks
        // land in the methods above.
        presenter = new OilPresenterImpl(this);
    }

    /**
     * The three price labels are looked up after initWidgets. This works because updatePriceViews
     * only runs from later callbacks and clicks.
     */
    public final void initView() {
        initActionBar();
        initWidgets();
        findViewById(R.id.iv_scan).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        markMoneyView = (TextView) findViewById(R.id.tv_mark_money);
        saveMoneyView = (TextView) findViewById(R.id.tv_save_money);
        realMoneyView = (TextView) findViewById(R.id.tv_real_money);
        findViewById(R.id.tv_oil_recharge_history).setOnClickListener(this);
    }

    /**
     * 布局接口
     */
    class ClickListenerSpan extends ClickableSpan implements View.OnClickListener {

        /**
         * Lets any View.OnClickListener act as a text link. updateDrawState paints the link in the
         * link color without an underline.
         */
        public final View.OnClickListener mListener;

        public ClickListenerSpan(View.OnClickListener listener) {
            mListener = listener;
        }

        @Override
        public void onClick(View widget) {
            mListener.onClick(widget);
        }

        @Override
        public void updateDrawState(android.text.TextPaint ds) {
            ds.setColor(mContext.getResources().getColor(
                    R.color.fragmentcar_oil_link_color));
            ds.setUnderlineText(false);
        }
    }

    public final void loadDataIfLoggedIn() {
        // Only a user with a bound car gets an automatic first load, marked as state 0. Otherwise
        // the layout's touch intercept is enabled and nothing is requested.
        if (GlobalUserInfo.hasUserAndBoundCar()) {
            refreshLayout.setTouchInterceptEnabled(false);
            if (refreshState == -1) {// 不在刷新时才执行
                refreshLayout.postDeferredRefresh();
                refreshState = 0;
                presenter.loadOilList();
            }
        } else {
            refreshLayout.setTouchInterceptEnabled(true);
        }
    }

    /**
     * 跟新输入框下的栏目
     */
    public final void refreshOilNumList(String num) {
        // 将最近使用过的放在前面
        String oilNumStrings = PreferenceUtil2.getString("peference_oil_num_list", "");
        // Moves the number to the front. For example, stored "A;B;" with num "B" becomes "A;" and
        // then "B;A;", which gives the list B, A and saves "B;A;" again.
        if (oilNumStrings.contains(num)) {
            oilNumStrings = oilNumStrings.replace(num + ";", "");
        }
        oilNumStrings = num + ";" + oilNumStrings;
        String[] numstrs = oilNumStrings.split(";");
        String newStringNums = "";
        oilNumList.clear();
        // At most the first 10 numbers are kept, so older entries fall off both the dropdown and
        // the saved string.
        int maxNum = numstrs.length < 10 ? numstrs.length : 10;// 限制只显示10个列表信息
        for (int i = 0; i < maxNum; i++) {
            oilNumList.add(numstrs[i]);
            newStringNums += numstrs[i] + ";";
        }
        // The adapter is emptied and refilled from oilNumList before the joined string is written
        // back to preferences.
        oilNumAdapter.clear();
        oilNumAdapter.addAll(oilNumList);
        PreferenceUtil2.commitString("peference_oil_num_list", newStringNums);
    }

    /**
     * Static entry point that forwards to refreshOilNumList on the given activity.
     */
    public static void refreshOilNum(OilRechargeActivity activity, String num) {
        activity.refreshOilNumList(num);
    }

    public final void registerWxApi() {
        // Creates the WeChat API for this context and registers the same app id with it.
        // onSubmitOrderSuccess depends on wxApi being set here.
        wxApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID");
        if (wxApi != null) {
            wxApi.registerApp("YOUR_WX_APP_ID");
        }
    }
}
