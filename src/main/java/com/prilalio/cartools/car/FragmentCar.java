/*
 * Shows the car tab: a three-page pager of child fragments, four service rows and a
 * pull-to-refresh that loads the bound car's device info. The service rows are filled first from a
 * cached JSON list or built-in defaults, and then again from the device info once a load succeeds.
 * A load starts from refreshDeviceInfo or onRefresh and sets requestState, and the presenter
 * answers through onReqSuccess or onReqFailed, which reset it to idle. A successful load is pushed
 * to every page through OnDeviceInfoListener. EventBus messages can clear the device info and
 * start a new load.
 */
package com.prilalio.cartools.car;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.activity.BrowserActivity;
import com.prilalio.cartools.bean.DeviceInfo;
import com.prilalio.cartools.bean.NavigationInfo;
import com.prilalio.cartools.bean.SimInfo;
import com.prilalio.cartools.car.bean.CarServiceInfo;
import com.prilalio.cartools.fragment.BaseFragment;
import com.prilalio.cartools.pay.PayActivity;
import com.prilalio.cartools.widget.CustomActionBar;
import com.prilalio.cartools.widget.PrilaLioSwipeRefreshLayout;
import com.prilalio.kkcar.R;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.umeng.analytics.MobclickAgent;

import app.net.ServerApi;
import app.presenter.DeviceInfoPresenter;
import app.presenter.DeviceInfoPresenterImpl;
import app.view.DeviceInfoView;
import app.event.BusEvent;
import app.fragment.tasks.IndexSelectListener;
import app.util.PreferenceUtil2;
import app.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FragmentCar extends BaseFragment implements IndexSelectListener, DeviceInfoView,
		SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Tab position passed in through getInstance's arguments and read back in onCreate.
	 */
	public int mPosition;

	public View rootView;

	public CustomActionBar actionBar;

	/**
	 * Application context, used for toasts, analytics and starting activities so none of them hold
	 * the activity.
	 */
	public Context mContext;

	/**
	 * Activity-based inflater, reached by the tab adapter through inflaterOf to build tab headers.
	 */
	public LayoutInflater inflater;

	public FixedIndicatorView indicatorView;

	public ViewPager mViewPager;

	public TabPagerAdapter mAdapter;

	public IndicatorViewPager indicatorPager;

	// -1: idle, 0: initial load running, 1: pull-to-refresh running
	public int requestState = -1;

	public PrilaLioSwipeRefreshLayout swipeRefreshLayout;

	public DeviceInfoPresenter presenter;

	/**
	 * Row description views indexed by CarServiceInfo id: 0 illegal search, 1 oil recharge, 2 data
	 * recharge, 3 car maintain.
	 */
	public TextView[] contentViews;

	/**
	 * Last successfully loaded device info; null before the first success and after a main-pagers
	 * refresh event, and isclickable refuses clicks while it is null.
	 */
	public DeviceInfo deviceInfo;

	public static FragmentCar getInstance(int position) {
		FragmentCar fragment = new FragmentCar();
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPosition = getArguments().getInt("position");
		// Paired with the unregister in onDestroy, so events reach this fragment for its whole
		// lifetime and not just while its view exists.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_car_2, container, false);
		initView();
		return rootView;
	}

	@Override
	public void onDestroy() {
		// The presenter is created in initView, so this relies on the view having been built at
		// least once.
		presenter.release();
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public final void initView() {
		actionBar = (CustomActionBar) rootView.findViewById(R.id.customactionbar);
		actionBar.setTitle("汽车");

		mContext = getActivity().getApplicationContext();
		inflater = LayoutInflater.from(getActivity());
		mViewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
		// With three pages, a limit of 2 keeps every page alive whichever tab is shown, so all of
		// them exist when onReqSuccess hands the device info to each one.
		mViewPager.setOffscreenPageLimit(2);
		indicatorView = (FixedIndicatorView) rootView.findViewById(R.id.fragment_tabcar_indicator);
		indicatorView.setScrollBar(new ColorBar(getActivity(), getResources().getColor(R.color.custionactionbar_bg), 4));
		OnTransitionTextListener colorBar = new OnTransitionTextListener();
		colorBar.setColor(getResources().getColor(R.color.custionactionbar_bg), getResources().getColor(
				R.color.fragmentcar_title_color));
		colorBar.setSize(16, 16);
		indicatorView.setOnTransitionListener(colorBar);

		indicatorPager = new IndicatorViewPager(indicatorView, mViewPager);
		// The child fragment manager nests the pages inside this fragment, which is what lets a
		// page reach it through getParentFragment.
		mAdapter = new TabPagerAdapter(getChildFragmentManager());

		indicatorPager.setAdapter(mAdapter);
		// Opens on the middle tab, the navigation page.
		mViewPager.setCurrentItem(1);

		swipeRefreshLayout = (PrilaLioSwipeRefreshLayout) rootView.findViewById(R.id.swiprefresh);
		swipeRefreshLayout.setOnRefreshListener(this);

		rootView.findViewById(R.id.rl_data_recharge).setOnClickListener(this);
		rootView.findViewById(R.id.rl_illegal_search).setOnClickListener(this);
		rootView.findViewById(R.id.rl_oil_recharge).setOnClickListener(this);
		rootView.findViewById(R.id.rl_car_maintain).setOnClickListener(this);
		contentViews = new TextView[4];
		contentViews[0] = (TextView) rootView.findViewById(R.id.tv_illegal_search_content);
		contentViews[1] = (TextView) rootView.findViewById(R.id.tv_oil_recharge_content);
		contentViews[2] = (TextView) rootView.findViewById(R.id.tv_data_recharge_content);
		contentViews[3] = (TextView) rootView.findViewById(R.id.tv_car_maintain_content);
		// The presenter survives when the view is rebuilt, so a second onCreateView reuses it
		// instead of creating another.
		if (presenter == null) {
			presenter = new DeviceInfoPresenterImpl(this);
		}

		// Cached or default rows are shown straight away; refreshDeviceInfo may replace them later
		// when the load succeeds.
		loadServiceInfos();

		refreshDeviceInfo();
	}

	/**
	 * Starts a load only when a user with a bound car is present and no request is in flight, so
	 * repeated calls from clicks or events never stack requests.
	 */
	public void refreshDeviceInfo() {
		if (GlobalUserInfo.hasUserAndBoundCar() && requestState == -1) {
			swipeRefreshLayout.postDeferredRefresh();
			requestState = 0;
			presenter.load();
		}
	}

	/**
	 * The preference holds a JSON array of CarServiceInfo; an empty or missing value falls back to
	 * four built-in rows with ids 0 to 3.
	 */
	public final void loadServiceInfos() {
		String serviceInfosStr = PreferenceUtil2.getString("peference_carserviceinfo", "");
		if (!TextUtils.isEmpty(serviceInfosStr)) {
			List<CarServiceInfo> listServiceinfos = JSON.parseArray(serviceInfosStr, CarServiceInfo.class);
			showServiceInfos(listServiceinfos);
		} else {
			CarServiceInfo illegalSearch = new CarServiceInfo(0, "0", getResources().getString(R.string.illegal_record_num));
			CarServiceInfo oilRecharge = new CarServiceInfo(1, "9.9", getResources().getString(R.string.oil_rechange_discount));
			CarServiceInfo dataRecharge = new CarServiceInfo(2, "", getResources().getString(R.string.data_rechange_des));
			CarServiceInfo carMaintain = new CarServiceInfo(3, "6.8", getResources().getString(R.string.car_maintain_discount));
			List<CarServiceInfo> listServiceinfos = new ArrayList<CarServiceInfo>();
			listServiceinfos.add(illegalSearch);
			listServiceinfos.add(oilRecharge);
			listServiceinfos.add(dataRecharge);
			listServiceinfos.add(carMaintain);
			showServiceInfos(listServiceinfos);
		}
	}

	/**
	 * Supplies three tab titles and the three page fragments, in the same order.
	 */
	private class TabPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
		public String[] tabTitles;

		public List<Fragment> fragments;

		public TabPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
			tabTitles = new String[] { getResources().getString(R.string.fragmentcar_tabname_tachograph),
					getResources().getString(R.string.fragmentcar_tabname_navigation),
					getResources().getString(R.string.fragmentcar_tabname_drivinganalysis) };
			fragments = new ArrayList<Fragment>();
			fragments.add(pageOf(fragmentManager, new FragmentCarRecorder()));
			fragments.add(pageOf(fragmentManager, new FragmentCarNav()));
			fragments.add(pageOf(fragmentManager, new FragmentCarDriveAnalysis()));
		}

		/**
		 * After the child manager restores its fragments, a page of the same class may already
		 * exist; returning that instance makes the adapter and the manager share one fragment
		 * instead of creating a duplicate.
		 */
		private Fragment pageOf(FragmentManager fragmentManager, Fragment page) {
			List<Fragment> existing = fragmentManager.getFragments();
			if (existing != null) {
				for (Fragment fragment : existing) {
					if (fragment != null && fragment.getClass() == page.getClass()) {
						return fragment;
					}
				}
			}
			return page;
		}

		@Override
		public int getCount() {
			return tabTitles.length;
		}

		@Override
		public View getViewForTab(int position, View convertView, ViewGroup container) {
			if (convertView == null) {
				convertView = inflaterOf(FragmentCar.this).inflate(R.layout.tab_top, container, false);
			}
			TextView textView = (TextView) convertView;
			textView.setText(tabTitles[position]);
			return textView;
		}

		@Override
		public Fragment getFragmentForPage(int position) {
			return fragments.get(position);
		}
	}

	public static LayoutInflater inflaterOf(FragmentCar fragment) {
		return fragment.inflater;
	}

	/**
	 * Returns true only when the user is logged in, has a bound car and device info is loaded. If
	 * the info is missing it starts a load and still returns false, so the user has to tap again
	 * after the load finishes.
	 */
	public final boolean isclickable() {
		boolean isClickable = false;
		if (GlobalUserInfo.ensureLoggedInAndCarBound(getActivity())) {
			if (deviceInfo == null) {
				refreshDeviceInfo();
			}
			isClickable = (deviceInfo != null);
		}
		return isClickable;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_data_recharge:
			if (isclickable()) {
				// The data-recharge page opens only if SIM info parses from the cached preference;
				// the analytics event below is logged either way.
				SimInfo simInfo = SimInfo.parse(PreferenceUtil2.getString("peference_location_sim", ""));
				if (simInfo != null) {
					String url = ServerApi.getTerminalQueryUrl("YOUR_APP_ID", simInfo.getIccid());
					Intent intent = new Intent(getActivity(), PayActivity.class);
					intent.putExtra("url", url);
					startActivity(intent);
				}
				MobclickAgent.onEvent(mContext, "data_traffic_query");
			}
			break;
		case R.id.rl_illegal_search:
			if (isclickable()) {
				Intent intent = new Intent(mContext, BrowserActivity.class);
				intent.putExtra("url", ServerApi.getIllegalSearchUrl());
				startActivity(intent);
			}
			break;
		case R.id.rl_oil_recharge:
			if (isclickable()) {
				Intent intent = new Intent(mContext, OilRechargeActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.rl_car_maintain:
			// Called only for its side effects, a login or binding check and possibly a device
			// reload; this row opens nothing.
			isclickable();
			break;
		default:
			break;
		}
	}

	@Subscribe
	public void onMessageEvent(BusEvent busEvent) {
		if (busEvent.message.equals("event_message_refresh_mainpage_location")) {
			// When a device info has already been received, its home and company points are
			// replaced with the cached values.
			if (deviceInfo != null) {
				// Only the home and company points are replaced; the rest of the loaded device
				// info stays as it is.
				deviceInfo.setPoi_home(NavigationInfo.parse(PreferenceUtil2.getString("peference_location_home", "")));
				deviceInfo.setPoi_company(NavigationInfo.parse(PreferenceUtil2.getString("peference_location_COMPANY",
						"")));
			}
		} else if (busEvent.message.equals("event_message_refresh_main_pagers")) {
			// Clears the info first, so clicks are refused until the reload finishes, then shows
			// the rows again and starts a new load.
			deviceInfo = null;
			loadServiceInfos();
			refreshDeviceInfo();
		}
	}

	@Override
	public void onRefresh() {
		if (GlobalUserInfo.hasUserAndBoundCar()) {
			if (requestState == -1) {
				swipeRefreshLayout.postDeferredRefresh();
				requestState = 1;
				presenter.load();
			}
		} else {
			swipeRefreshLayout.postDelayedRefresh();
			if (!GlobalUserInfo.isLoggedIn()) {
				ToastUtil.showShortToast(mContext, getResources().getString(R.string.unlogin));
			} else if (!GlobalUserInfo.hasBoundCar()) {
				ToastUtil.showShortToast(mContext, getResources().getString(R.string.bind_device_please));
			}
		}
	}

	@Override
	public void onReqFailed(String erroMsg) {
		ToastUtil.showShortToast(mContext, erroMsg);
		// Resets the state only when a request was pending, so a failure that arrives while idle
		// just shows its message.
		if (requestState == 0 || requestState == 1) {
			swipeRefreshLayout.postDelayedRefresh();
			requestState = -1;
		}
	}

	@Override
	public void onReqSuccess(DeviceInfo deviceInfo) {
		// Ignores results that arrive while idle, for example a second answer after the state has
		// already been reset.
		if (requestState == 0 || requestState == 1) {
			this.deviceInfo = deviceInfo;
			for (int i = 0; i < mAdapter.getCount(); i++) {
				// Every page fragment must implement OnDeviceInfoListener, or this cast throws.
				// The adapter hands back the page instances held by the child fragment manager,
				// so these are the pages being shown.
				Fragment fragment = mAdapter.getFragmentForPage(i);
				((OnDeviceInfoListener) fragment).updateDeviceInfo(this.deviceInfo);
			}
			swipeRefreshLayout.postDelayedRefresh();
			requestState = -1;
			// The rows from the device info replace the cached or default ones shown by
			// loadServiceInfos.
			refreshServiceInfosFromDevice();
		}
	}

	public final void refreshServiceInfosFromDevice() {
		List<CarServiceInfo> listServiceinfos = deviceInfo.getCarserverlist();
		showServiceInfos(listServiceinfos);
	}

	/**
	 * Sets each listed row's text from its description, colouring the first occurrence of
	 * numvalue. For example, the description "Save 9.9" with numvalue "9.9" colours indexes 5 to
	 * 8. Ids must be 0 to 3, or the array index throws.
	 */
	public final void showServiceInfos(List<CarServiceInfo> listServiceinfos) {
		for (int i = 0; i < listServiceinfos.size(); i++) {
			CarServiceInfo info = listServiceinfos.get(i);
			int id = info.getId();

			TextView textView = contentViews[id];
			SpannableString styledText = new SpannableString(info.getDesc());
			// Highlight the numeric value inside the description
			if (!TextUtils.isEmpty(info.getNumvalue())) {
				int start = info.getDesc().indexOf(info.getNumvalue());
				int end = start + info.getNumvalue().length();
				// indexOf returns -1 when the value is absent, and start 0 is also skipped, so a
				// value that opens the description stays uncoloured.
				if (start > 0) {
					styledText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.fragmentcar_oil_link_color)),
							start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			textView.setText(styledText);
		}
		// The car-maintain row is always overwritten last, whatever the list held, including when
		// the list is empty.
		contentViews[3].setText(getResources().getString(R.string.publish_soon));
	}

	@Override
	public void onIndexSelected(int index) {
	}

	/**
	 * Every page in TabPagerAdapter must implement this, because onReqSuccess casts each page to
	 * it.
	 */
	public interface OnDeviceInfoListener {
		void updateDeviceInfo(DeviceInfo deviceInfo);
	}
}
