/*
 * Hosts four tab fragments in a ViewPager, with a bottom tab bar kept in step with the pager in
 * both directions: tab clicks move the pager, and page changes highlight the tab and notify every
 * fragment. Creation builds the views, sets up push alias and tags and photo sync for a logged-in
 * user, then subscribes to EventBus. Intents, both at creation and through onNewIntent, can switch
 * pages, forward an event-list refresh over the bus, or show an oil-recharge dialog. Push-related
 * bus events open confirm dialogs. A preference flag records whether the activity is between
 * resume and pause.
 */
package com.prilalio.cartools.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.bean.PhotoInfo;
import com.prilalio.cartools.car.FragmentCar;
import com.prilalio.cartools.fragment.FragmentEvent;
import com.prilalio.cartools.fragment.FragmentPerson;
import com.prilalio.cartools.fragment.FragmentSquareMain;
import com.prilalio.cartools.widget.MGWarmDialog;
import com.prilalio.kkcar.R;

import app.download.task.PhotoSyncManager;
import app.event.BusEvent;
import app.fragment.tasks.IndexSelectListener;
import app.ui.callbacks.JPushTagAliasCallback;
import app.ui.callbacks.MainEventInfoListener;
import app.ui.callbacks.MainPhotoDialogListener;
import app.ui.callbacks.OpenPictureDialogListener;
import app.util.PushAliasUtil;
import app.util.PreferenceUtil2;
import app.util.ShareManager;
import app.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    public LinearLayout bottomMenu;
    public View menuDivider;
    public View rootView;

    /**
     * Array index equals pager position, and each layout's tag holds that index so onClick can map
     * a view back to a page.
     */
    public RelativeLayout[] tabLayouts;

    public ViewPager mViewPager;
    public MainPagerAdapter mAdapter;
    /**
     * Starts at 0, so the first back press is always more than 3000 ms after it and only shows the
     * toast.
     */
    public long lastBackPressTime;
    /**
     * Compared against the "type" extra in handleIntent, independently of the "refresh" flag.
     */
    public static final int INTENT_TYPE_OIL_RECHARGE_SUCCESS = 0x65;
    /**
     * Built lazily on the first recharge intent and reused afterwards; later intents only replace
     * its content text.
     */
    public MGWarmDialog warmDialog;

    /**
     * Runs from onCreate and again on the refresh bus event, so push registration can repeat for
     * the same user; nothing happens when logged out.
     */
    public final void initPushAndUser() {
        if (GlobalUserInfo.isLoggedIn()) {
            setPushAliasAndTags();
            GlobalUserInfo.initJpushRegistration(mContext);
        }
    }

    public final void setPushAliasAndTags() {
        // The tag set holds a single tag from getPushAlias, while the alias itself comes from
        // getPushAliasForUser.
        Set<String> tags = new HashSet<String>();
        tags.add(PushAliasUtil.getPushAlias(mContext));
        JPushInterface.setAliasAndTags(mContext, PushAliasUtil.getPushAliasForUser(), tags, new JPushTagAliasCallback(this));
    }

    public final void initTrackService() {
        if (GlobalUserInfo.isLoggedIn()) {
            // Called only for its side effect of creating the manager; onDestroy clears it under
            // the same logged-in check.
            PhotoSyncManager.getInstance(mContext);
        }
    }

    public final void handleIntent(Intent intent) {
        // Page and eventtype are read only when "refresh" is true. For example, refresh=true,
        // page=2, eventtype=3 moves to index 2 and posts a refresh with 3, while eventtype 0 moves
        // the page without posting.
        if (intent.getBooleanExtra("refresh", false)) {
            mViewPager.setCurrentItem(intent.getIntExtra("page", 0));
            int type = intent.getIntExtra("eventtype", 0);
            if (type != 0) {
                EventBus.getDefault().post(new BusEvent("event_message_refresh_eventlist", type));
            }
        }
        int intenttype = intent.getIntExtra("type", 0);
        if (intenttype == INTENT_TYPE_OIL_RECHARGE_SUCCESS) {
            if (warmDialog == null) {
                warmDialog = new MGWarmDialog(this).setTitle(getResources().getString(R.string.oil_recharge_success_dialog_title)).showConfirmOnly()
                        .setConfirmText(getResources().getString(R.string.confirm));
            }
            warmDialog.setContent(intent.getStringExtra("msg")).show();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Swallow move events while in landscape
        if (ev.getAction() == MotionEvent.ACTION_MOVE && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void hideBottomMenu() {
        // Bar and divider are always toggled together; GONE also frees their layout space.
        bottomMenu.setVisibility(View.GONE);
        menuDivider.setVisibility(View.GONE);
    }

    public final void initView() {
        // With "exit" set, the activity finishes before any view or adapter field is assigned.
        if (!getIntent().getBooleanExtra("exit", false)) {
            // This order must match the adapter's fragment order, because one index drives both
            // the tab and the page.
            tabLayouts = new RelativeLayout[] { (RelativeLayout) findViewById(R.id.rl_main_tab_square), (RelativeLayout) findViewById(R.id.rl_main_tab_car),
                    (RelativeLayout) findViewById(R.id.rl_main_tab_yinji), (RelativeLayout) findViewById(R.id.rl_main_tab_person) };
            for (int i = 0; i < tabLayouts.length; i++) {
                tabLayouts[i].setTag(i);
                tabLayouts[i].setOnClickListener(this);
            }

            bottomMenu = (LinearLayout) findViewById(R.id.ll_bottom_menu);
            menuDivider = (View) findViewById(R.id.menu_dividline);

            mViewPager = (ViewPager) findViewById(R.id.vp_pager);
            // A limit of 4 keeps all other pages alive, so with four pages no fragment is torn
            // down while swiping.
            mViewPager.setOffscreenPageLimit(4);
            mAdapter = new MainPagerAdapter(this, getSupportFragmentManager());
            mViewPager.setAdapter(mAdapter);
            mViewPager.addOnPageChangeListener(this);
            // Selects the default first so that a "page" extra handled next can override it.
            selectTab(0);
            handleIntent(getIntent());
        } else {
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The share manager sees the result before the base class handles it.
        ShareManager.getInstance(mContext).onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rl_main_tab_square:
        case R.id.rl_main_tab_car:
        case R.id.rl_main_tab_yinji:
        case R.id.rl_main_tab_person:
            selectTab((Integer) v.getTag());
            break;
        }
    }

    /**
     * Pages are fixed at construction: square 0, car 1, event 2, person 3.
     */
    private class MainPagerAdapter extends FragmentPagerAdapter {

        public MainActivity activity;
        public List<Fragment> mFragments;

        public MainPagerAdapter(MainActivity activity, FragmentManager fm) {
            super(fm);
            this.activity = activity;
            mFragments = new ArrayList<Fragment>();
            mFragments.add(FragmentSquareMain.getInstance(0));
            mFragments.add(FragmentCar.getInstance(1));
            mFragments.add(new FragmentEvent());
            mFragments.add(new FragmentPerson());
        }

        @Override
        public int getCount() {
            // Hard-coded and must stay equal to the list size and the tabLayouts length.
            return 4;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The fragment manager may hand back a restored instance; keep the list pointing at it.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mFragments.set(position, fragment);
            return fragment;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        rootView = findViewById(R.id.ll_rootview);
        initView();
        initPushAndUser();
        initTrackService();
        // Registered last, so this activity does not receive the refresh event that handleIntent
        // may post during initView.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (GlobalUserInfo.isLoggedIn()) {
            PhotoSyncManager.getInstance(mContext).clear();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A second back press within 3 seconds closes the activity
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: last=0, press at 10000 gives 10000 > 3000, so the toast shows, 10000 is
            // stored and the key is consumed; a press at 11500 gives 1500, so the activity
            // finishes and the key still goes to super.
            if ((System.currentTimeMillis() - lastBackPressTime) > 3000) {
                lastBackPressTime = System.currentTimeMillis();
                ToastUtil.showShortToast(mContext, getResources().getString(R.string.tunout_after_retry));
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe
    public void onMessageEvent(BusEvent event) {
        // Each matching push event builds a fresh dialog rather than reusing warmDialog.
        if (event.message.equals("event_message_received_findcar_push")) {
            // Senders of this message must attach a PhotoInfo as obj, or the cast fails.
            final PhotoInfo info = (PhotoInfo) event.obj;
            new MGWarmDialog(this).setTitle("寻车拍照").setContent(getResources().getString(R.string.received_findcar_push)).setListener(new OpenPictureDialogListener(this, info))
                    .setConfirmText(getResources().getString(R.string.look)).show();
        } else if (event.message.equals("event_message_received_shake_alarm_push")) {
            final PhotoInfo info = (PhotoInfo) event.obj;
            new MGWarmDialog(this).setTitle(getResources().getString(R.string.shake_alarm)).setContent(getResources().getString(R.string.received_shake_alarm_push))
                    .setListener(new MainPhotoDialogListener(this, info)).setConfirmText(getResources().getString(R.string.look)).show();
        } else if (event.message.equals("event_message_refresh_main_pagers")) {
            // Reruns the logged-in setup, so push alias and photo sync start once the user is
            // logged in.
            initPushAndUser();
            initTrackService();
        } else if (event.message.equals("event_message_received_zhuapai_video_push")) {
            new MGWarmDialog(this).setTitle(getResources().getString(R.string.record_video_title)).setContent(getResources().getString(R.string.record_video_content))
                    .setListener(new MainEventInfoListener(this)).setConfirmText(getResources().getString(R.string.look)).show();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // setIntent is not called, so getIntent still returns the intent the activity was created
        // with.
        handleIntent(intent);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Swipes reach here too, keeping the tab highlight aligned with the visible page.
        selectTab(position);
        // Every page fragment must implement IndexSelectListener; each one is told the new index,
        // not only the selected page.
        for (int i = 0; i < mAdapter.getCount(); i++) {
            ((IndexSelectListener) mAdapter.getItem(i)).onIndexSelected(position);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
        // The flag is true only between onResume and onPause.
        PreferenceUtil2.commitBoolean("peference_mainactivity_iscurrent", false);
    }

    @Override
    public void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
        PreferenceUtil2.commitBoolean("peference_mainactivity_iscurrent", true);
    }

    public final void selectTab(int position) {
        // Clears every tab before highlighting one, so exactly one stays selected; position must
        // be within 0 to 3.
        for (int i = 0; i < tabLayouts.length; i++) {
            tabLayouts[i].setSelected(false);
        }
        tabLayouts[position].setSelected(true);
        mViewPager.setCurrentItem(position);
    }

    public void showBottomMenu() {
        bottomMenu.setVisibility(View.VISIBLE);
        menuDivider.setVisibility(View.VISIBLE);
    }

}
