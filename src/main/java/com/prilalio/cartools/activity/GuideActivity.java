/*
 * Shows a swipeable sequence of guide images with a page indicator, choosing a two-image or
 * five-image set depending on a feature flag. The pager adapter, skip listener and user-info task
 * are separate classes that each receive this activity. The activity exposes the inflater, the
 * image array and a static user-info setter as public members. A skip control is made visible only
 * when the launching intent names AboutActivity as its source.
 */
package com.prilalio.cartools.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prilalio.cartools.bean.UserInfo;
import com.prilalio.cartools.widget.CustomActionBar;
import com.prilalio.kkcar.R;

import app.ui.callbacks.GuidePagerAdapter;
import app.ui.callbacks.GuideSkipListener;
import app.ui.callbacks.GuideUserInfoTask;
import app.util.FeatureFlags;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;

/**
 * 引导页
 * 
 */
public class GuideActivity extends BaseActivity implements CustomActionBar.OnMenuClickListener {

    private UserInfo userInfo;
    // 展示引导图片的数组，图片资源被窜在项目的res目录下的drawable目录
    private int[] images;

    private ViewPager mViewPager;
    private IndicatorViewPager pagerHelper;

    /**
     * Built during field initialisation with this activity, before onCreate has assigned images or
     * inflater.
     */
    private IndicatorViewPager.IndicatorPagerAdapter adapter = new GuidePagerAdapter(this);
    private LayoutInflater inflater;

    private TextView skipView;

    public LayoutInflater getInflater() {
        return inflater;
    }

    public int[] getImages() {
        return images;
    }

    public static void setUserInfo(GuideActivity activity, UserInfo userInfo) {
        activity.userInfo = userInfo;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        // 初始化列表

        if (FeatureFlags.isSupported()) {
            // When the flag is supported only the second and third pictures are used, so the pager
            // has two pages instead of five.
            images = new int[]{
                    R.drawable.ic_guide_2,
                    R.drawable.ic_guide_3,
            };
        } else {
            images = new int[]{
                    R.drawable.ic_guide_1,
                    R.drawable.ic_guide_2,
                    R.drawable.ic_guide_3,
                    R.drawable.ic_guide_4,
                    R.drawable.ic_guide_5,
            };
        }

        String fromClassName = getIntent().getStringExtra("class");
        // 获取页面控件
        skipView = (TextView) findViewById(R.id.skip);
        
        // For any other source or a missing extra the skip view keeps its layout-defined
        // visibility; its click listener is attached either way.
        if(fromClassName != null && fromClassName.equals("AboutActivity")){
            skipView.setVisibility(View.VISIBLE);
        }
        skipView.setOnClickListener(new GuideSkipListener(GuideActivity.this));
        // 获取列表
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        // A limit of 5 keeps up to five pages on each side alive, which covers every page of the
        // five-image set without re-creating views.
        mViewPager.setOffscreenPageLimit(5);
        Indicator indicator = (Indicator) findViewById(R.id.guide_indicator);

        pagerHelper = new IndicatorViewPager(indicator, mViewPager);
        // Assigned before setAdapter, so getInflater returns a non-null value from the moment the
        // adapter is attached.
        inflater = LayoutInflater.from(getApplicationContext());
        pagerHelper.setAdapter(adapter);
        new GuideUserInfoTask(this).execute();
    }

    @Override
    public void onMenuClick(int id) {
        switch (id) {
            case R.id.iv_customactionbar_back:
                finish();
                break;
        }
    }
}
