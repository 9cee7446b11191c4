/*
 * Pages through a list of PhotoInfo passed in the "infos" extra, showing one
 * FragmentPictureBrowser per page and a "current/total" counter. onCreate wires the adapter and
 * the page listener, then jumps to the "index" extra. Activity results go to ShareManager before
 * the base class handles them.
 */
package com.prilalio.cartools.activity;

import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentManager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.prilalio.cartools.bean.PhotoInfo;
import com.prilalio.cartools.fragment.FragmentPictureBrowser;
import com.prilalio.kkcar.R;

import app.util.GlobalLog;
import app.util.ShareManager;

import java.util.List;

public class PictureBrowsersActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    public static final String TAG = "PictureBrowsersActivity";
    public ViewPager mViewPager;//照片视窗
    public TextView indexText;
    public PhotoPagerAdapter mAdapter;
    public List<PhotoInfo> photoInfos;

    /**
     * 图片适配器
     */
    private class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * A null list counts as zero pages.
         */
        @Override
        public int getCount() {
            return photoInfos == null ? 0 : photoInfos.size();
        }

        /**
         * FragmentStatePagerAdapter can destroy off-screen fragments, so getItem may be called
         * again for the same position. A new fragment is then built from the list entry.
         */
        @Override
        public Fragment getItem(int position) {
            GlobalLog.logVerbose(TAG, "position:" + position);
            return FragmentPictureBrowser.newInstance(photoInfos.get(position));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ShareManager.getInstance(mContext).onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_browsers);
        photoInfos = getIntent().getParcelableArrayListExtra("infos");

        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        indexText = (TextView) findViewById(R.id.tv_index);
        mAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // The counter starts at "1/total". The page listener is registered before setCurrentItem,
        // so a non-zero start index updates it, e.g. index 2 of 5 shows "3/5".
        indexText.setText("1/" + photoInfos.size());
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setCurrentItem(getIntent().getIntExtra("index", 0));

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Evaluation runs left to right, so position + 1 is added as numbers before the string is
        // joined, e.g. position 0 of 5 gives "1/5", not "01/5".
        indexText.setText(position + 1 + "/" + photoInfos.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
