/*
 * Fragment screen that shows the car device's connection status and lets the user trigger a remote
 * recording with a shoot button. The parent FragmentCar supplies deviceInfo through
 * updateDeviceInfo, and refreshDeviceStatus derives both the status text and the deviceOnline flag
 * from it. A tap passes isclickable, sends the order through the presenter only when the device is
 * online, and onSendOrderSuccess locks the button and runs a 12-second ring animation whose end
 * listener restores it. A main-pager refresh event clears the device, resets the status and
 * cancels a running animation.
 */
package com.prilalio.cartools.car;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.activity.BaseActivity;
import com.prilalio.cartools.bean.DeviceInfo;
import com.prilalio.cartools.fragment.BaseFragment;
import com.prilalio.cartools.widget.MGProgressDialog;
import com.prilalio.kkcar.R;
import com.timqi.sectorprogressview.ColorfulRingProgressView;

import app.presenter.OrderPresenter;
import app.presenter.SendOrderPresenterImpl;
import app.view.SendOrderView;
import app.event.BusEvent;
import app.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 车辆行车记录界面
 *
 */
public class FragmentCarRecorder extends BaseFragment implements FragmentCar.OnDeviceInfoListener, SendOrderView {
    public View rootView;
    public Context mContext;
    public TextView shootText;
    public ColorfulRingProgressView progressView;
    /**
     * Animation target whose setProgress maps animator values onto the ring view.
     */
    public ProgressTarget progressTarget;
    public FrameLayout shootButton;
    public DeviceInfo deviceInfo;
    public TextView statusText;
    public TextView timeText;// 行车记录视频时长显示
    public MGProgressDialog mProgressDialog;// 默认提示框
    /**
     * Null until the first successful order; each success replaces it with a new animator.
     */
    public ObjectAnimator shootAnimator;
    public OrderPresenter recorderHelper;
    /**
     * Set only in refreshDeviceStatus, and false whenever deviceInfo is null.
     */
    public boolean deviceOnline;// 设备是否在线

