/*
 * Bottom share sheet offering several share targets, a cancel button and blank placeholder cells.
 * Each target reports a platform code and a variant code to ShareClickListener and then closes the
 * sheet. As in the other BaseDialog sheets here, show() reveals the panel and slides it in,
 * dismiss() starts the slide-out, and onDismissed() hides the panel. The hide and show option
 * methods swap a target for a blank cell or back again, and they return the dialog so calls can be
 * chained before show().
 */
package com.prilalio.cartools.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

import com.prilalio.kkcar.R;

public class ShareDialog extends BaseDialog {

    public View shareView;

    public View mainLayout;

    public ShareClickListener listener;

    public ShareDialog(Context context) {
        super(context);
        shareView = LayoutInflater.from(mContext).inflate(R.layout.share_pop_layout, null);
        // Touches that reach the root rather than an option close the sheet.
        shareView.setOnTouchListener(this);
        mainLayout = shareView.findViewById(R.id.ll_main);

        shareView.findViewById(R.id.share_weixin).setOnClickListener(this);
        shareView.findViewById(R.id.share_weixin_friends).setOnClickListener(this);
        shareView.findViewById(R.id.share_qq).setOnClickListener(this);
        shareView.findViewById(R.id.share_qq_qzone).setOnClickListener(this);
        shareView.findViewById(R.id.share_weibo).setOnClickListener(this);
        // The cancel button and the five blank cells only close the sheet, as onClick shows.
        shareView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        shareView.findViewById(R.id.blank1).setOnClickListener(this);
        shareView.findViewById(R.id.blank2).setOnClickListener(this);
        shareView.findViewById(R.id.blank3).setOnClickListener(this);
        shareView.findViewById(R.id.blank4).setOnClickListener(this);
        shareView.findViewById(R.id.blank5).setOnClickListener(this);
        shareView.findViewById(R.id.share_square).setOnClickListener(this);

        setContentView(shareView);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setOnShareClickListener(ShareClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void dismiss() {
        mainLayout.startAnimation(slideOutAnimation);
    }

    @Override
    public void onClick(View v) {
        // Codes are sent as (platform, where): 1,0 and 1,1 for the two options that share platform
        // 1, then 2, 3, 4 and 5 each with where 0, in case order. Only platform 1 uses a second
        // variant.
        switch (v.getId()) {
            case R.id.share_weixin:
                if (listener != null) {
                    listener.onShareClick(1, 0);
                }
                dismiss();
                break;
            case R.id.share_weixin_friends:
                if (listener != null) {
                    listener.onShareClick(1, 1);
                }
                dismiss();
                break;
            case R.id.share_qq:
                if (listener != null) {
                    listener.onShareClick(2, 0);
                }
                dismiss();
                break;
            case R.id.share_qq_qzone:
                if (listener != null) {
                    listener.onShareClick(3, 0);
                }
                dismiss();
                break;
            case R.id.share_weibo:
                if (listener != null) {
                    listener.onShareClick(4, 0);
                }
                dismiss();
                break;
            case R.id.share_square://广场分享
                if (listener != null) {
                    listener.onShareClick(5, 0);
                }
                dismiss();
                break;
            case R.id.blank1:
            case R.id.blank2:
            case R.id.blank3:
            case R.id.blank4:
            case R.id.blank5:
            // Placeholders and cancel close the sheet without notifying the listener.
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        dismiss();
        return true;
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        mainLayout.setVisibility(View.GONE);
    }

    /**
     * Each hide method pairs a GONE option with a VISIBLE blank cell, so the cell takes the
     * option's slot. Calling one twice gives the same result as calling it once.
     */
    public ShareDialog hideQqShareOption() {
        shareView.findViewById(R.id.share_qq).setVisibility(View.GONE);
        shareView.findViewById(R.id.blank1).setVisibility(View.VISIBLE);
        return this;
    }

    public ShareDialog hideQzoneShareOption() {
        shareView.findViewById(R.id.share_qq_qzone).setVisibility(View.GONE);
        shareView.findViewById(R.id.blank2).setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Hides the option's whole parent group rather than the option alone, and no blank cell is
     * shown in its place.
     */
    public ShareDialog hideWeiboContainer() {
        ViewGroup weiboContainer = (ViewGroup) shareView.findViewById(R.id.share_weibo).getParent();
        weiboContainer.setVisibility(View.GONE);
        return this;
    }

    /**
     * The reverse swap: the option becomes visible and blank3 is removed from layout.
     */
    public ShareDialog showSquareShareOption() {
        shareView.findViewById(R.id.share_square).setVisibility(View.VISIBLE);
        shareView.findViewById(R.id.blank3).setVisibility(View.GONE);
        return this;
    }


    @Override
    public void show() {
        super.show();
        mainLayout.setVisibility(View.VISIBLE);
        mainLayout.startAnimation(slideInAnimation);
    }

    public interface ShareClickListener {
        void onShareClick(int platform, int where);
    }
}
