/*
 * Hosts four fragment pages in a ViewPager under a bottom tab bar, keeping the highlighted tab and
 * the shown page in step and passing page selection, orientation changes and back presses on to
 * the fragments. When the user is logged in, it binds the JPush alias and tag and obtains the
 * PhotoSyncManager on create and again on a refresh bus event, and it clears that manager on
 * destroy. Between onCreate and onDestroy it listens on EventBus, where a find-car push opens a
 * dialog. An intent flagged "exit" closes this screen and may open the scanner, the login screen
 * or a fresh main screen.
 */
package com.prilalio.cartools.activity;

import android.support.v4.app.FragmentPagerAdapter;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.ui.callbacks.JPushTagAliasCallback2;
import app.ui.callbacks.JPushWarmDialogListener;
import app.event.BusEvent;
import app.download.task.PhotoSyncManager;
import app.fragment.tasks.IndexSelectListener;
import app.util.PreferenceUtil2;
import app.util.PushAliasUtil;
import app.util.ShareManager;
import app.util.SystemUtil;
import app.util.ToastUtil;

import cn.jpush.android.api.JPushInterface;

import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.bean.PhotoInfo;
import com.prilalio.cartools.fragment.FragmentCar;
import com.prilalio.cartools.fragment.FragmentEventBk;
import com.prilalio.cartools.fragment.FragmentPerson;
import com.prilalio.cartools.fragment.FragmentSquareBk;
import com.prilalio.cartools.media.widget.media.IjkVideoViewOldFullScreen;
import com.prilalio.cartools.widget.MGCommentInputModelRelativeLayout;
import com.prilalio.cartools.widget.MGWarmDialog;
import com.prilalio.cartools.zbar.ZbarScanActivity;
import com.prilalio.kkcar.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 首页
 */