    /**
     * 拍摄动画结束后恢复拍摄键
     */
    public Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // ObjectAnimator calls onAnimationEnd after cancel() as well, so cancelShootAnimator
            // also restores the button through this listener.
            resetShootButton();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_carrecorder, container, false);
        initView();
        return rootView;
    }

    /**
     * 初始化UI界面
     */
    public final void initView() {
        mContext = getActivity().getApplicationContext();
        // Shared with the hosting activity, so this screen and others show the same dialog.
        mProgressDialog = ((BaseActivity) getActivity()).mProgressDialog;
        shootButton = (FrameLayout) rootView.findViewById(R.id.fl_shoot_btn);
        progressView = (ColorfulRingProgressView) rootView.findViewById(R.id.progress_shoot);
        shootText = (TextView) rootView.findViewById(R.id.tv_shoot);
        statusText = (TextView) rootView.findViewById(R.id.tv_device_status);
        timeText = (TextView) rootView.findViewById(R.id.tv_time);
        recorderHelper = new SendOrderPresenterImpl(this);
        progressTarget = new ProgressTarget();
        // Runs before any device info arrives, so the first status shows not-logged-in, unbound or
        // offline.
        refreshDeviceStatus();
        shootButton.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        recorderHelper.release();
        // Cancelling a running animation also resets the shoot button through the end listener.
        cancelShootAnimator();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.fl_shoot_btn:
                if (isclickable()) {
                    // An offline device gets a long toast and no order is sent.
                    if (deviceOnline) {
                        mProgressDialog.show();
                        mProgressDialog.setMessage(getResources().getString(R.string.reqing));
                        recorderHelper.sendOrder();
                    } else {
                        ToastUtil.showToast(mContext,getResources().getString(R.string.device_uninline_retry_later), Toast.LENGTH_LONG);
                    }
                    
                }
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onMessageEvent(BusEvent busEvent) {
        if (busEvent.message.equals("event_message_refresh_main_pagers")) {
            deviceInfo = null;
            refreshDeviceStatus();
            onStatusRefresh();
            // A shoot in progress is stopped, and the end listener puts the button back.
            cancelShootAnimator();
        }
    }

    /**
     * 检测是否可点击
     */
    public final boolean isclickable() {
        if (!GlobalUserInfo.ensureLoggedInAndCarBound(getActivity()))
            return false;
        if (deviceInfo == null) {
            ((FragmentCar) getParentFragment()).refreshDeviceInfo();
        }
        if (deviceInfo == null) {
            return false;
        }
        return true;
    }

    /**
     * 刷新设备连接状态
     */
    public final void refreshDeviceStatus() {
        // With no device, the reason is picked in order: not logged in, then no bound car, else
        // offline; each fills the same device_status format string.
        if (deviceInfo == null) {
            if (!GlobalUserInfo.isLoggedIn()) {
                statusText.setText(String.format(getResources().getString(R.string.device_status), getResources().getString(R.string.device_status_unlogin)));
            } else if (!GlobalUserInfo.hasBoundCar()) {
                statusText.setText(String.format(getResources().getString(R.string.device_status), getResources().getString(R.string.device_status_unbinddevice)));
            } else {
                statusText.setText(String.format(getResources().getString(R.string.device_status), getResources().getString(R.string.device_status_uninline)));
            }
            deviceOnline = false;
        } else {
            statusText.setText(String.format(getResources().getString(R.string.device_status), deviceInfo.getCarstatus()));
            // Online only when carstatus matches the device_status_inline resource text exactly;
            // any other status counts as offline.
            if (getResources().getString(R.string.device_status_inline).equals(deviceInfo.getCarstatus())) {
                deviceOnline = true;
            } else {
                deviceOnline = false;
            }
        }
    }

    @Override
    public void updateDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
        refreshDeviceStatus();
        onStatusRefresh();
    }

    @Override
    public void onSendOrderSuccess(String msg) {
        mProgressDialog.dismiss();
        // Selected and unclickable while shooting, so a second order cannot be sent until
        // resetShootButton runs.
        shootButton.setSelected(true);
        shootButton.setClickable(false);
        shootText.setText(getResources().getString(R.string.fragmentcar_record_shooting));
        // Animates progress from 0 to 1200 over 12,000 ms; with the linear interpolator that is
        // 100 units per second, so at 3 s the value is 300 and the ring shows 25.
        shootAnimator = ObjectAnimator.ofFloat(progressTarget, "progress", 0.0f, 1200).setDuration(12 *
                1000);
        shootAnimator.setInterpolator(new LinearInterpolator());
        shootAnimator.addListener(animatorListener);
        shootAnimator.start();
    }

    @Override
    public void onSendOrderFailed(String msg) {
        ToastUtil.showShortToast(mContext, msg);
        mProgressDialog.dismiss();
    }

    /**
     * 属性动画的目标对象
     */
    private class ProgressTarget {

        public ProgressTarget() {
        }

        // 动画值 0-1200 对应拍摄环 0-100%
        public void setProgress(float progress) {
            // setPercent takes a 0-100 value, so 900 becomes 75.
            progressView.setPercent(progress / 12);
        }
    }

    public final void onStatusRefresh() {
    }

    /**
     * 取消动画播放
     */
    public final void cancelShootAnimator() {
        // The isRunning guard makes this do nothing before the first shoot or after the animation
        // has already ended.
        if (shootAnimator != null && shootAnimator.isRunning()) {
            shootAnimator.cancel();
        }
    }

    /**
     * 恢复拍摄键为初始状态
     */
    public static Context getContext(FragmentCarRecorder recorder) {
        // Static accessor for the application context stored in initView; it is null until
        // initView has run.
        return recorder.mContext;
    }

    /**
     * Static wrapper that resets the shoot button of the given fragment.
     */
    public static void resetShootButtonFor(FragmentCarRecorder recorder) {
        recorder.resetShootButton();
    }

    public final void resetShootButton() {
        // Undoes every change made in onSendOrderSuccess; the "12s" label matches the 12-second
        // animation.
        progressView.setPercent(0f);
        shootButton.setSelected(false);
        shootButton.setClickable(true);
        shootText.setText(getResources().getString(R.string.fragmentcar_record_shoot));
        timeText.setText("12s");
    }
}
