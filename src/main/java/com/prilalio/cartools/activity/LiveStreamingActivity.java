/*
 * Full-screen live video player for the user's bound device, with buttons that send find-car photo
 * and video-recording orders to that device. On create it requests the device's ssvid info through
 * ServerApi with a LiveStreamCallback that receives this activity. The activity exposes
 * setSsvidInfo, startPlaybackFor, getPlayHelper and getHostActivity as public entry points. Device
 * state from DeviceInfoPresenter arrives in onReqSuccess and gates both order buttons. Order
 * results come back through the TripView and SendOrderView callbacks, which close the progress
 * dialog. Playback is paused and stopped with the activity lifecycle through VideoPlayHelper.
 */
package com.prilalio.cartools.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.bean.DeviceInfo;
import com.prilalio.cartools.bean.SsvidInfoBean;
import com.prilalio.cartools.media.widget.media.IjkVideoViewOldFullScreen;
import com.prilalio.cartools.media.widget.media.VideoPlayHelper;
import com.prilalio.cartools.widget.DialogFindCarOrderSendSuccess;
import com.prilalio.cartools.widget.MGProgressDialog;
import com.prilalio.kkcar.R;

import app.presenter.DeviceInfoPresenter;
import app.presenter.DeviceInfoPresenterImpl;
import app.presenter.OrderPresenter;
import app.presenter.SendOrderPresenterImpl;
import app.presenter.TripPresenter;
import app.presenter.TripPresenterImpl;
import app.ui.callbacks.LiveStreamCallback;
import app.net.ServerApi;
import app.util.ShareManager;
import app.util.ToastUtil;
import app.view.DeviceInfoView;
import app.view.SendOrderView;
import app.view.TripView;

