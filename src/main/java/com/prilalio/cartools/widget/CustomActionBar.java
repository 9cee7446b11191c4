/*
 * Title bar laid out from XML: its back button, title text and right-side menu area are found by
 * id after inflation. Callers add icon or text menu items, each tagged with a caller-chosen id.
 * One OnMenuClickListener receives every click: the back button reports its own resource id and
 * menu items report their tag.
 */
package com.prilalio.cartools.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilalio.kkcar.R;

public class CustomActionBar extends RelativeLayout implements View.OnClickListener {
    public ImageView backButton;
    public TextView mTvTitle;
    public FrameLayout rightGroup;

    public LayoutInflater mLayoutInflater;
    public OnMenuClickListener menuClickListener;

    public CustomActionBar(Context context) {
        super(context);
    }

    public CustomActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public CustomActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // All later calls rely on these lookups, so the bar must come from a layout containing
        // these ids; the constructors alone leave the fields null.
        mLayoutInflater = LayoutInflater.from(getContext());
        backButton = (ImageView) findViewById(R.id.iv_customactionbar_back);
        mTvTitle = (TextView) findViewById(R.id.tv_customactionbar_title);
        rightGroup = (FrameLayout) findViewById(R.id.fl_customactionbar_right_group);

        // The back button starts hidden and unclickable until setHomeButtonEnabled(true) is
        // called.
        setHomeButtonEnabled(false);
    }

    public void setHomeButtonEnabled(boolean enabled) {
        if (enabled) {
            backButton.setOnClickListener(this);
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setOnClickListener(null);
            backButton.setVisibility(View.GONE);
        }

    }

    public void setTitle(int id) {
        mTvTitle.setText(id);
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    public void addIconMenu(int id, int imageId) {
        // Inflated against rightGroup but not attached, so it gets FrameLayout params and is then
        // added explicitly; the tag carries the caller's id for onClick.
        View view = mLayoutInflater.inflate(R.layout.customactionbar_icon_menu, rightGroup, false);
        view.setTag(id);
        view.setOnClickListener(this);
        ((ImageView) view.findViewById(R.id.iv_menu)).setImageResource(imageId);
        rightGroup.addView(view);
    }

    public void addTextMenu(int id, String text) {
        View view = mLayoutInflater.inflate(R.layout.customactionbar_text_menu, rightGroup, false);
        view.setTag(id);
        view.setOnClickListener(this);
        ((TextView) view.findViewById(R.id.tv_menu)).setText(text);
        rightGroup.addView(view);
    }

    @Override
    public void onClick(View v) {
        // Dispatch uses the clicked view's resource id, so a menu item is reported only when its
        // inflated root carries customactionbar_icon_menu_id or customactionbar_text_menu_id; the
        // listener then gets the Integer tag.
        switch (v.getId()) {
            case R.id.iv_customactionbar_back:
                if (menuClickListener != null)
                    menuClickListener.onMenuClick(v.getId());
                break;
            case R.id.customactionbar_icon_menu_id:
                if (menuClickListener != null)
                    menuClickListener.onMenuClick((Integer) v.getTag());
                break;
            case R.id.customactionbar_text_menu_id:
                if (menuClickListener != null)
                    menuClickListener.onMenuClick((Integer) v.getTag());
                break;
        }
    }

    /**
     * Only one listener is kept: a new one replaces the old, and null stops delivery.
     */
    public void setOnMenuClickListener(OnMenuClickListener listener) {
        this.menuClickListener = listener;
    }

    public interface OnMenuClickListener {
        void onMenuClick(int id);
    }
}
