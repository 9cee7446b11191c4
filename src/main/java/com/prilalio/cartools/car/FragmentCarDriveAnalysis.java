/*
 * Shows a driving score with an animated ring, five stars and trip and service figures, and opens
 * the matching web pages when its rows are tapped. The parent FragmentCar calls updateDeviceInfo
 * after loading the device, which asks the presenter to analyze; onAnalysisSuccess then stores the
 * result and redraws through updateViews. While no analysis is held, updateViews shows zeros and
 * "--" placeholders. A main-pagers EventBus message drops the result and goes back to placeholders
 * until the next analysis arrives.
 */
package com.prilalio.cartools.car;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.activity.BrowserActivity;
import com.prilalio.cartools.bean.DeviceInfo;
import com.prilalio.cartools.car.bean.DriveAnalysisInfo;
import com.prilalio.cartools.fragment.BaseFragment;
import com.prilalio.cartools.widget.MGRelativeLayoutCustomHeightWidthRatio;
import com.prilalio.kkcar.R;
import com.timqi.sectorprogressview.ColorfulRingProgressView;

import app.net.ServerApi;
import app.presenter.DriveAnalysisPresenter;
import app.presenter.DriveAnalysisPresenterImpl;
import app.view.DriveAnalysisView;
import app.util.BitmapUtils;
import app.util.SystemUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.event.BusEvent;

public class FragmentCarDriveAnalysis extends BaseFragment implements FragmentCar.OnDeviceInfoListener, DriveAnalysisView {
	public View rootView;

	public DriveAnalysisPresenter presenter;

	/**
	 * Latest analysis result; null means placeholders are shown and row clicks are refused.
	 */
	public DriveAnalysisInfo driveAnalysisInfo;

	public ColorfulRingProgressView progressView;

	public TextView scoreView;

	/**
	 * Kept so that a running score animation can be cancelled before a new result is drawn or the
	 * fragment is destroyed.
	 */
	public ObjectAnimator scoreAnimator;

	public ImageView[] starViews;

	public TextView stopUncutoffView;

	public TextView accelerateView;

	public TextView decelerateView;

	public TextView maintainRunView;

	public TextView inspectionTimeView;