public class LiveStreamingActivity extends AppCompatActivity
        implements View.OnClickListener, TripView, SendOrderView, DeviceInfoView, IjkVideoViewOldFullScreen.OnPlayClickListener {
    private Activity mContext;
    private String defaultRtmpUrl = "rtmp://live.hkstv.hk.lxdns.com/live/hks";
    private SsvidInfoBean ssvidInfo;
    private IjkVideoViewOldFullScreen mVideoView;

    private TripPresenter findCarPresenter;
    private OrderPresenter videoPresenter;
    private DeviceInfoPresenter devicePresenter;
    private DeviceInfo deviceInfo;

    private DialogFindCarOrderSendSuccess orderSuccessDialog;

    private Toast toast;
    private MGProgressDialog mProgressDialog;
    /**
     * Stays false until onReqSuccess reports a device whose status matches the online string, so
     * both order buttons refuse to act until device info has arrived.
     */
    private boolean deviceOnline = false;
    private VideoPlayHelper playHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The window feature and fullscreen flags are set before setContentView, which Android
        // requires for requestWindowFeature.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_livestreaming);

        mContext = this;

        initView();
        loadSsvidInfo(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // playHelper is created in initView during onCreate, so it exists for every later
        // lifecycle callback.
        playHelper.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        playHelper.onStop();
    }

    public void initView() {
        mProgressDialog = new MGProgressDialog(this);
        mVideoView = (IjkVideoViewOldFullScreen) findViewById(R.id.videoBig);
        mVideoView.setmControlLayoutBottomHide(true);
        mVideoView.onlyShowloading();
        mVideoView.setOnPlayClickListener(this);
        playHelper = new VideoPlayHelper(this,mVideoView);

        findViewById(R.id.fullTakePhoto).setOnClickListener(this);
        findViewById(R.id.fullTakeVideo).setOnClickListener(this);
        findViewById(R.id.ivExitfullscreen).setOnClickListener(this);

        devicePresenter = new DeviceInfoPresenterImpl(this);
        // Device info is only requested up front for a logged-in user with a bound car; otherwise
        // deviceInfo stays null until isclickable requests it.
        if (GlobalUserInfo.hasUserAndBoundCar()) {
            devicePresenter.load();
        }

        findCarPresenter = new TripPresenterImpl(this);
        videoPresenter = new SendOrderPresenterImpl(this);
        orderSuccessDialog = new DialogFindCarOrderSendSuccess(this);
    }

    private void loadSsvidInfo(boolean showToast) {

        // An empty ssvid ends here without a network request; with showToast false this exit is
        // silent.
        if (TextUtils.isEmpty(GlobalUserInfo.getUserInfo().getSsvidStr())) {//ssvid不存在
            if (showToast) {
                Toast.makeText(mContext, "查询不到设备号，无法远程实景", Toast.LENGTH_SHORT).show();
            }

            return;
        }

        // The showToast flag is passed on to the callback unchanged.
        ServerApi.loadSsvidInfo(
                new LiveStreamCallback(this,showToast));//ssvid存在时
    }


    /**
     * Three early exits come first. With no ssvid info the video view is reset and the dialog
     * closed. An empty RTMP address, or a status of 0, pauses playback and shows a centred
     * message. Only when none of these apply does playHelper start the stream returned by
     * getRtmp(512).
     */
    private void startPlayback() {
        if (ssvidInfo == null) {
            mVideoView.setStatus(0);
            mProgressDialog.dismiss();
            return;
        }

        if (TextUtils.isEmpty(ssvidInfo.getRtmp())) {
            showCenterToast("设备地址不存在，无法远程实景");
            mVideoView.setStatus(2);
            playHelper.onPause();
            return;
        }

        if (ssvidInfo.getStatus()==0) {
            playHelper.onPause();
            mVideoView.setStatus(ssvidInfo.getStatus());
            mVideoView.setStatus(0);
            showCenterToast("设备正处于离线状态中，无法远程实景");
            return;
        }

        playHelper.play(ssvidInfo.getRtmp(512));
    }

    // 供回调类访问
    public Activity getHostActivity() {
        return mContext;
    }

    public VideoPlayHelper getPlayHelper() {
        return playHelper;
    }

    public void setSsvidInfo(SsvidInfoBean ssvidInfo) {
        this.ssvidInfo = ssvidInfo;
    }

    public void startPlaybackFor() {
        startPlayback();
    }

    /**
     * 居中显示Toast
     */

    public void showCenterToast(String msg) {
        if (TextUtils.isEmpty(msg))
            return;

        // Cancelling the previous toast makes the new message replace it at once instead of
        // queuing behind it.
        if (toast != null) {
            toast.cancel();
        }

        toast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);

        toast.setGravity(Gravity.CENTER, 0, 0);//可以用Gravity.CENTER_HORIZONTAL或Gravity.CENTER来控制相对位置。
        toast.show();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {

            case R.id.fullTakePhoto://拍照
                takePhoto();
                break;
            case R.id.fullTakeVideo://拍摄录像
                takeVideo();
                break;

            case R.id.ivExitfullscreen://退出全屏设备

                this.finish();

                break;

            default:
                break;
        }
    }

    /**
     * Returns true only when the login-and-bound-car check passes and deviceInfo is non-null after
     * the optional load call; if the check fails it returns false without touching the presenter.
     */
    public boolean isclickable() {
        boolean isNextClickable = false;
        if (GlobalUserInfo.ensureLoggedInAndCarBound(LiveStreamingActivity.this)) {
            if (deviceInfo == null) {
                devicePresenter.load();
            }
            if (deviceInfo != null) {
                isNextClickable = true;
            }
        }
        return isNextClickable;
    }

    /**
     * 拍照
     */
    public void takePhoto() {

        // Both conditions must hold: isclickable confirms login, a bound car and device info, and
        // deviceOnline must already have been set by onReqSuccess.
        if (isclickable()) {//查看车辆是否绑定，
            if (deviceOnline) {
                // 寻车拍照

                mProgressDialog.setMessage(getResources().getString(
                        R.string.order_sending));
                mProgressDialog.show();
                // The dialog stays open until one of the result callbacks dismisses it.
                findCarPresenter.findCar();
                com.umeng.analytics.MobclickAgent.onEvent(mContext,
                        "find_car");
            } else {
                ToastUtil.showToast(
                        mContext,
                        getResources().getString(
                                R.string.device_uninline_retry_later),
                        Toast.LENGTH_SHORT);
            }
        }

    }

    /**
     * 实景录像
     */
    public void takeVideo() {

        if (isclickable()) {
            if (deviceOnline) {
                mProgressDialog.show();
                mProgressDialog.setMessage(getResources().getString(
                        R.string.reqing));
                // The result arrives in onSendOrderSuccess or onSendOrderFailed, and both close
                // the dialog.
                videoPresenter.sendOrder();
            } else {
                ToastUtil.showToast(
                        mContext,
                        getResources().getString(
                                R.string.device_uninline_retry_later),
                        Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onAddressLocation(String address) {
        mProgressDialog.dismiss();
        ToastUtil.showShortToast(mContext, address);
    }

    @Override
    public void onTripShare(String url) {
        mProgressDialog.dismiss();
        ShareManager.getInstance(mContext).share(
                url,
                getResources().getString(R.string.trip_share_title),
                getResources().getString(R.string.trip_share_des),
                0);
    }

    @Override
    public void onReqSuccess(DeviceInfo info) {
        deviceInfo = info;
        if (deviceInfo == null) {// 没有deviceInfo，设备不在线！
            deviceOnline = false;
        } else {
            if (getResources().getString(R.string.device_status_inline).equals(
                    info.getCarstatus())) {    //在线判断
                deviceOnline = true;
            } else {
                deviceOnline = false;
            }
        }
    }

    @Override
    public void onReqFailed(String msg) {
        mProgressDialog.dismiss();
    }

    @Override
    public void onFindCar() {
        mProgressDialog.dismiss();
        orderSuccessDialog.show();
    }

    @Override
    public void onSendOrderSuccess(String msg) {
        mProgressDialog.dismiss();
        orderSuccessDialog.show();
    }

    @Override
    public void onSendOrderFailed(String msg) {
        ToastUtil.showShortToast(mContext, msg);
        mProgressDialog.dismiss();
    }

    /**
     * Acts only when isPlaying is true. An empty ssvid or the literal "0" sets the view status,
     * shows a message and pauses playback. Any other ssvid re-requests the ssvid info with
     * showToast true. When isPlaying is false nothing happens.
     */
    @Override
    public void onPlayClick(IjkVideoViewOldFullScreen ijkVideoViewOldFullScreen, boolean isPlaying) {
        if (isPlaying) {
            if (TextUtils.isEmpty(GlobalUserInfo.getUserInfo().getSsvidStr())
                    || "0".equals(GlobalUserInfo.getUserInfo().getSsvidStr())) {//ssvid不存在
                mVideoView.setStatus(2);
                showCenterToast("该设备无法进行远程实景");
                playHelper.onPause();
                return;
            } else {
                loadSsvidInfo(true);//ssvid存在时
            }

        }
    }


}
