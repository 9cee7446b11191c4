/*
 * Popup listing event types, in which each row carries an integer code as its tag. Tapping a row
 * dismisses the popup and passes that code to one EventTypeSelectListener, and a touch anywhere
 * else on the popup view also dismisses it. The constructor builds the view and the popup at once,
 * so every other method can rely on popupWindow.
 */
package com.prilalio.cartools.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.prilalio.kkcar.R;

public class EventTypeChangePopupWindow implements View.OnTouchListener, View.OnClickListener {

    public Context mContext;
    public View mMainView;
    public PopupWindow popupWindow;
    public EventTypeSelectListener mOnClickListener;

    public void setOnEventTypeSelectListener(EventTypeSelectListener listener) {
        mOnClickListener = listener;
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public interface EventTypeSelectListener {
        void onEventTypeSelected(int code);
    }

    /**
     * Tags set here are 0, 1, 2, 3, 4, 5, 6 and 103, unboxed again in onClick.
     */
    public final void initView() {
        mMainView = LayoutInflater.from(mContext).inflate(R.layout.eventtype_change_popup_layout, null);

        mMainView.setOnTouchListener(this);

        RelativeLayout rlBrake = (RelativeLayout) mMainView.findViewById(R.id.rl_brake);
        rlBrake.setTag(3);
        rlBrake.setOnClickListener(this);

        RelativeLayout rlLockVideo = (RelativeLayout) mMainView.findViewById(R.id.rl_lockvideo);
        rlLockVideo.setTag(4);
        rlLockVideo.setOnClickListener(this);

        RelativeLayout rlStartCar = (RelativeLayout) mMainView.findViewById(R.id.rl_startcar);
        rlStartCar.setTag(1);
        rlStartCar.setOnClickListener(this);

        RelativeLayout rlStopCar = (RelativeLayout) mMainView.findViewById(R.id.rl_stopcar);
        rlStopCar.setTag(2);
        rlStopCar.setOnClickListener(this);

        RelativeLayout rlSpeedFast = (RelativeLayout) mMainView.findViewById(R.id.rl_speedfast);
        rlSpeedFast.setTag(5);
        rlSpeedFast.setOnClickListener(this);

        RelativeLayout rlSpeedSlow = (RelativeLayout) mMainView.findViewById(R.id.rl_speedslow);
        rlSpeedSlow.setTag(6);
        rlSpeedSlow.setOnClickListener(this);

        RelativeLayout rlAll = (RelativeLayout) mMainView.findViewById(R.id.rl_all);
        rlAll.setTag(0);
        rlAll.setOnClickListener(this);

        RelativeLayout rlZhuapai = (RelativeLayout) mMainView.findViewById(R.id.rl_zhuapai);
        rlZhuapai.setTag(103);
        rlZhuapai.setOnClickListener(this);

        // MATCH_PARENT in both directions lets mMainView fill the popup, so taps outside the rows
        // reach onTouch.
        popupWindow = new PopupWindow(mMainView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public EventTypeChangePopupWindow(Context context) {
        mContext = context;
        initView();
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void showAsDropDown(View anchor) {
        popupWindow.showAsDropDown(anchor);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_brake:
            case R.id.rl_lockvideo:
            case R.id.rl_startcar:
            case R.id.rl_stopcar:
            case R.id.rl_speedfast:
            case R.id.rl_speedslow:
            case R.id.rl_all:
            case R.id.rl_zhuapai:

                // The popup is already closed when the listener runs.
                dismiss();

                if (mOnClickListener != null) {
                    mOnClickListener.onEventTypeSelected((int) v.getTag());
                }

                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        dismiss();
        return true;
    }
}
