/*
 * Provides a three-tab bar in which each tab button carries its index as a tag, so a click moves
 * an attached ViewPager to that page. A batches icon, shown on every tab but the first, forwards
 * its click to a BatchesListener. initView runs from onFinishInflate and fills the button array
 * and icon that setCurrentTab needs.
 */
package com.prilalio.cartools.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prilalio.kkcar.R;

public class CustomActionBarYinJi extends LinearLayout implements View.OnClickListener {

    public Button[] tabButtons;
    public ImageView batchesIcon;

    public CustomActionBarYinJi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomActionBarYinJi(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomActionBarYinJi(Context context) {
        super(context);
    }

    public final void initView() {

        tabButtons = new Button[]{(Button) findViewById(R.id.btn_actionbar_0),
                (Button) findViewById(R.id.btn_actionbar_1),
                (Button) findViewById(R.id.btn_actionbar_2)};

        for (int i = 0; i < tabButtons.length; i++) {
            // The tag holds the index as an Integer, which onClick unboxes with (int) to get the
            // page number.
            tabButtons[i].setTag(i);
            tabButtons[i].setOnClickListener(this);
        }
        batchesIcon = (ImageView) findViewById(R.id.iv_batches);
        batchesIcon.setOnClickListener(this);

        setCurrentTab(0);
    }

    public ViewPager mViewPager;

    public void setViewPager(ViewPager mViewPager) {
        this.mViewPager = mViewPager;
    }

    /**
     * current must be 0, 1 or 2, or the array access throws. On tab 0 the batches icon is GONE and
     * takes no space; on tabs 1 and 2 it is shown.
     */
    public void setCurrentTab(int current) {
        for (int i = 0; i < tabButtons.length; i++) {
            tabButtons[i].setSelected(false);
        }
        if (current == 0) {
            batchesIcon.setVisibility(View.GONE);
        } else {
            batchesIcon.setVisibility(View.VISIBLE);
        }
        tabButtons[current].setSelected(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_actionbar_0:
            case R.id.btn_actionbar_1:
            case R.id.btn_actionbar_2:
                // With no ViewPager set, a tab click does nothing. The click never calls
                // setCurrentTab, so the highlighted tab changes only when other code calls it.
                if (mViewPager != null) {
                    // 点击按钮时切换到相应的页面
                    mViewPager.setCurrentItem((int) v.getTag());
                }
                break;
            case R.id.iv_batches:
                if (batchesListener != null) {
                    batchesListener.onBatchesClick();
                }
                break;
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    public BatchesListener batchesListener;

    public interface BatchesListener {

        void onBatchesClick();
    }

    public void setBatchesInterfaceListener(BatchesListener batchesListener) {
        this.batchesListener = batchesListener;
    }
}
