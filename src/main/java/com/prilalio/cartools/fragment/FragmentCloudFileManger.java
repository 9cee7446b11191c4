/*
 * Fragment showing two tabbed pages, video then photo, backed by either cloud or local managers
 * depending on a type read from its arguments. getInstance stores the type, onCreate copies it
 * into mType before the view is built, and the pager adapter picks its child fragments from mType.
 * The fragment stays registered on the default EventBus from onCreate to onDestroy, so it can
 * switch to the photo tab on a select-local-photo message. Edit clicks from the action bar are
 * forwarded to whichever page is currently shown.
 */
package com.prilalio.cartools.fragment;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.event.BusEvent;

import com.astuetz.PagerSlidingTabStrip;
import com.prilalio.cartools.widget.CustomActionBarFileManager;
import com.prilalio.kkcar.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FragmentCloudFileManger extends BaseFragment implements CustomActionBarFileManager.OnEditClickListener {
    /**
     * Values stored under the "type" argument. Any value other than TYPE_CLOUD gives the local
     * pages.
     */
    public static int TYPE_CLOUD = 0, TYPE_LOCAL = 1;

    public static int getType(FragmentCloudFileManger fragmentCloudFileManger) {
        return fragmentCloudFileManger.mType;
    }

    public interface Editable2 {
    }

    public CloudFilePagerAdapter mAdapter;
    public ViewPager mViewPager;
    /**
     * Stays 0, which equals TYPE_CLOUD, until onCreate copies the argument.
     */
    public int mType = 0;

    public static FragmentCloudFileManger getInstance(int type) {
        FragmentCloudFileManger mFragment = new FragmentCloudFileManger();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    private class CloudFilePagerAdapter extends FragmentPagerAdapter {
        /**
         * Titles and the fragment list share positions, 0 for video and 1 for photo. getCount uses
         * titles.length, so both must keep the same number of entries.
         */
        public final String[] titles = {getResources().getString(R.string.video), getResources().getString(R.string.photo)};
        public List<Fragment> mFragments = new ArrayList<>();

        public CloudFilePagerAdapter(FragmentManager fm) {
            super(fm);
            if (getType(FragmentCloudFileManger.this) == TYPE_CLOUD) {
                mFragments.add(new FragmentCloudVideoManager());
                mFragments.add(new FragmentCloudPhotoManager());
            } else {
                mFragments.add(FragmentLocalVideoManager.getInstance(0));
                mFragments.add(FragmentLocalPhotoManager.getInstance(1));
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }

    public PagerSlidingTabStrip tabStrip;
    public View rootView;

    public final void initView() {
        mViewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        // A limit of 2 keeps both pages alive, so neither is destroyed when the user switches
        // tabs.
        mViewPager.setOffscreenPageLimit(2);
        mAdapter = new CloudFilePagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);

        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
        tabStrip.setViewPager(mViewPager);
        tabStrip.setTextColor(getResources().getColor(R.color.pagerslidingtabstrio_tab_text_color));
        tabStrip.setTextSize(15);

        // Opens on the photo page only for the local type, and only when the launching intent's
        // "page" extra equals 4.
        if (mType == TYPE_LOCAL && getActivity().getIntent().getIntExtra("page", 0) == 4) {
            mViewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments set through getInstance, because getArguments returns null otherwise
        // and this call would throw.
        mType = getArguments().getInt("type");
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_fragment_cloud_file_manger, container, false);
        initView();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so the bus stops delivering events to this
        // fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onEdit() {
        if (mAdapter != null && mViewPager != null) {
            // FragmentPagerAdapter first looks up an existing fragment by tag, so this returns the
            // live page instead of a new one. The cast requires every page fragment to implement
            // OnEditClickListener.
            CustomActionBarFileManager.OnEditClickListener ed = (CustomActionBarFileManager.OnEditClickListener) mAdapter.instantiateItem(mViewPager, mViewPager.getCurrentItem());
            ed.onEdit();
        }
    }

    @Subscribe
    public void onMessageEvent(BusEvent event) {
        // Only this message is handled, and it is ignored for the cloud type.
        if (event.message.equals("event_message_select_local_photo")) {
            if (mType == TYPE_LOCAL) {
                mViewPager.setCurrentItem(1);
            }
        }
    }
}
