/*
 * Title bar for a two-tab screen: two tab buttons switch a ViewPager between pages 0 and 1, an
 * edit label fires OnEditClickListener and the back button reports through
 * OnFileMenuClickListener. The bar never listens to the pager itself. The tabs' selected state
 * follows the pager only if the host calls onPageSelected from its own page-change callback.
 */
package com.prilalio.cartools.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilalio.kkcar.R;

/**
 * 自定义标题栏
 */
public class CustomActionBarFileManager extends FrameLayout implements View.OnClickListener{
    public ImageView backButton;
    public ViewPager mViewPager;
    public Button tab0Button;
    public Button tab1Button;
    public TextView editButton;
    public OnEditClickListener editListener;
    public OnFileMenuClickListener menuListener;

    public CustomActionBarFileManager(Context context) {
        super(context);
    }

    public CustomActionBarFileManager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomActionBarFileManager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Views are looked up and wired after inflation, so the bar must come from a layout with
        // these ids; tab 0 starts selected.
        tab0Button = (Button) findViewById(R.id.btn_actionbar_0);
        tab1Button = (Button) findViewById(R.id.btn_actionbar_1);
        editButton = (TextView) findViewById(R.id.tv_edit);
        backButton = (ImageView) findViewById(R.id.iv_customactionbar_back);

        tab0Button.setOnClickListener(this);
        tab1Button.setOnClickListener(this);
        editButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        onPageSelected(0);
    }

    /**
     * Until a pager is set, tab clicks do nothing.
     */
    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
    }

    /**
     * Position 0 selects the first tab; any other position selects the second.
     */
    public void onPageSelected(int position) {
        if (position == 0) {
            tab0Button.setSelected(true);
            tab1Button.setSelected(false);
        } else {
            tab0Button.setSelected(false);
            tab1Button.setSelected(true);
        }
    }


    /**
     * Listeners are null-checked on click, so edit and back events are dropped until they are set.
     */
    public void setEditClickListener(OnEditClickListener listener) {
        editListener = listener;
    }

    public void setMenuClickListener(OnFileMenuClickListener listener) {
        this.menuListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_actionbar_0:
                if (mViewPager != null) {
                    // Switching the page here does not change the tab highlight; that happens only
                    // through onPageSelected.
                    mViewPager.setCurrentItem(0);
                }
                break;
            case R.id.btn_actionbar_1:
                if (mViewPager != null) {
                    mViewPager.setCurrentItem(1);
                }
                break;
            case R.id.tv_edit:
                if (editListener != null) {
                    editListener.onEdit();
                }
                break;
            case R.id.iv_customactionbar_back:
                if (menuListener != null) {
                    // The listener receives R.id.iv_customactionbar_back as the id.
                    menuListener.onMenuClick(v.getId());
                }
                break;
        }
    }

    /**
     * 编辑点击事件
     */
    public interface OnEditClickListener {
        void onEdit();
    }

    public interface OnFileMenuClickListener {
        void onMenuClick(int id);
    }

}