	public TextView insuranceTimeView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered for the fragment's whole lifetime and unregistered in onDestroy.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_cardrivinganlysis,
				container, false);
		initView();
		// Created after initView, so the first updateViews runs before any presenter exists and
		// always draws the placeholders.
		presenter = new DriveAnalysisPresenterImpl(this);
		return rootView;
	}

	@Override
	public void onDestroy() {
		presenter.release();
		cancelScoreAnimator();
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void updateDeviceInfo(DeviceInfo deviceInfo) {
		// The device info itself is not used; its arrival only triggers a new analysis, whose
		// result comes back through onAnalysisSuccess.
		presenter.analyze();
	}

	public final void initView() {
		progressView = (ColorfulRingProgressView) rootView
				.findViewById(R.id.progress_grade);
		scoreView = (TextView) rootView.findViewById(R.id.tv_score);
		starViews = new ImageView[5];
		starViews[0] = (ImageView) rootView.findViewById(R.id.iv_star1);
		starViews[1] = (ImageView) rootView.findViewById(R.id.iv_star2);
		starViews[2] = (ImageView) rootView.findViewById(R.id.iv_star3);
		starViews[3] = (ImageView) rootView.findViewById(R.id.iv_star4);
		starViews[4] = (ImageView) rootView.findViewById(R.id.iv_star5);

		stopUncutoffView = (TextView) rootView
				.findViewById(R.id.tv_stopuncutoff_num);
		accelerateView = (TextView) rootView.findViewById(R.id.tv_jijiasu_num);
		decelerateView = (TextView) rootView.findViewById(R.id.tv_jijiansu_num);
		maintainRunView = (TextView) rootView.findViewById(R.id.tv_maintain_run);
		inspectionTimeView = (TextView) rootView
				.findViewById(R.id.tv_nianjian_time);
		insuranceTimeView = (TextView) rootView
				.findViewById(R.id.tv_baoxian_time);

		rootView.findViewById(R.id.rl_chewuguanli).setOnClickListener(this);
		rootView.findViewById(R.id.rl_next_nianjian).setOnClickListener(this);
		rootView.findViewById(R.id.rl_next_baoxian).setOnClickListener(this);
		rootView.findViewById(R.id.rl_next_maintain).setOnClickListener(this);

		// When the device has a navigation bar, the score row's height-to-width ratio is set to
		// 0.53 instead of its layout default.
		int navBarHeight = SystemUtil.getNavBarHeight(getActivity());
		if (navBarHeight > 0) {
			MGRelativeLayoutCustomHeightWidthRatio res = (MGRelativeLayoutCustomHeightWidthRatio) rootView
					.findViewById(R.id.rl_chewuguanli);
			res.setRatio(0.53f);
		}
		updateViews();
	}

	/**
	 * Needs this fragment to sit inside FragmentCar, because of the cast. With no analysis yet, it
	 * asks the parent to reload the device, whose success leads to analyze, and the current click
	 * returns false.
	 */
	public final boolean isclickable() {
		boolean isClickable = false;
		if (GlobalUserInfo.ensureLoggedInAndCarBound(getActivity())) {
			if (driveAnalysisInfo == null) {
				((FragmentCar) getParentFragment()).refreshDeviceInfo();
			}
			isClickable = (driveAnalysisInfo != null);
		}
		return isClickable;

	}

	/**
	 * Main_Grade must parse as an int here; startScoreAnimator and updateStars both call
	 * Integer.parseInt on it.
	 */
	public final void updateViews() {
		if (this.driveAnalysisInfo == null) {
			progressView.setPercent(0);
			scoreView.setText("0");
			for (int i = 0; i < starViews.length; i++) {
				ImageView imageView = starViews[i];
				imageView
						.setBackgroundResource(R.drawable.ic_fragmentcar_drivinganly_star_normal);
			}
			stopUncutoffView.setText("0");
			accelerateView.setText("0");
			decelerateView.setText("0");
			maintainRunView.setText("--");
			inspectionTimeView.setText("--");
			insuranceTimeView.setText("--");
		} else {
			startScoreAnimator();
			updateStars();
			scoreView.setText(driveAnalysisInfo.getMain_Grade());
			stopUncutoffView.setText(driveAnalysisInfo.getTravel_StopAccOn());
			decelerateView.setText(driveAnalysisInfo.getTravel_Decelerate());
			accelerateView.setText(driveAnalysisInfo.getTravel_Accelerate());
			maintainRunView.setText(driveAnalysisInfo.getNextMaintainMileage());
			inspectionTimeView.setText(driveAnalysisInfo.getNextInspecDate());
			insuranceTimeView.setText(driveAnalysisInfo.getNextInsureDate());
		}
	}

	public final void cancelScoreAnimator() {
		// Cancelling only a running animator leaves a finished one alone; cancel stops the ring at
		// its current value.
		if (scoreAnimator != null && scoreAnimator.isRunning()) {
			scoreAnimator.cancel();
		}
	}

	/**
	 * Animates the ring's percent property, through its setPercent setter, from 0 up to the grade
	 * over 50 ms per point. For example, a grade of 80 runs for 4000 ms, and a grade of 0 jumps at
	 * once.
	 */
	public final void startScoreAnimator() {
		scoreAnimator = ObjectAnimator
				.ofFloat(
						progressView,
						"percent",
						0.0f,
						Integer.parseInt(driveAnalysisInfo.getMain_Grade()))
				.setDuration(
						50 * Integer.parseInt(driveAnalysisInfo.getMain_Grade()));
		scoreAnimator.start();
	}

	// Each star stands for 20 points; the last star is drawn partly filled
	public final void updateStars() {
		int score = Integer.parseInt(driveAnalysisInfo.getMain_Grade());
		int rest = score % 20;
		int fullstar;
		if (rest == 0) {
			fullstar = score / 20;
		} else {
			fullstar = score / 20 + 1;
		}
		for (int i = 0; i < starViews.length; i++) {
			ImageView imageView = starViews[i];
			if (i < (fullstar - 1)) {
				imageView
						.setBackgroundResource(R.drawable.ic_fragmentcar_drivinganly_star_seleted);
			} else if (i == (fullstar - 1)) {
				if (rest != 0) {
					// Fraction of the last star to fill, such as 13 / 20 = 0.65.
					float percent = (float) ((rest * 1.0) / 20);
					Bitmap starSeleted;
					// Joins a slice of the selected star sized by percent, placed first, with a
					// slice of the normal star sized by the remainder, and uses the result as the
					// background.
					starSeleted = BitmapUtils
							.combineHorizontal(BitmapUtils
									.clipByRatio(BitmapFactory
									.decodeResource(
											getResources(),
											R.drawable.ic_fragmentcar_drivinganly_star_seleted),
											percent, true),
									BitmapUtils
											.clipByRatio(BitmapFactory
													.decodeResource(
															getResources(),
															R.drawable.ic_fragmentcar_drivinganly_star_normal),
													1 - percent, false));
					imageView.setBackgroundDrawable(new BitmapDrawable(
							starSeleted));
				} else {
					imageView
							.setBackgroundResource(R.drawable.ic_fragmentcar_drivinganly_star_seleted);
				}
			} else {
				imageView
						.setBackgroundResource(R.drawable.ic_fragmentcar_drivinganly_star_normal);
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
		case R.id.rl_chewuguanli:
			if (isclickable()) {
				intent = new Intent(getActivity(), BrowserActivity.class);
				String url = ServerApi.getScoreUrl();
				intent.putExtra("url", url);
				intent.putExtra("title",
						getResources().getString(R.string.fragmentcar_chewu_drivescore));
				// Asks the browser to show the title passed here rather than the page's own title.
				intent.putExtra("uselocaltitle", true);
				startActivity(intent);
			}
			break;
		case R.id.rl_next_nianjian:
			if (isclickable()) {
				intent = new Intent(getActivity(), BrowserActivity.class);
				// Each service row passes its own argument to getVehicleManagementUrl: 3 for
				// inspection, 2 for insurance, 1 for maintenance.
				String url = ServerApi.getVehicleManagementUrl(3);
				intent.putExtra("url", url);
				intent.putExtra("title",
						getResources().getString(R.string.fragmentcar_chewu_maintain));
				intent.putExtra("uselocaltitle", true);
				startActivity(intent);
			}
			break;
		case R.id.rl_next_baoxian:
			if (isclickable()) {
				intent = new Intent(getActivity(), BrowserActivity.class);
				String url = ServerApi.getVehicleManagementUrl(2);
				intent.putExtra("url", url);
				intent.putExtra("title",
						getResources().getString(R.string.fragmentcar_chewu_maintain));
				intent.putExtra("uselocaltitle", true);
				startActivity(intent);
			}
			break;
		case R.id.rl_next_maintain:
			if (isclickable()) {
				intent = new Intent(getActivity(), BrowserActivity.class);
				String url = ServerApi.getVehicleManagementUrl(1);
				intent.putExtra("url", url);
				intent.putExtra("title",
						getResources().getString(R.string.fragmentcar_chewu_maintain));
				intent.putExtra("uselocaltitle", true);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	@Subscribe
	public void onMessageEvent(BusEvent busEvent) {
		if (busEvent.message.equals("event_message_refresh_main_pagers")) {
			// The animator is stopped before the placeholders are drawn, so the ring does not keep
			// climbing toward the old score.
			cancelScoreAnimator();
			this.driveAnalysisInfo = null;
			updateViews();
		}
	}

	@Override
	public void onReqFailed(String erroMsg) {
	}

	@Override
	public void onAnalysisSuccess(DriveAnalysisInfo driveAnalysisInfo) {
		// A newer result stops the running animation before starting its own from 0.
		cancelScoreAnimator();
		this.driveAnalysisInfo = driveAnalysisInfo;
		updateViews();
	}

}
