/*
 * Acts as the action bar for an event list. After inflation it finds its title text and icon,
 * wires its child views to onClick, and routes each click to one method of a single
 * FragmentEventListener. setEventType turns a numeric event code into the title text, starting at
 * code 0. The rotate methods turn the title icon half a turn one way or the other.
 */
package com.prilalio.cartools.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilalio.kkcar.R;

/**
 *  事件列表自定义actionbar
 */
public class CustomActionBarFragmentEvent extends FrameLayout implements View.OnClickListener {

    public TextView mTvTitle;
    public ImageView ivTitleIcon;

    public CustomActionBarFragmentEvent(Context context) {
        super(context);
    }

    public CustomActionBarFragmentEvent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomActionBarFragmentEvent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick(View v) {
        // Each branch checks the listener for null, so clicks that come before
        // setActionbarClickListener do nothing; tv_title and rl_title both lead to onTitleClick.
        switch (v.getId()) {
            case R.id.rl_collection:

                if (actionbarClickListener != null) {
                    actionbarClickListener.onCollectionClick();
                }

                break;
            case R.id.rl_filemanager:

                if (actionbarClickListener != null) {
                    actionbarClickListener.onFileManagerClick();
                }

                break;
            case R.id.tv_title:
            case R.id.rl_title:

                if (actionbarClickListener != null) {
                    actionbarClickListener.onTitleClick();
                }

                break;
            case R.id.rl_trip:

                if (actionbarClickListener != null) {
                    actionbarClickListener.onTripClick();
                }

                break;

        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // The layout must contain every id looked up here; a missing one makes the next
        // setOnClickListener throw. mTvTitle has to be assigned before setEventType(0), which
        // writes to it.
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setOnClickListener(this);
        ivTitleIcon = (ImageView) findViewById(R.id.iv_title_icon);
        this.setEventType(0);

        findViewById(R.id.rl_collection).setOnClickListener(this);
        findViewById(R.id.rl_filemanager).setOnClickListener(this);
        findViewById(R.id.tv_title).setOnClickListener(this);
        findViewById(R.id.rl_title).setOnClickListener(this);
        findViewById(R.id.rl_trip).setOnClickListener(this);

    }

    /**
     * Only one listener is kept; a later setActionbarClickListener replaces it, and passing null
     * silences all four callbacks.
     */
    public FragmentEventListener actionbarClickListener;

    public interface FragmentEventListener {

        void onCollectionClick();

        void onTripClick();

        void onFileManagerClick();

        void onTitleClick();
    }

    public void setActionbarClickListener(FragmentEventListener listener) {
        actionbarClickListener = listener;
    }

    /**
     * Codes 0, 3, 4, 5, 6 and 103 each pick a string resource; any other code, such as 1 or 2 from
     * EventTypeChangePopupWindow, leaves the title as it was. Calling this before onFinishInflate
     * fails, since mTvTitle is still null.
     */
    public void setEventType(int eventType) {
        switch (eventType) {
            case 0:
                mTvTitle.setText(getResources().getString(R.string.all));
                break;
            case 3:
                mTvTitle.setText(getResources().getString(R.string.brake));
                break;
            case 4:
                mTvTitle.setText(getResources().getString(R.string.lockvideo));
                break;
            case 5:
                mTvTitle.setText(getResources().getString(R.string.speedfast));
                break;
            case 6:
                mTvTitle.setText(getResources().getString(R.string.speedslow));
                break;
            case 103:
                mTvTitle.setText(getResources().getString(R.string.zhuapai));
                break;
        }

    }

    /**
     * Each call builds a new 600 ms animator from an explicit start angle, so the icon jumps to
     * 180 degrees and then turns to 0; rotateForward goes from 0 to 180 instead.
     */
    public void rotateBack() {
        ObjectAnimator mAnimator = ObjectAnimator.ofFloat(ivTitleIcon, "rotation",
                new float[]{180.0F, 0.0F});
        mAnimator.setDuration(600L);
        mAnimator.start();
    }

    public void rotateForward() {
        ObjectAnimator mAnimator = ObjectAnimator.ofFloat(ivTitleIcon, "rotation",
                new float[]{0.0F, 180.0F});
        mAnimator.setDuration(600L);
        mAnimator.start();
    }
}
