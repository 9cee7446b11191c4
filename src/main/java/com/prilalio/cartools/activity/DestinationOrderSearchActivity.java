/*
 * Lets the user pick a destination from stored history or from live input tips, typed or dictated,
 * and hands it on to the map screen, to an address editor, or back to the caller. listMode decides
 * which list fills the adapter: history, read from the DAO newest first, or tipList, filled by
 * onGetInputtips. The helper listeners reach the activity through the static accessors at the
 * bottom. Choosing an entry opens it, then moves or inserts it at the head of historyList with a
 * fresh timestamp and saves it in a background task. Results from the screens it opens decide
 * whether this screen closes too.
 */
package com.prilalio.cartools.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.prilalio.cartools.bean.DestinationLocation;
import com.prilalio.cartools.widget.EditTextView;
import com.prilalio.kkcar.R;

import app.ui.callbacks.DestinationSearchWatcher;
import app.ui.callbacks.LocationInsertTask;
import app.ui.callbacks.LocationUpdateTask;
import app.ui.callbacks.DestinationListSelector;
import app.ui.callbacks.SpeechResultListener;
import app.ui.callbacks.DestinationSearchAdapter;
import app.ui.callbacks.SpeechInitListener;
import app.adapter.ViewHolderAdapter;
import app.util.GlobalLog;
import app.util.SpeechResultParser;
import app.util.PreferenceUtil2;
import com.umeng.analytics.MobclickAgent;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 目的地搜索界面
 **/
public class DestinationOrderSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        Inputtips.InputtipsListener {

    /**
     * Log tag used when recording each dictation segment.
     */
    public static final String TAG = DestinationOrderSearchActivity.class.getSimpleName();

    /**
     * The only listMode value named here; any other value makes updateList and onItemClick use
     * tipList.
     */
    private static final int TYPE_HISTORY = 0;
    /**
     * Starts in history mode. From outside the class it is changed through setListMode.
     */
    public int listMode = TYPE_HISTORY;

    // 语音相关
    public HashMap<String, String> voiceResults = new LinkedHashMap<>();
    public InitListener mInitListener = new SpeechInitListener(this);
    public SpeechRecognizer speechRecognizer;
    public RecognizerDialog recognizerDialog;

    public Context mContext;
    public EditTextView searchInput;
    public RelativeLayout historyLayout;
    public ListView mListView;
    public ViewHolderAdapter<DestinationLocation> mAdapter;
    public List<DestinationLocation> historyList;
    public List<DestinationLocation> tipList;
    public ImageView deleteHistoryButton;
    public TextWatcher searchTextWatcher = new DestinationSearchWatcher(this);
    public RecognizerDialogListener recognizerListener = new SpeechResultListener(this);

