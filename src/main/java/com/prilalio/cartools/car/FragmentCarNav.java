/*
 * Fragment screen that turns taps on navigation tiles into car trip actions: voice or text
 * destination search, sending the stored home or company point to the car, find-car and trip-share
 * requests through a TripPresenter, and sharing location or pick-up links. The parent FragmentCar
 * pushes deviceInfo in through updateDeviceInfo, and a refresh bus event clears it. Every tile
 * handler first passes isclickable, which needs login, a bound car and a non-null deviceInfo.
 * Presenter requests show the shared progress dialog, and the TripView callbacks dismiss it.
 * Speech results arrive in segments through the recognizer dialog listener and are joined in
 * resultMap until the final segment opens the search screen.
 */
package com.prilalio.cartools.car;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.activity.AddressManagerActivity;
import com.prilalio.cartools.activity.BaseActivity;
import com.prilalio.cartools.activity.DestinationOrderSearchActivity;
import com.prilalio.cartools.activity.LocationMonitorActivity;
import com.prilalio.cartools.bean.DeviceInfo;
import com.prilalio.cartools.bean.NavigationInfo;
import com.prilalio.cartools.fragment.BaseFragment;
import com.prilalio.cartools.widget.DialogFindCarOrderSendSuccess;
import com.prilalio.cartools.widget.MGProgressDialog;
import com.prilalio.kkcar.R;
import com.umeng.analytics.MobclickAgent;

import app.net.ApiUrls;
import app.presenter.TripPresenter;
import app.presenter.TripPresenterImpl;
import app.view.TripView;
import app.event.BusEvent;
import app.net.ServerApi;
import app.util.ShareManager;
import app.util.SpeechResultParser;
import app.util.ToastUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆导航主界面
 * 
 */
public class FragmentCarNav extends BaseFragment implements FragmentCar.OnDeviceInfoListener, TripView {
	public View rootView;
	public Context mContext;
	public TextView addressText;
	/**
	 * Set only by updateDeviceInfo and reset to null by the refresh bus event; tile handlers read
	 * it only after isclickable has confirmed it is non-null.
	 */
	public DeviceInfo deviceInfo;
	public TripPresenter orderHelper;
	/**
	 * Borrowed from the hosting BaseActivity in initView rather than created here, so showing or
	 * dismissing it acts on the activity's dialog.
	 */
	public MGProgressDialog mProgressDialog;// 默认提示框
	public DialogFindCarOrderSendSuccess findCarSuccessDialog;// 寻车完成弹窗
	
	    public SpeechRecognizer speechRecognizer; // 语音识别对象
	    public RecognizerDialog recognizerDialog; // 语音识别Dialog
	    /**
	     * Maps each speech segment's sn to its text; insertion order is kept, so joining the
	     * values rebuilds the sentence, and a repeated sn replaces its earlier text instead of
	     * adding to it.
	     */
	    public HashMap<String, String> resultMap = new LinkedHashMap<>();
	
	    /**
	     * 初始化识别监听器
	     */
	    public InitListener mInitListener = new InitListener() {
	
	        @Override
	        public void onInit(int code) {
	            // Shared by the recognizer and its dialog, so a failed init of either shows the
	            // same toast.
	            if (code != ErrorCode.SUCCESS) {
	                ToastUtil.showShortToast(mContext, getResources().getString(R.string.speechrecognizer_init_failed));
	            }
	        }
	    };
	
