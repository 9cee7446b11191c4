/*
 * Hosts two child pages in a ViewPager driven by a PagerSlidingTabStrip: a FragmentCarTour at
 * index 0 and a FragmentSquare at index 1, opening on index 1. Page selections and outer tab
 * changes are forwarded to every child through IndexSelectListener, and each child compares the
 * index with its own position. When this fragment's own tab is left, -1 is sent, which matches no
 * child.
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

import com.astuetz.PagerSlidingTabStrip;
import com.prilalio.cartools.square.FragmentCarTour;
import com.prilalio.kkcar.R;

import app.fragment.tasks.IndexSelectListener;

import java.util.ArrayList;
import java.util.List;

public class FragmentSquareMain extends BaseFragment implements IndexSelectListener,ViewPager.OnPageChangeListener{
	
	public View rootView;
	public PagerSlidingTabStrip tabStrip;
	public ViewPager mViewPager;
	public SquarePagerAdapter mAdapter;
	public int mPosition;
	
	public static FragmentSquareMain getInstance(int position) {
		FragmentSquareMain fragmentSquareMain = new FragmentSquareMain();
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		fragmentSquareMain.setArguments(bundle);
		return fragmentSquareMain;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		mPosition = args.getInt("position");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_squaremain_layout,container,false);
		initView();
		return rootView;
	}
	
	public final void initView() {
		mViewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
		// A limit of 2 keeps both pages and their fragments alive while switching.
		mViewPager.setOffscreenPageLimit(2);
		mAdapter = new SquarePagerAdapter(getChildFragmentManager());
		mViewPager.setAdapter(mAdapter);
		tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
		tabStrip.setViewPager(mViewPager);
		tabStrip.setTextColor(getResources().getColor(R.color.fragmentsquaremain_pagersliding_tab_text_color));
		tabStrip.setTextSize(16);
		tabStrip.setOnPageChangeListener(this);
		// Called after the adapter and tab strip are attached, so the pager opens on the square
		// page.
		mViewPager.setCurrentItem(1);
	}

	@Override
	public void onIndexSelected(int fragmentIndex) {
		// -1 is sent rather than fragmentIndex because the children compare against their page
		// index inside this pager, and -1 matches none of them.
		if (fragmentIndex != mPosition) {
			dispatchVisibility(-1);
		}
	}

	private class SquarePagerAdapter extends FragmentPagerAdapter {

		public final String[] titles = {
			getResources().getString(R.string.le_jia_bang), getResources().getString(R.string.main_tab_square)
		};

		/**
		 * Order must match titles: index 0 is the tour page and index 1 the square page, whose
		 * arguments carry its own index 1 and ordertype 0.
		 */
		public List<Fragment> mFragments = new ArrayList<Fragment>();

		public SquarePagerAdapter(FragmentManager fm) {
			super(fm);
			mFragments.add(FragmentCarTour.getInstance(0));
			FragmentSquare square = new FragmentSquare();
			Bundle bundle = new Bundle();
			bundle.putInt("position", 1);
			bundle.putInt("ordertype", 0);
			square.setArguments(bundle);
			mFragments.add(square);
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

		/**
		 * FragmentPagerAdapter reuses a fragment already held by the FragmentManager and calls
		 * getItem only when none exists. Storing the returned instance keeps mFragments pointing
		 * at the live fragments after re-creation, which dispatchVisibility relies on.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			mFragments.set(position, fragment);
			return fragment;
		}

	}

	/**
	 * Each page must implement IndexSelectListener or the cast throws ClassCastException.
	 */
	public final void dispatchVisibility(int position) {
		if(mAdapter != null) {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				((IndexSelectListener) mAdapter.getItem(i)).onIndexSelected(position);
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		dispatchVisibility(position);
	}

	@Override
	public void onPageScrollStateChanged(int s) {

	}

}