public class MainActivityBk extends BaseActivity implements
        ViewPager.OnPageChangeListener {

    public MainPagerAdapter mAdapter;
    public ViewPager mViewPager;
    /**
     * Index i names the same tab in tabLayouts, in the pager and in the adapter's fragment list,
     * in the order square, yinji, car, person.
     */
    public RelativeLayout[] tabLayouts;
    public View rootView;
    /**
     * 底部菜单
     */
    public LinearLayout bottomMenu;

    /**
     * Holds the time in milliseconds of the back press that last showed the exit toast. It is 0
     * until then, so the first press always counts as more than 3000 ms ago.
     */
    public long lastBackPressTime;

    public MGCommentInputModelRelativeLayout mCommentInputModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        rootView = findViewById(R.id.ll_rootview);
        // initView may call finish() and return before any view is built when the launch intent
        // carries "exit". The push, sync and EventBus setup below still runs in that case.
        initView();
        setupPushAndUser();
        initMessageCenter();
        // Registration here pairs with the unregister in onDestroy.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This uses the same login check that initMessageCenter uses before obtaining the manager.
        if (GlobalUserInfo.isLoggedIn()) {
            PhotoSyncManager.getInstance(mContext).clear();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * 设置推送绑定别名
     */
    public final void setupPushAndUser() {
        if (GlobalUserInfo.isLoggedIn()) {
            bindPushAlias();
            GlobalUserInfo.initJpushRegistration(mContext);
        }
    }

    /**
     * 推送：绑定别名
     */

    public final void bindPushAlias() {
        // JPush receives the single value from getPushAlias as the tag set and getPushAliasForUser
        // as the alias, and it reports the outcome to JPushTagAliasCallback2.
        Set<String> set = new HashSet<String>();
        set.add(PushAliasUtil.getPushAlias(mContext));
        JPushInterface.setAliasAndTags(mContext,
                PushAliasUtil.getPushAliasForUser(), set,
                new JPushTagAliasCallback2(
                        MainActivityBk.this));
    }

    /*
     * 初始化消息中心
     */
    public final void initMessageCenter() {
        if (GlobalUserInfo.isLoggedIn()) {
            PhotoSyncManager.getInstance(mContext);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Only intents with "exit" set do anything, and their type picks the screen that replaces
        // this one: 1001 opens the scanner, 1002 opens login and 1003 opens a fresh
        // MainActivityBk. Any other type, including a missing one read as 0, leaves the activity
        // as it is.
        if (intent.getBooleanExtra("exit", false)) {
            if (intent.getIntExtra("type", 0) == 1001) {
                finish();
                Intent exitintent = new Intent(mContext, ZbarScanActivity.class);
                startActivity(exitintent);
            } else if (intent.getIntExtra("type", 0) == 1003) {
                finish();
                Intent exitintent = new Intent(mContext, MainActivityBk.class);
                startActivity(exitintent);
            } else if (intent.getIntExtra("type", 0) == 1002) {
                finish();
                Intent exitintent = new Intent(mContext, LoginActivity.class);
                startActivity(exitintent);
            }
        }
    }

    public final void initView() {
        // A launch intent with "exit" set closes the activity at once, and every view field then
        // stays null.
        if (getIntent().getBooleanExtra("exit", false)) {
            finish();
            return;
        }

        mCommentInputModel = (MGCommentInputModelRelativeLayout) findViewById(R.id.rl_submit_modle);
        tabLayouts = new RelativeLayout[4];
        tabLayouts[0] = (RelativeLayout) findViewById(R.id.rl_main_tab_square);
        tabLayouts[1] = (RelativeLayout) findViewById(R.id.rl_main_tab_yinji);
        tabLayouts[2] = (RelativeLayout) findViewById(R.id.rl_main_tab_car);
        tabLayouts[3] = (RelativeLayout) findViewById(R.id.rl_main_tab_person);
        for (int i = 0; i < tabLayouts.length; i++) {
            tabLayouts[i].setTag(i);
            tabLayouts[i].setOnClickListener(this);
        }

        bottomMenu = (LinearLayout) findViewById(R.id.ll_bottom_menu);
        mViewPager = (ViewPager) findViewById(R.id.vp_pager);
        // A limit of 4 with four pages keeps all pages attached while moving between tabs.
        mViewPager.setOffscreenPageLimit(4);
        mAdapter = new MainPagerAdapter(this, getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(this);

        selectTab(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // ShareManager gets each result first. super then passes on results for requests that
        // fragments started.
        ShareManager shareManager = ShareManager
                .getInstance(mContext);
        shareManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_main_tab_square:
            case R.id.rl_main_tab_yinji:
            case R.id.rl_main_tab_car:
            case R.id.rl_main_tab_person:
                int index = (Integer) view.getTag();
                selectTab(index);
                break;

            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only portrait and landscape are handled; any other value leaves the screen unchanged.
        int o = this.getResources().getConfiguration().orientation;

        switch (o) {
            case Configuration.ORIENTATION_PORTRAIT:
                Log.i("onConfigurationChanged", "portrait");
                // The page in front must implement FullScreenListener, or the casts in both
                // branches throw ClassCastException.
                SystemUtil.exitFullScreen(MainActivityBk.this);
                bottomMenu.setVisibility(View.VISIBLE);
                ((IjkVideoViewOldFullScreen.FullScreenListener) mAdapter
                        .getItem(mViewPager.getCurrentItem())).onExpend();
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                Log.i("onConfigurationChanged", "landscape");
                SystemUtil.setFullScreen(MainActivityBk.this);
                bottomMenu.setVisibility(View.GONE);
                ((IjkVideoViewOldFullScreen.FullScreenListener) mAdapter
                        .getItem(mViewPager.getCurrentItem())).onShrik();
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // In landscape, every ACTION_MOVE is consumed here before any view sees it, so drags such
        // as pager swipes do nothing, while down and up events still get through.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            Configuration mConfiguration = this.getResources()
                    .getConfiguration();
            int ori = mConfiguration.orientation;

            if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                return true;
            }
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A back press first goes to the event page to collapse a full-screen video, then to
            // the square page to leave full screen. A true result from either one ends the
            // handling.
            if (mAdapter.getItem(mViewPager.getCurrentItem()) instanceof FragmentEventBk) {
                if (((FragmentEventBk) mAdapter.getItem(mViewPager.getCurrentItem())).collapseFullScreenVideo()) {
                    return true;
                }
            }

            // 退出
            if (mAdapter.getItem(mViewPager.getCurrentItem()) instanceof FragmentSquareBk) {
                if (((FragmentSquareBk)mAdapter.getItem(mViewPager.getCurrentItem())).exitFullScreen()){
                    return true;
                }
            }

            // Exit needs two presses within 3000 ms. A first press at t=10000 with the stored time
            // 0 gives 10000 > 3000, so it stores the time, shows a toast and consumes the key. A
            // press at t=12000 gives 2000, which is not above 3000, so the activity finishes. A
            // press at t=14000 would give 4000 and restart the wait.
            if (System.currentTimeMillis() - lastBackPressTime > 3000) {
                lastBackPressTime = System.currentTimeMillis();
                ToastUtil.showShortToast(mContext, getResources().getString(R.string.tunout_after_retry));
                return true;
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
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

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // Swipes arrive here as well as tab clicks, so selectTab keeps the highlight in step. A
        // click that changes the page also comes back here through setCurrentItem.
        selectTab(position);
        int count = mAdapter.getCount();
        // Every fragment hears the new position, not only the selected one, and each must
        // implement IndexSelectListener.
        for (int i = 0; i < count; ++i) {
            ((IndexSelectListener) mAdapter.getItem(i)).onIndexSelected(position);
        }
    }

    public final void selectTab(int index) {
        for (int i = 0; i < tabLayouts.length; ++i) {
            tabLayouts[i].setSelected(false);
        }
        // index must be 0 to 3; any other value throws ArrayIndexOutOfBoundsException after all
        // tabs have been cleared.
        tabLayouts[index].setSelected(true);
        mViewPager.setCurrentItem(index);
    }

    private class MainPagerAdapter extends FragmentPagerAdapter {
        public List<Fragment> mFragments;
        public MainActivityBk activity;

        public MainPagerAdapter(MainActivityBk activity,
                                FragmentManager fragmentManager) {
            super(fragmentManager);
            this.activity = activity;
            mFragments = new ArrayList<Fragment>();
            mFragments.add(FragmentSquareBk.getInstance(0));
            mFragments.add(FragmentEventBk.getInstance(1));
            mFragments.add(new FragmentCar());
            mFragments.add(new FragmentPerson());

        }

        /**
         * This returns the instances held in mFragments and never new ones, so repeated
         * calls and casts reach the same fragment.
         */
        @Override
        public Fragment getItem(int index) {
            return mFragments.get(index);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // When the FragmentManager already holds a fragment for this position, as after a
            // state restore, super returns that fragment without calling getItem. Storing it keeps
            // mFragments pointing at the attached fragment rather than the one built in the
            // constructor.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mFragments.set(position, fragment);
            return fragment;
        }

    }

    public void hideBottomMenu() {
        bottomMenu.setVisibility(View.GONE);
    }

    public void showBottomMenu() {
        bottomMenu.setVisibility(View.VISIBLE);
    }

    @Subscribe
    public void onMessageEvent(BusEvent event) {
        // event.message must not be null. A find-car push needs a PhotoInfo in obj, which goes to
        // the dialog's listener. A refresh runs the login-dependent push and sync setup again.
        if (event.message.equals("event_message_received_findcar_push")) {
            PhotoInfo photoInfo = (PhotoInfo) event.obj;
            new MGWarmDialog(MainActivityBk.this).setTitle("寻车拍照")
                    .setContent(getResources().getString(R.string.received_findcar_push))
                    .setListener(new JPushWarmDialogListener(this, photoInfo))
                    .setConfirmText(getResources().getString(R.string.look))
                    .show();
        } else if (event.message.equals("event_message_refresh_main_pagers")) {
            setupPushAndUser();
            initMessageCenter();
        }
    }

}