	    /**
	     * 语音识别Dialog监听
	     */
	    public RecognizerDialogListener recognizerListener = new RecognizerDialogListener() {
	        @Override
	        public void onResult(RecognizerResult recognizerResult, boolean flag) {
	           // flag is true on the final segment of an utterance, and only then does
	           // handleRecognizerResult leave this screen.
	           handleRecognizerResult(recognizerResult, flag);
	        }
	
	        @Override
	        public void onError(SpeechError speechError) {
	            ToastUtil.showShortToast(mContext, getResources().getString(R.string.speechrecognizer_error));
	        }
	    };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_carnav, container, false);
		// initView sets mContext, which the speech listeners use for their toasts, so it runs
		// before initSpeech.
		initView();
		initSpeech();
		return rootView;
	}

	/**
	 * 初始化UI
	 */
	public final void initView() {
		// The application context is kept for toasts, analytics events and the share manager.
		mContext = getActivity().getApplicationContext();
		addressText = (TextView) rootView.findViewById(R.id.tv_fragmentcar_address);
		// Every tile routes to this fragment's onClick, which dispatches on the view id.
		rootView.findViewById(R.id.rl_fragmentcar_search).setOnClickListener(this);
		rootView.findViewById(R.id.iv_fragmentcar_void_search).setOnClickListener(this);
		rootView.findViewById(R.id.rl_fragmentcar_gohome).setOnClickListener(this);
		rootView.findViewById(R.id.rl_fragmentcar_gocompany).setOnClickListener(this);
		rootView.findViewById(R.id.rl_fragmentcar_findcar).setOnClickListener(this);
		rootView.findViewById(R.id.rl_fragmentcar_drivingshare).setOnClickListener(this);
		rootView.findViewById(R.id.rl_fragmentcar_locationsend).setOnClickListener(this);
		rootView.findViewById(R.id.rl_fragmentcar_pickup).setOnClickListener(this);
		rootView.findViewById(R.id.rl_fragmentcar_address).setOnClickListener(this);
		orderHelper = new TripPresenterImpl(this);
		mProgressDialog = ((BaseActivity) getActivity()).mProgressDialog;
		findCarSuccessDialog = new DialogFindCarOrderSendSuccess(getActivity());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		orderHelper.release();
		if (speechRecognizer != null) {
			speechRecognizer.destroy();
		}
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_fragmentcar_void_search:
			if(isclickable()){
				// Drops the segments of the previous utterance so the new result is not appended
				// to the old one.
				resultMap.clear();
			    recognizerDialog.setListener(recognizerListener);
			    recognizerDialog.show();
				MobclickAgent.onEvent(mContext,"book_navigation_voice_search");
			}
			break;
		case R.id.rl_fragmentcar_search:
			if (isclickable()) {
				startActivity(new Intent(getActivity(), DestinationOrderSearchActivity.class));
				MobclickAgent.onEvent(mContext,"book_navigation_search");
			}
			break;
		case R.id.rl_fragmentcar_gohome:
			if (isclickable()) {
				// A missing or empty home point sends the user to the address manager and no
				// request goes out; otherwise the point's coordinates and description go to
				// locateAddress, and onAddressLocation or onReqFailed closes the dialog.
				NavigationInfo navigationInfo = deviceInfo.getPoi_home();
				if (navigationInfo == null || navigationInfo.isEmpty()) {
					startActivity(new Intent(mContext, AddressManagerActivity.class));
				} else {
					mProgressDialog.setMessage(getResources().getString(R.string.order_sending));
					mProgressDialog.show();
					orderHelper.locateAddress(navigationInfo.getLat(), navigationInfo.getLng(), navigationInfo.getDesc());
				}
				MobclickAgent.onEvent(mContext,"book_navigation_gohome");
			}
			break;
		case R.id.rl_fragmentcar_gocompany:
			if (isclickable()) {
				// Same flow as the home tile, using the stored company point.
				NavigationInfo navigationInfo = deviceInfo.getPoi_company();
				if (navigationInfo == null || navigationInfo.isEmpty()) {
					startActivity(new Intent(mContext, AddressManagerActivity.class));
				} else {
					mProgressDialog.setMessage(getResources().getString(R.string.order_sending));
					mProgressDialog.show();
					orderHelper.locateAddress(navigationInfo.getLat(), navigationInfo.getLng(), navigationInfo.getDesc());
				}
				MobclickAgent.onEvent(mContext,"book_navigation_gocompany");
			}
			break;
		case R.id.rl_fragmentcar_findcar:
			if (isclickable()) {
				// On success onFindCar swaps this dialog for the find-car dialog, which a later
				// find-car push event dismisses.
				mProgressDialog.setMessage(getResources().getString(R.string.order_sending));
				mProgressDialog.show();
				orderHelper.findCar();
				MobclickAgent.onEvent(mContext,"find_car");
			}
			break;
		case R.id.rl_fragmentcar_drivingshare:
			if (isclickable()) {
				mProgressDialog.setMessage(getResources().getString(R.string.reqing));
				mProgressDialog.show();
				// The share link comes back in onTripShare, which passes it to ShareManager.
				orderHelper.shareTrip();
				MobclickAgent.onEvent(mContext,"driving_share");
			}
			break;
		case R.id.rl_fragmentcar_locationsend:
			if (isclickable()) {
				// Shares a fixed car-location link directly, with no presenter request or progress
				// dialog.
				ShareManager.getInstance(mContext).share(ServerApi.getCarLocationUrl(),
						getResources().getString(R.string.location_share_title),
						getResources().getString(R.string.location_share_des), 0);
				MobclickAgent.onEvent(mContext,"location_send");
			}
			break;
		case R.id.rl_fragmentcar_pickup:
			if (isclickable()) {
				ShareManager.getInstance(mContext).share(ServerApi.getPickUsersUrl(),
						getResources().getString(R.string.pickuser_share_title),
						getResources().getString(R.string.pickuser_share_des), 0);
				MobclickAgent.onEvent(mContext,"pick_up");
			}
			break;
		case R.id.rl_fragmentcar_address:
			if (isclickable()) {
				Intent intent = new Intent(mContext, LocationMonitorActivity.class); 
				// The monitor page address is built from the API base and the logged-in user's
				// object id, then passed to the activity as the "url" extra.
				String url = ApiUrls.apiBaseUrl + "znml/h5/wxpage/tracks/monitor.aspx?objectid="
						+ GlobalUserInfo.getUserInfo().getObjectidStr();
				intent.putExtra("url", url);
				startActivity(intent);
				MobclickAgent.onEvent(mContext,"location_monitor");
			}
			break;
		default:
			break;
		}
	}

	@Subscribe
	public void onMessageEvent(BusEvent busEvent) {
		// A find-car push closes the find-car dialog; a main-pager refresh drops the cached
		// device, blanks the address, and makes the next tile tap ask the parent for fresh info.
		if (busEvent.message.equals("event_message_received_findcar_push")) {
			findCarSuccessDialog.dismiss();
		} else if (busEvent.message.equals("event_message_refresh_main_pagers")) {
			deviceInfo = null;
			refreshAddressText();
		}
	}

	/**
	 * 检测是否可点击
	 */
	public final boolean isclickable() {
		// Login and a bound car are checked first, and the click is dropped if either is missing.
		if (!GlobalUserInfo.ensureLoggedInAndCarBound(getActivity()))
			return false;
		// With nothing cached, the parent FragmentCar is asked to refresh; if that call has not
		// set deviceInfo by the time it returns, the second check drops this click.
		if (deviceInfo == null) {
			((FragmentCar) getParentFragment()).refreshDeviceInfo();
		}
		if (deviceInfo == null) {
			return false;
		}
		return true;
	}

	@Override
	public void onFindCar() {
		// Each TripView callback closes the progress dialog opened in onClick before showing its
		// result.
		mProgressDialog.dismiss();
		findCarSuccessDialog.show();
	}

	@Override
	public void onTripShare(String url) {
		mProgressDialog.dismiss();
		ShareManager.getInstance(mContext).share(url,
				getResources().getString(R.string.trip_share_title),
				getResources().getString(R.string.trip_share_des), 0);
	}

	@Override
	public void onAddressLocation(String msg) {
		mProgressDialog.dismiss();
		ToastUtil.showShortToast(mContext, msg);
	}

	@Override
	public void onReqFailed(String msg) {
		mProgressDialog.dismiss();
		ToastUtil.showShortToast(mContext, msg);
	}
	
	/**
	 * Must run after speechRecognizer exists, which initSpeech ensures by creating it first.
	 */
	public void setParam(){
        // 清空参数
        speechRecognizer.setParameter("params", null);
        //设置听写引擎
        speechRecognizer.setParameter("engine_type", "cloud");
        //设置返回结果的格式
        speechRecognizer.setParameter("result_type", "json");
        //设置语言
       speechRecognizer.setParameter("language", "zh_cn");
     // 设置语言区域
        speechRecognizer.setParameter("accent", "mandarin");
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        speechRecognizer.setParameter("vad_bos", "4000");
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        speechRecognizer.setParameter("vad_eos", "1000");
        // 设置标点符号,设置为"0"返回结果无标点
        speechRecognizer.setParameter("asr_ptt", "0");
	}
	
	
      public final void refreshAddressText(){
   		 // Shows the device's position, or blank text when no device is known.
   		 if(deviceInfo!=null){
   			 addressText.setText(deviceInfo.getPosition());
   		 }else{
   			 addressText.setText("");
   		 }
   	 }

	@Override
	public void updateDeviceInfo(DeviceInfo deviceInfo) {
		// Called by the parent FragmentCar as the OnDeviceInfoListener, which is how this fragment
		// learns its device.
		this.deviceInfo = deviceInfo;
		refreshAddressText();
	}
	
	/**
	 * Creates the recognizer and its dialog with the shared init listener, then applies the
	 * dictation parameters to the recognizer.
	 */
	public final void initSpeech(){
		  // 初始化语音对象
        speechRecognizer = SpeechRecognizer.createRecognizer(getActivity(), mInitListener);
        // 初始化识别对话框
        recognizerDialog = new RecognizerDialog(getActivity(), mInitListener);
        setParam();
	}
	
	public final void handleRecognizerResult(RecognizerResult recognizerResult,boolean flag){
        // 如果flag为false，则还有后续结果返回
        String text = SpeechResultParser.parseSpeechResult(recognizerResult.getResultString());
        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(recognizerResult.getResultString());
            // If the JSON parse fails, sn stays null and the text is stored under a null key,
            // which LinkedHashMap accepts.
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        resultMap.put(sn, text);
        StringBuffer resultBuffer = new StringBuffer();
        for (String key : resultMap.keySet()) {
            resultBuffer.append(resultMap.get(key));
        }
        // Only the last segment opens the search screen, passing the whole joined text as the
        // "key" extra.
        if(flag){
        	  Intent intent = new Intent(getActivity(), DestinationOrderSearchActivity.class);
        	  intent.putExtra("key", resultBuffer.toString());
        	  startActivity(intent);
        }
	}


	/**
	 * Static wrapper that delivers a recognizer result to the given fragment, in the same way the
	 * dialog listener does.
	 */
	public static void onRecognizerResult(FragmentCarNav nav, RecognizerResult recognizerResult, boolean isLast) {
		nav.handleRecognizerResult(recognizerResult, isLast);
	}
}