    /**
     * Request code for AddressAlterActivity. A 300 result from that screen closes this one as
     * well.
     */
    private static final int ADD_NEW_ADDRESS_REQ_CODE = 200;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_destination_order_search);

        // init must run before initView, because updateList in initView reads the lists that init
        // creates. initVoice runs last, and the voice button and onDestroy both use the recognizer
        // objects it builds.
        init();

        initView();

        initVoice();
    }

    public final void init() {
        mContext = getApplicationContext();

        historyList = new ArrayList<>();
        tipList = new ArrayList<>();
    }

    public final void initView() {

        searchInput = (EditTextView) findViewById(R.id.et_destinationorder_search);
        searchInput.addTextChangedListener(searchTextWatcher);

        // 点击列表中项，则执行跳转
        mListView = (ListView) findViewById(R.id.lv_destination);
        mAdapter = new DestinationSearchAdapter(this, mContext, R.layout.destinationorder_list_item);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        historyLayout = (RelativeLayout) findViewById(R.id.rl_destination_history);
        deleteHistoryButton = (ImageView) findViewById(R.id.iv_destinationorder_deletehistory);
        deleteHistoryButton.setOnClickListener(this);
        findViewById(R.id.iv_customactionbar_back).setOnClickListener(this);
        findViewById(R.id.iv_voice_search).setOnClickListener(this);

        // 刷新历史记录
        try {
            // History is read newest first by timestamp. On SQLException the empty list from init
            // stays in place.
            historyList = DestinationLocation.getDao().queryBuilder().orderBy("timestamp", false).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Shows history right away, before any tips arrive.
        updateList();

        // An optional "key" extra pre-fills the input with the cursor at the end. setText triggers
        // the attached text watcher just as typing would.
        String key = getIntent().getStringExtra("key");
        if (!TextUtils.isEmpty(key)) {
            searchInput.setText(key);
            searchInput.setSelection(key.length());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Two results close this screen: 300 from the address editor, and 200 from the map screen
        // (request 100), which is the map's success result.
        if (requestCode == ADD_NEW_ADDRESS_REQ_CODE && resultCode == 300) {
            finish();
        }
        if (requestCode == 100 && resultCode == 200) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_customactionbar_back:
                finish();
                break;
            case R.id.iv_destinationorder_deletehistory:
                try {
                    // Deletes every stored destination, then empties the in-memory list. If the
                    // delete throws, the list and the view are left as they were.
                    DestinationLocation.getDao().deleteBuilder().delete();
                    historyList.clear();
                    updateList();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                break;

            case R.id.iv_voice_search:
                // Clears earlier segments so each dictation session builds its text from scratch.
                voiceResults.clear();
                recognizerDialog.setListener(recognizerListener);
                recognizerDialog.show();
                MobclickAgent.onEvent(mContext, "book_navigation_voice_search");
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The recognizer is released before the base teardown. It exists from initVoice in
        // onCreate onward.
        speechRecognizer.destroy();
        super.onDestroy();
    }

    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {
        // Tips are replaced only when rCode is 1000; otherwise the previous list stays. Each Tip
        // becomes a DestinationLocation, and a tip without a point gets -1 for both coordinates,
        // which the map screen takes as a cue to search by name. The city is the saved preference
        // value, or empty when none is saved. The parameter shadows the field, hence this.tipList.
        if (rCode == 1000) {
            List<String> listString = new ArrayList<>();
            String mCurrentCityCode = PreferenceUtil2.getString("peference_location_city", "");
            this.tipList.clear();
            for (int i = 0; i < tipList.size(); i++) {
                DestinationLocation poi = new DestinationLocation();
                Tip tip = tipList.get(i);
                poi.setKey(tip.getName());
                LatLonPoint point=tip.getPoint();
                if (point!=null){
                    poi.setLatitude(point.getLatitude());
                    poi.setLongitude(point.getLongitude());
                }else {
                    poi.setLatitude(-1);
                    poi.setLongitude(-1);
                }
                poi.setDistrict(tip.getDistrict());
                poi.setCity(mCurrentCityCode);

                this.tipList.add(poi);
            }
            updateList();
        }
    }

    /**
     * Both modes refill the adapter from their backing list and queue DestinationListSelector.
     * Only history mode also makes the history header visible.
     */
    public final void updateList() {
        if (listMode == TYPE_HISTORY) {
            mAdapter.clear();
            mAdapter.addAll(historyList);
            historyLayout.setVisibility(View.VISIBLE);
            postDelayedUpdate();
        } else {
            mAdapter.clear();
            mAdapter.addAll(tipList);
            postDelayedUpdate();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listMode == TYPE_HISTORY) {
            // Positions are checked against the backing list for the current mode.
            if (position >= 0 && position < historyList.size()) {
                DestinationLocation location = historyList.get(position);
                openDestination(location);
                // The entry is opened first. saveToHistory then moves it to the head, so
                // updateList shows it on top.
                saveToHistory(location);
                updateList();
            }
        } else {
            if (position >= 0 && position < tipList.size()) {
                DestinationLocation location = tipList.get(position);
                openDestination(location);

                DestinationLocation dbDes = null;
                // Looks for a stored entry equal to the tip. A match is reused, so its saved row
                // is updated rather than duplicated; otherwise the tip is timestamped, put at the
                // head and inserted in the background.
                for (DestinationLocation element : historyList) {
                    if (element.equals(location)) {
                        dbDes = element;
                        break;
                    }
                }
                if (dbDes != null) {
                    saveToHistory(dbDes);
                } else {
                    location.setTimestamp(System.currentTimeMillis());
                    historyList.add(0, location);
                    new LocationInsertTask(this).execute(location);
                }
            }
        }
    }

    public final void postDelayedUpdate() {
        // A new Handler on the calling thread runs DestinationListSelector 100 ms later, after the
        // adapter has been refilled.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new DestinationListSelector(this), 100);
    }

    /**
     * Called once from initVoice, right after the recognizer is created.
     */
    public void setParam() {
        // 清空参数
        speechRecognizer.setParameter(SpeechConstant.PARAMS, null);
        // 设置听写引擎
        speechRecognizer.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
        // 设置返回结果格式
        speechRecognizer.setParameter(SpeechConstant.RESULT_TYPE, "json");
        // 设置语言
        speechRecognizer.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        // 设置语言区域
        speechRecognizer.setParameter(SpeechConstant.ACCENT, "mandarin");
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        speechRecognizer.setParameter(SpeechConstant.VAD_BOS, "4000");
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        speechRecognizer.setParameter(SpeechConstant.VAD_EOS, "1000");
        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        speechRecognizer.setParameter(SpeechConstant.ASR_PTT, "0");
    }

    /**
     * 语音开始前的初始化工作
     */
    public final void initVoice() {
        // The recognizer and the dialog share mInitListener. The voice button shows the dialog,
        // while onDestroy releases the recognizer.
        speechRecognizer = SpeechRecognizer.createRecognizer(this, mInitListener);
        recognizerDialog = new RecognizerDialog(this, mInitListener);
        setParam();
    }

    /**
     * 将该记录移到历史列表头部并更新时间
     *
     * @param location 目的地
     */
    public final void saveToHistory(DestinationLocation location) {
        // Removal relies on equals, and an entry that is not present is simply added. For example,
        // history [A, B, C] with C chosen becomes [C, A, B], and C gets the current time.
        historyList.remove(location);
        location.setTimestamp(System.currentTimeMillis());
        historyList.add(0, location);
        new LocationUpdateTask(this).execute(location);
    }

    /**
     * 根据进入类型打开目的地地图，或返回、编辑所选地址
     *
     * @param location 目的地
     */
    public final void openDestination(DestinationLocation location) {
        // The type extra defaults to 0. Type 0 opens the map with request code 100 whether or not
        // the location has coordinates, since the map screen handles both cases. Type 1 either
        // returns the location to the caller with result 100 (actiontype 1) or opens the address
        // editor, forwarding addresstype and actiontype. Any other type does nothing.
        if (getIntent().getIntExtra("type", 0) == 0) {
            if (location.getLatitude() != -1) {
                Intent intent = new Intent(mContext, DestinationOrderMapActivity.class);
                intent.putExtra("location", location);
                startActivityForResult(intent, 100);
            } else {
                Intent intent = new Intent(mContext, DestinationOrderMapActivity.class);
                intent.putExtra("location", location);
                startActivityForResult(intent, 100);
            }
        } else if (getIntent().getIntExtra("type", 0) == 1){
            if (getIntent().getIntExtra("actiontype", 0) == 1) {
                Intent intent = new Intent();
                intent.putExtra("location", location);
                setResult(100,intent);
                finish();
            }else {
                Intent intent = new Intent(mContext, AddressAlterActivity.class);
                intent.putExtra("location", location);
                intent.putExtra("addresstype", getIntent().getIntExtra("addresstype", 0));
                intent.putExtra("actiontype", getIntent().getIntExtra("actiontype", 0));
                startActivityForResult(intent, ADD_NEW_ADDRESS_REQ_CODE);
            }

        }
    }

    public final void appendVoiceResult(RecognizerResult recognizerResult, boolean isLast) {
        // Each partial result is parsed to text and stored in voiceResults under its "sn". If the
        // JSON cannot be read, sn stays null and the text goes under a null key. On the last
        // segment the texts are joined in insertion order and fill the input. For example,
        // segments sn 1 "A" and sn 2 "B" give "AB".
        String text = SpeechResultParser.parseSpeechResult(recognizerResult.getResultString());
        String sn = null;
        try {
            JSONObject resultJson = new JSONObject(recognizerResult.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        voiceResults.put(sn, text);
        StringBuffer resultBuffer = new StringBuffer();
        for (String key : voiceResults.keySet()) {
            resultBuffer.append(voiceResults.get(key));
            GlobalLog.logVerbose(TAG, voiceResults.get(key));
        }
        if (isLast) {
            String finalResult = resultBuffer.toString();
            searchInput.setText(finalResult);
            searchInput.setSelection(finalResult.length());
        }
    }

    // 供外部监听类访问
    public static void setListMode(DestinationOrderSearchActivity activity, int listMode) {
        activity.listMode = listMode;
    }

    public static int getListMode(DestinationOrderSearchActivity activity) {
        return activity.listMode;
    }

    public static void refreshList(DestinationOrderSearchActivity activity) {
        // Reloads from whichever list listMode currently selects.
        activity.updateList();
    }

    public static RelativeLayout getHistoryLayout(DestinationOrderSearchActivity activity) {
        return activity.historyLayout;
    }

    public static ViewHolderAdapter<DestinationLocation> getAdapter(DestinationOrderSearchActivity activity) {
        return activity.mAdapter;
    }

    public static Context getContext(DestinationOrderSearchActivity activity) {
        return activity.mContext;
    }

    public static ListView getListView(DestinationOrderSearchActivity activity) {
        return activity.mListView;
    }

    public static void handleVoiceResult(DestinationOrderSearchActivity activity, RecognizerResult result, boolean isLast) {
        activity.appendVoiceResult(result, isLast);
    }
}
