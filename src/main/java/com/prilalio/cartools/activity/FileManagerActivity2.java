/*
 * Hosts a two-page pager of FragmentCloudFileManger instances, the cloud page first and the local
 * page second. The file-manager action bar is bound to the pager, follows page changes and
 * forwards edit clicks to the fragment on screen. The local page is selected when the intent
 * carries page 4 or when the "event_message_select_local_photo" bus event arrives. The back key
 * and the menu both go through returnToMain.
 */
package com.prilalio.cartools.activity;

import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentManager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.prilalio.cartools.CartoolsApplication;
import com.prilalio.cartools.fragment.FragmentCloudFileManger;
import com.prilalio.cartools.widget.CustomActionBarFileManager;
import com.prilalio.kkcar.R;

import app.event.BusEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FileManagerActivity2 extends BaseActivity implements ViewPager.OnPageChangeListener,
		CustomActionBarFileManager.OnEditClickListener, CustomActionBarFileManager.OnFileMenuClickListener {
	public CustomActionBarFileManager actionBar2;
	public ViewPager mViewPager;

	public CloudFilePagerAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_manager2);

		actionBar2 = (CustomActionBarFileManager) findViewById(R.id.actionbar_filemanager);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		actionBar2.setViewPager(mViewPager);
		actionBar2.setEditClickListener(this);
		actionBar2.setMenuClickListener(this);
		mViewPager.setOnPageChangeListener(this);
		// A limit of 2 keeps both pages alive, so switching pages does not recreate either
		// fragment.
		mViewPager.setOffscreenPageLimit(2);
		mAdapter = new CloudFilePagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);

		int page = getIntent().getIntExtra("page", 0);
		// Only the value 4 opens on the local page; every other value, or no extra, stays on the
		// cloud page.
		if (page == 4) {
			mViewPager.setCurrentItem(1);
		}

		EventBus.getDefault().register(this);
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		actionBar2.onPageSelected(arg0);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	private class CloudFilePagerAdapter extends FragmentStatePagerAdapter {
		public List<Fragment> mFragments;

		public CloudFilePagerAdapter(FragmentManager fm) {
			super(fm);
			mFragments = new ArrayList<Fragment>();
			mFragments.add(FragmentCloudFileManger.getInstance(FragmentCloudFileManger.TYPE_CLOUD));
			mFragments.add(FragmentCloudFileManger.getInstance(FragmentCloudFileManger.TYPE_LOCAL));
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public Fragment getItem(int arg0) {
			return mFragments.get(arg0);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// After recreation the adapter may restore fragments from saved state instead of
			// calling getItem. Storing the instance returned here keeps mFragments pointing at the
			// fragments actually shown, which onEdit relies on.
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			mFragments.set(position, fragment);
			return fragment;
		}

	}

	@Override
	public void onEdit() {
		int position = mViewPager.getCurrentItem();
		// Each page fragment must implement OnEditClickListener for this cast to succeed.
		CustomActionBarFileManager.OnEditClickListener listener = (CustomActionBarFileManager.OnEditClickListener) mAdapter.getItem(position);
		listener.onEdit();
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Subscribe
	public void onMessageEvent(BusEvent object) {
		if (object.message.equals("event_message_select_local_photo")) {
			mViewPager.setCurrentItem(1);
		}
	}

	/**
	 * 返回主界面
	 */
	public final void returnToMain() {
		CartoolsApplication application = (CartoolsApplication) getApplication();
		// The main screen is opened only when the application reports no last activity, so
		// finishing here does not leave the app with no screen.
		if (null == application.getLastActivity()) {
			startActivity(new Intent(mContext, MainActivity3.class));
		}
		finish();
	}

	@Override
	public void onMenuClick(int id) {
		returnToMain();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			returnToMain();
			// Returning true consumes the back key, so the default finish does not also run.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
