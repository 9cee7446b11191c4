/*
 * Runs the main screen of the car tools app: a four-page ViewPager driven by four tab layouts, a
 * full-screen popup grid of vehicle actions opened from the middle button, a side drawer with a
 * paged vehicle list loaded from the server, JPush registration, and EventBus push messages that
 * raise dialogs. onCreate runs initView first (views, pager, first tab, launch intent), then
 * initPopData (presenters and popup items), then the first vehicle page load. currentPage and
 * totalPages are shared by pull-to-refresh, load-more, drawer opening and showCarList. Presenter
 * answers arrive through the TripView, SendOrderView and DeviceInfoView callbacks, which mostly
 * dismiss the progress dialog. The static accessors return fields of a given instance.
 */
package com.prilalio.cartools.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.adapter.CarListAdapter;
import com.prilalio.cartools.adapter.MiddleTabPopAdapter;
import com.prilalio.cartools.bean.DeviceInfo;
import com.prilalio.cartools.bean.PhotoInfo;
import com.prilalio.cartools.bean.TabPopBean;
import com.prilalio.cartools.bean.VehicleBean;
import com.prilalio.cartools.fragment.FragmentSquareMain;
import com.prilalio.cartools.homepage.NewHomeFragment;
import com.prilalio.cartools.personpage.PersonFragment;
import com.prilalio.cartools.servicepage.ServicePageFragment;
import com.prilalio.cartools.widget.DialogFindCarOrderSendSuccess;
import com.prilalio.cartools.widget.MGWarmDialog;
import com.prilalio.cartools.zbar.ZbarScanActivity;
import com.prilalio.kkcar.R;

import app.ui.callbacks.MainVersionCheckListener;
import app.ui.callbacks.MainDismissRunnable;
import app.ui.callbacks.MainDismissRunnable2;
import app.ui.callbacks.MainScanDialogListener;
import app.ui.callbacks.MainTabDialogListener;
import app.ui.callbacks.MainPhotoDialogListener2;
import app.ui.callbacks.MainTabDialogListener2;
import app.ui.callbacks.MainVehicleCallback;
import app.ui.callbacks.MainPopItemClickListener;
import app.presenter.DeviceInfoPresenterImpl;
import app.presenter.TripPresenter;
import app.presenter.TripPresenterImpl;
import app.presenter.OrderPresenter;
import app.presenter.SendOrderPresenterImpl;
import app.presenter.DeviceInfoPresenter;
import app.view.TripView;
import app.view.SendOrderView;
import app.view.DeviceInfoView;
import app.fragment.tasks.IndexSelectListener;
import app.util.ToastUtil;
import app.util.PushAliasUtil;
import app.util.PreferenceUtil2;
import app.util.DividerDecoration;
import app.util.ShareManager;
import app.util.FeatureFlags;
import app.event.BusEvent;
import app.download.task.PhotoSyncManager;
import app.net.ServerApi;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class MainActivity3 extends BaseActivity implements ViewPager.OnPageChangeListener, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener
        , BaseQuickAdapter.OnItemClickListener, TripView, SendOrderView, DeviceInfoView {

    /**
     * Number of rows asked for in every loadCarList request.
     */
    public static final int PAGESIZE = 10;
    public ViewPager mViewPager;
    public RotateAnimation animation;
    public MiddleTabPopAdapter adapter;
    public RecyclerView popRecyclerView;
    public ImageView popCloseImage;
    public PopupWindow middlePopWindow;//中间tab弹出框
    public View middlePopView;
    public List<TabPopBean> data;
    /**
     * Array index, view tag and pager position are the same number, 0 to 3: home, service, square,
     * me.
     */
    public RelativeLayout[] tabLayouts;
    public MainPagerAdapter mAdapter;
    public ImageView middleTabImage;
    /**
     * Starts at 0, so the first back press is always more than 3000 ms after it and only shows the
     * toast.
     */
    public long lastBackPressTime;//最后一次按下后退键的时间

    /**
     * Next page to request. showCarList increments it after each accepted page; onRefresh and
     * toggleDrawer reset it to 1.
     */
    public int currentPage = 1;//当前页
    /**
     * Stays -1 until the first page arrives, so onLoadMoreRequested ends loading (1 > -1) if asked
     * before then.
     */
    public int totalPages = -1;//总页数

    public DeviceInfoPresenter devicePresenter;
    public TripPresenter statusPresenter;
    public OrderPresenter locationPresenter;
    public DialogFindCarOrderSendSuccess findCarSuccessDialog;

    public DrawerLayout drawerLayout; // 侧边栏
    public RecyclerView carListView;
    public CarListAdapter carListAdapter;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set only by onReqSuccess; isclickable reports false while it is null.
     */
    public DeviceInfo deviceInfo; // 设备状态信息
    /**
     * True only when the last device answer had a carstatus equal to the device_status_inline
     * string.
     */
    public boolean isDeviceInline = false; // 是否在线

    // 侧边栏添加车辆按钮
    public Button addCarButton;

    /**
     * Static accessors that read fields of the given activity; they never create or change
     * anything.
     */
    public static PopupWindow getMiddlePopWindow(MainActivity3 activity) {
        return activity.middlePopWindow;
    }

    public static SwipeRefreshLayout getSwipeRefreshLayout(MainActivity3 activity) {
        return activity.swipeRefreshLayout;
    }

    public static MainPagerAdapter getPagerAdapter(MainActivity3 activity) {
        return activity.mAdapter;
    }

    public static CarListAdapter getCarListAdapter(MainActivity3 activity) {
        return activity.carListAdapter;
    }

    public static RotateAnimation getRotateAnimation(MainActivity3 activity) {
        return activity.animation;
    }

    public static ImageView getPopCloseImage(MainActivity3 activity) {
        return activity.popCloseImage;
    }

    public static boolean isDeviceInline(MainActivity3 activity) {
        return activity.isDeviceInline;
    }

    public static TripPresenter getStatusPresenter(MainActivity3 activity) {
        return activity.statusPresenter;
    }

    public static OrderPresenter getLocationPresenter(MainActivity3 activity) {
        return activity.locationPresenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main3);
        // initView must run first, because initPopData attaches its adapter to popRecyclerView,
        // which is created there. An exit launch finishes in initView with no views, so it stops here.
        initView();
        if (isFinishing()) return;
        initPopData();
        if (GlobalUserInfo.isLoggedIn()) loadCarList(currentPage, PAGESIZE);// 车辆列表需要登录; 回调在出错时会清除当前用户的车辆
        initJPush();
        initMediaCache();

        checkVersion();
        // Paired with the unregister in onDestroy; onMessageEvent receives the posted BusEvents
        // while registered.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (GlobalUserInfo.isLoggedIn()){
            // The sync manager is created in initMediaCache only for a logged-in user, so it is
            // cleared only under the same condition.
            PhotoSyncManager.getInstance(mContext).clear();
        }
        EventBus.getDefault().unregister(this);
    }

    public final void initPopData() {
        // devicePresenter must exist before isclickable or the middle button run, because both
        // call load on it.
        devicePresenter = new DeviceInfoPresenterImpl(this);

        //判断终端是否在线，用于一键寻车功能
        if (GlobalUserInfo.hasUserAndBoundCar()) {
            // The answer comes back through onReqSuccess, which sets deviceInfo and the online
            // flag.
            devicePresenter.load();
        }

        statusPresenter = new TripPresenterImpl(this);
        locationPresenter = new SendOrderPresenterImpl(this);
        findCarSuccessDialog = new DialogFindCarOrderSendSuccess(this);

        if (FeatureFlags.isSupported()) {
            // Wrapping in ArrayList makes the list resizable; a bare Arrays.asList list throws on
            // the add and remove at index 2 done later. Both variants have at least three items,
            // which those index-2 checks need.
            data = new ArrayList<>(Arrays.asList(
                    new TabPopBean(R.drawable.more_icon_findcar, "一键寻车"),
                    new TabPopBean(R.drawable.more_icon_sendlocation, "位置共享"),
                    new TabPopBean(R.drawable.more_icon_tripshare, "行程共享"),
                    new TabPopBean(R.drawable.more_icon_takepeople, "发起接人")));
        } else {
            data = new ArrayList<>(Arrays.asList(
                    new TabPopBean(R.drawable.more_icon_photo, "抓拍图片"),
                    new TabPopBean(R.drawable.more_icon_video, "抓拍视频"),
                    new TabPopBean(R.drawable.more_icon_findcar, "一键寻车"),
                    new TabPopBean(R.drawable.more_icon_sendlocation, "位置共享"),
                    new TabPopBean(R.drawable.more_icon_tripshare, "行程共享"),
                    new TabPopBean(R.drawable.more_icon_takepeople, "发起接人"),
                    new TabPopBean(R.drawable.more_icon_expect, "敬请期待")));
        }
        adapter = new MiddleTabPopAdapter(R.layout.item_tabpop, data);
        adapter.setOnItemClickListener(popItemClickListener);
        popRecyclerView.setAdapter(adapter);

        // Rotates the close icon 45 degrees about its centre in 100 ms, the same delay the close
        // handlers wait before dismissing the popup.
        animation = new RotateAnimation(0, 45, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(100);
    }

    /**
     * Field initialisers run before onCreate, so the listener already exists when initPopData
     * attaches it.
     */
    public BaseQuickAdapter.OnItemClickListener popItemClickListener = new MainPopItemClickListener(this);

    /**
     * 初始化极光推送，设置别名与标签
     */
    public final void initJPush() {
        if (GlobalUserInfo.isLoggedIn()) {
            setJPushAliasAndTags();
            GlobalUserInfo.initJpushRegistration(mContext);
        }
    }

    /**
     * 设置极光推送的标签与别名
     */
    public final void setJPushAliasAndTags() {
        HashSet<String> tagSet = new HashSet<>();
        // The tag set holds one tag from getPushAlias. The alias comes separately from
        // getPushAliasForUser.
        tagSet.add(PushAliasUtil.getPushAlias(mContext));
        // The sequence number is the current time in milliseconds cast to int, so only its low 32
        // bits are kept.
        JPushInterface.setAlias(mContext, (int) System.currentTimeMillis(), PushAliasUtil.getPushAliasForUser());
        JPushInterface.setTags(mContext, (int) System.currentTimeMillis(), tagSet);
    }

    /**
     * 初始化媒体同步类
     */
    public final void initMediaCache() {
        if (GlobalUserInfo.isLoggedIn()) {
            // Called only to create the singleton; onDestroy clears it for a logged-in user.
            PhotoSyncManager.getInstance(mContext);
        }
    }

    /**
     * Replaces only the activity's data field and returns the same list.
     */
    public static List setPopData(MainActivity3 activity, List data) {
        activity.data = data;
        return data;
    }

    /**
     * Keeps the remote-view item at index 2 in step with ssvid. For example, ssvid 7 with another
     * item at index 2 inserts it there and shifts the rest right. ssvid 0 with it present removes
     * it. Any other case changes nothing, so repeated calls never add a second copy.
     */
    public void addLivingStream(int ssvid) {
        if (adapter.getData().get(2).getImageResId() != R.drawable.more_icon_real && ssvid != 0) {
            adapter.getData().add(2, new TabPopBean(R.drawable.more_icon_real, "远程实景"));
            adapter.notifyDataSetChanged();
        } else if (adapter.getData().get(2).getImageResId() == R.drawable.more_icon_real && ssvid == 0) {
            adapter.getData().remove(2);
            adapter.notifyDataSetChanged();
        }
    }

    public static boolean isInstallApk(Context context, String packagename) {

        // Flag 0 asks for no extra package details. The loop returns on the first exact
        // package-name match, else false.
        List<PackageInfo> packlist = context.getPackageManager().getInstalledPackages(0);
        // 获取所有已安装程序的包信息
        for (int i = 0; i < packlist.size(); i++) {
            PackageInfo pi = packlist.get(i);
            if (pi.packageName.equals(packagename)) {
                return true;
            }
        }
        return false;
    }

    public void checkVersion() {
        // Asks for all seven permissions at once; the result goes to a MainVersionCheckListener
        // bound to this activity.
        requestPermission(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.CAMERA", "android.permission.CALL_PHONE"}, new MainVersionCheckListener(this));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //横屏时拦截手指移动事件
        if (ev.getAction() == MotionEvent.ACTION_MOVE && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onPageSelected(int position) {
        // Each pager item is cast to IndexSelectListener, so every fragment the adapter holds must
        // implement it or a ClassCastException follows.
        selectTab(position);
        for (int i = 0; i < mAdapter.getCount(); i++) {
            ((IndexSelectListener) mAdapter.getItem(i)).onIndexSelected(position);
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    // 滑动选中Tab
    public void selectTab(int index) {
        // A guest may only reach index 2, the square page; any other index opens the login screen
        // and leaves the tab highlight unchanged.
        if (!GlobalUserInfo.isLoggedIn() && index != 2) {// 未登录跳转登录页面
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        for (int i = 0; i < tabLayouts.length; i++) {
            tabLayouts[i].setSelected(false);
        }
        tabLayouts[index].setSelected(true);
        // This fires onPageSelected, which calls selectTab again with the same index. That second
        // call asks for the page already current, so the loop ends there.
        mViewPager.setCurrentItem(index);
    }

    public final void initView() {
        // An exit launch only finishes; no views are looked up, and onCreate stops after this
        // call.
        if (getIntent().getBooleanExtra("exit", false))
            finish();
        else {
            tabLayouts = new RelativeLayout[]{(RelativeLayout) findViewById(R.id.rl_main3_tab_home),
                    (RelativeLayout) findViewById(R.id.rl_main3_tab_service), (RelativeLayout) findViewById(R.id.rl_main3_tab_square),
                    (RelativeLayout) findViewById(R.id.rl_main3_tab_me)};
            for (int i = 0; i < tabLayouts.length; i++) {
                // The tag is read back in onClick to pick the tab index.
                tabLayouts[i].setTag(i);
                tabLayouts[i].setOnClickListener(this);
            }

            mViewPager = (ViewPager) findViewById(R.id.vp_pager);
            // A limit of 4 is more than the three other pages, so every fragment stays alive when
            // pages change.
            mViewPager.setOffscreenPageLimit(4);
            mAdapter = new MainPagerAdapter(this,getSupportFragmentManager());
            mViewPager.setAdapter(mAdapter);
            mViewPager.addOnPageChangeListener(this);

            // A missing user opens the square page; otherwise the home page.
            if (GlobalUserInfo.getUserInfo() == null) {
                selectTab(2);
            } else {
                selectTab(0);
            }

            // Handles the launch intent here; later intents come through onNewIntent.
            handleIntent(getIntent());

            middleTabImage = (ImageView) findViewById(R.id.iv_middle_tab);

            // Inflated once; every PopupWindow built in onClick wraps this same view, so its
            // listeners are set only here.
            middlePopView = getLayoutInflater().inflate(R.layout.pop_middle_window, null);
            middlePopView.findViewById(R.id.view).setOnClickListener(this);
            popRecyclerView = (RecyclerView) (middlePopView.findViewById(R.id.pop_recyclerview));
            // Four columns: the 7-item list fills two rows, and the 4-item list fills one.
            popRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
            popCloseImage = (ImageView) (middlePopView.findViewById(R.id.iv_tab_close));
            popCloseImage.setOnClickListener(this);

            swipeRefreshLayout = findViewById(R.id.swiprefresh);
            swipeRefreshLayout.setOnRefreshListener(this);
            swipeRefreshLayout.setColorSchemeResources(R.color.custionactionbar_bg);

            // 侧边栏车辆列表
            drawerLayout = findViewById(R.id.drawer);
            carListView = findViewById(R.id.rv_carlist);
            carListView.setLayoutManager(new LinearLayoutManager(mContext));
            carListView.addItemDecoration(new DividerDecoration(mContext, 0, R.drawable.recycler_view_divider));

            // 侧边栏添加车辆按钮
            addCarButton = (Button) findViewById(R.id.bt_addcar);
            addCarButton.setOnClickListener(this);

            // 中间的[+]号按钮
            middleTabImage.setOnClickListener(this);
        }
    }

    /**
     * Holds the four page fragments, built once up front. getItem serves them from mFragments,
     * which instantiateItem keeps pointed at the instances actually shown.
     */
    public class MainPagerAdapter extends FragmentPagerAdapter {
        public List<Fragment> mFragments;
        public MainActivity3 hostActivity;

        public MainPagerAdapter(MainActivity3 hostAcitivty, FragmentManager fm) {
            super(fm);
            this.hostActivity = hostAcitivty;
            mFragments = new ArrayList();

            mFragments.add(new NewHomeFragment()); // 首页
            mFragments.add(new ServicePageFragment()); // 服务页
            mFragments.add(FragmentSquareMain.getInstance(3)); // 广场
            mFragments.add(new PersonFragment()); // 个人中心页
        }

        @Override
        public Fragment getItem(int i) {
            return mFragments.get(i);
        }

        @Override
        public int getCount() {
            // Fixed at 4, matching the four fragments added in the constructor.
            return 4;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The fragment manager may hand back a restored instance; keep the list pointing at it.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mFragments.set(position, fragment);
            return fragment;
        }
    }

    /**
     * 是否已经选中车辆
     */
    public boolean isclickable() {
        // Returns true only for a logged-in user with a bound car whose deviceInfo is already set.
        // When deviceInfo is missing, this starts a load, and the call reports false unless
        // onReqSuccess has set deviceInfo by the time load returns.
        boolean hasBindCar = GlobalUserInfo.ensureLoggedInAndCarBound(this);
        if (hasBindCar) {
            if (deviceInfo == null) {
                devicePresenter.load();
            }
            if (deviceInfo != null) {
                return true;
            }
        }
        return false;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////车辆信息展示TAB中弹出框
    //////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_tab_close:
                //关闭弹出框
                if (middlePopWindow.isShowing()) {
                    // Both close paths spin the icon first and dismiss 100 ms later, after the 100
                    // ms rotation has finished; they differ only in the runnable they post.
                    popCloseImage.startAnimation(animation);
                    popCloseImage.postDelayed(new MainDismissRunnable(this), 100);
                }
                break;
            case R.id.view:
                //关闭弹出框
                if (middlePopWindow.isShowing()) {
                    popCloseImage.startAnimation(animation);
                    popCloseImage.postDelayed(new MainDismissRunnable2(this), 100);
                }
                break;
            case R.id.bt_addcar:
                // 二维码扫描
                startActivity(new Intent(mContext, ZbarScanActivity.class));
                break;
            case R.id.iv_middle_tab:
                //打开弹出框
                middlePopWindow = new PopupWindow(middlePopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                if (!middlePopWindow.isShowing()) {
                    popRecyclerView.startLayoutAnimation();
                    middlePopWindow.setAnimationStyle(R.style.popwin_anim_style);
                    middlePopWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);

                    //判断终端是否在线，用于一键寻车功能
                    if (GlobalUserInfo.hasUserAndBoundCar()) {
                        // Refreshes the online state on each opening, so the find-car item sees
                        // current status.
                        devicePresenter.load();
                    }
                }
                break;
            case R.id.rl_main3_tab_home:
            case R.id.rl_main3_tab_service:
            case R.id.rl_main3_tab_square:
            case R.id.rl_main3_tab_me:
                // The tag is the tab index stored in initView.
                selectTab((int) v.getTag());
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
        // The stored flag is true only between onResume and onPause.
        PreferenceUtil2.commitBoolean("peference_mainactivity_iscurrent", true);// 记录当前Activity
    }

    @Override
    public void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
        PreferenceUtil2.commitBoolean("peference_mainactivity_iscurrent", false);// 记录当前Activity
    }

    @Override
    public void onNewIntent(Intent intent) {
        handleIntent(intent);
    }

    public final void handleIntent(Intent myIntent) {
        // Only intents with refresh=true are acted on. For example, refresh=true, page=1,
        // eventtype=3 moves the pager to page 1 and posts an eventlist refresh carrying 3. Moving
        // the pager goes through onPageSelected, so selectTab's login check applies.
        boolean isFromAlert = myIntent.getBooleanExtra("refresh", false);
        if (isFromAlert) {
            mViewPager.setCurrentItem(myIntent.getIntExtra("page", 0));
            int messagetype = myIntent.getIntExtra("eventtype", 0);
            if (messagetype != 0) {
                EventBus.getDefault().post(new BusEvent("event_message_refresh_eventlist", messagetype));
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Two presses within 3000 ms exit. A press at t shows the toast; a press at t+2000
            // finishes and falls through to super; a press at t+4000 shows the toast again and
            // restarts the window.
            if ((System.currentTimeMillis() - lastBackPressTime) > 3000) {// 超过3秒
                lastBackPressTime = System.currentTimeMillis();
                ToastUtil.showShortToast(mContext, getResources().getString(R.string.tunout_after_retry));
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    // 处理EventBus消息
    @Subscribe
    public void onMessageEvent(BusEvent event) {
        // Each push branch first asks listeners to refresh user info, then shows a dialog whose
        // confirm button reads "look".
        if (event.message.equals("event_message_received_findcar_push")) {//摇一摇，有人寻车
            EventBus.getDefault().post(new BusEvent("event_message_refresh_userinfo"));
            PhotoInfo photoInfo = (PhotoInfo) event.obj;
            new MGWarmDialog(this)
                    .setTitle("寻车拍照")
                    .setContent(getResources().getString(R.string.received_findcar_push)).setListener(new MainTabDialogListener(this))
                    .setConfirmText(getResources().getString(R.string.look))
                    .show();
            // Closes any open find-car-sent dialog once the find-car push has arrived.
            findCarSuccessDialog.dismiss();
        } else if(event.message.equals("event_message_received_shake_alarm_push")) {//摇一摇报警
            EventBus.getDefault().post(new BusEvent("event_message_refresh_userinfo"));
            PhotoInfo photoInfo = (PhotoInfo) event.obj;
            new MGWarmDialog(this)
                    .setTitle(getResources().getString(R.string.shake_alarm))
                    .setContent(getResources().getString(R.string.received_shake_alarm_push)).setListener(new MainPhotoDialogListener2(this, photoInfo))
                    .setConfirmText(getResources().getString(R.string.look))
                    .show();
        } else if (event.message.equals("event_message_refresh_main_pagers")) {
            // Redoes push and media setup for the current user, then sends a guest to the square
            // page.
            initJPush();
            initMediaCache();
            if (GlobalUserInfo.getUserInfo() == null) {
                selectTab(2);
            }
        } else if (event.message.equals("event_message_received_zhuapai_video_push")) {
            EventBus.getDefault().post(new BusEvent("event_message_refresh_userinfo"));
            new MGWarmDialog(this)
                    .setTitle(getResources().getString(R.string.record_video_title))
                    .setContent(getResources().getString(R.string.record_video_content)).setListener(new MainTabDialogListener2(this))
                    .setConfirmText(getResources().getString(R.string.look))
                    .show();
        }
    }

    // 下拉刷新回调
    @Override
    public void onRefresh() {
        // Restarts paging from page 1; showCarList then replaces the adapter instead of appending.
        currentPage = 1;
        totalPages = -1;
        loadCarList(currentPage, PAGESIZE);
    }

    // 加载更多回调
    @Override
    public void onLoadMoreRequested() {
        // For example, with totalPages 3, after page 3 has loaded currentPage is 4, and 4 > 3 ends
        // loading.
        if (currentPage > totalPages) {
            carListAdapter.loadMoreEnd();
        } else {
            loadCarList(currentPage, PAGESIZE);
        }
    }

    // 加载车辆列表
    public final void loadCarList(int page, int pageSize) {
        // Answers arrive through MainVehicleCallback; refreshCarList hands a page to showCarList.
        ServerApi.loadVehicleList(page, pageSize, new MainVehicleCallback(this));
    }

    // 车辆列表子项点击事件(切换设备)
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        VehicleBean.ResultBean item = (VehicleBean.ResultBean) adapter.getData().get(position);

        // 保存车辆ID
        GlobalUserInfo.getUserInfo().setDeviceStr(item.getObjectID(), String.valueOf(item.getSsvid()), item.getDeviceSIM());

        // 刷新界面
        carListAdapter.setNewData(carListAdapter.getData());
        // The casts need positions 0 and 1 to hold NewHomeFragment and ServicePageFragment, as the
        // pager adapter builds them.
        if (mAdapter.getItem(0) != null) {
            ((NewHomeFragment) (mAdapter.getItem(0))).onRefresh();//刷新首页信息
        }

        if (mAdapter.getItem(1) != null) {
            ((ServicePageFragment) (mAdapter.getItem(1))).onRefresh();
        }

        EventBus.getDefault().post(new BusEvent("event_message_refresh_userinfo"));

        // Same index-2 toggle as addLivingStream; in addition, inserting stores the ssvid in
        // brackets, so ssvid 12 becomes "[12]".
        if (item.getSsvid() == 0) {//不支持摄像头
            if (this.adapter.getData().get(2).getImageResId() == R.drawable.more_icon_real) {//判断第三个item是否是远程实景
                this.adapter.getData().remove(2);
                this.adapter.notifyDataSetChanged();
            }
        } else {//支持摄像头
            if (this.adapter.getData().get(2).getImageResId() != R.drawable.more_icon_real) {
                this.adapter.getData().add(2, new TabPopBean(R.drawable.more_icon_real, "远程实景"));
                this.adapter.notifyDataSetChanged();
                GlobalUserInfo.getUserInfo().setSsvid("[" + String.valueOf(item.getSsvid()) + "]");
            }
        }

        // Closes the drawer when it is open.
        toggleDrawer();
    }

    // 切换
    public void toggleDrawer() {
        // Opening always reloads from page 1 with the spinner shown; showCarList hides the spinner
        // when the page arrives. Closing loads nothing.
        if (!drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.openDrawer(Gravity.START);
            currentPage = 1;
            totalPages = -1;
            loadCarList(currentPage, PAGESIZE);
            swipeRefreshLayout.setRefreshing(true);
        } else {
            drawerLayout.closeDrawer(Gravity.START);
        }
    }

    public static void refreshCarList(MainActivity3 activity, VehicleBean vehicleBean) {
        activity.showCarList(vehicleBean);
    }

    /**
     * A null vehicleBean, or one for another page than currentPage (a late answer from before a
     * reload, or a second answer for the same page), changes nothing: the adapter, the refresh
     * spinner and the page counters stay as they are.
     */
    public final void showCarList(VehicleBean vehicleBean) {
        if (vehicleBean != null && vehicleBean.getPageinfo().getP() == currentPage) {
            // Page 1 builds a fresh adapter, dropping earlier rows; later pages append. For
            // example, with currentPage 1 and an answer for p=1 with PCount 3, a new adapter is
            // built, totalPages becomes 3 and currentPage 2. The next answer for p=2 appends, and
            // currentPage becomes 3.
            if (carListAdapter == null || currentPage == 1) { // 如果是第一页
                carListAdapter = new CarListAdapter(R.layout.item_carlist, vehicleBean.getResult(), this);
                carListView.setAdapter(carListAdapter);
                carListAdapter.setOnItemClickListener(this);
                carListAdapter.setOnLoadMoreListener(this, carListView);
            } else {
                carListAdapter.addData(vehicleBean.getResult());
                // Tells the adapter this page is done, so it can ask for the next one through
                // onLoadMoreRequested.
                carListAdapter.loadMoreComplete();
            }

            // 关闭SwipLayout下拉刷新
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }

            // The page count is taken from every accepted page, so a change on the server shows up
            // on the next page.
            totalPages = vehicleBean.getPageinfo().getPCount();
            currentPage++;
        }
    }

    ////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////业务逻辑流程
    //////////////////////////////////////////////////////////////////////////////


    @Override
    public void onReqSuccess(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
        // A null answer or any carstatus other than the online string leaves the device marked
        // offline.
        if (deviceInfo == null) {
            isDeviceInline = false;
        } else if (getResources().getString(R.string.device_status_inline).equals(deviceInfo.getCarstatus())) {
            isDeviceInline = true;
        } else {
            isDeviceInline = false;
        }
    }

    @Override
    public void onReqFailed(String msg) {
        // A failed request only dismisses the progress dialog; nothing is retried.
        mProgressDialog.dismiss();
    }

    @Override
    public void onTripShare(String msg) {
        mProgressDialog.dismiss();
        // Shares the returned text with the trip-share title and description strings.
        ShareManager.getInstance(mContext).share(
                msg,
                getResources().getString(R.string.trip_share_title),
                getResources().getString(R.string.trip_share_des),
                0
        );
    }

    @Override
    public void onAddressLocation(String msg) {
        mProgressDialog.dismiss();
        ToastUtil.showShortToast(mContext, msg);
    }

    @Override
    public void onFindCar() {
        mProgressDialog.dismiss();
        findCarSuccessDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // ShareManager sees every result before the base class handles it.
        ShareManager.getInstance(mContext).onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSendOrderSuccess(String msg) {
        mProgressDialog.dismiss();
        findCarSuccessDialog.show();
    }

    @Override
    public void onSendOrderFailed(String msg) {
        ToastUtil.showShortToast(mContext, msg);
        mProgressDialog.dismiss();
    }

    public void showBindDeviceWarmDialog() {
        // Prompts the user to bind a device, with "bind now" and "later" buttons; a
        // MainScanDialogListener bound to this activity handles the choice.
        new MGWarmDialog(this)
                .setConfirmText(getResources().getString(R.string.bind_device_now))
                .setCancelText(getResources().getString(R.string.bind_device_later))
                .setContent(getResources().getString(R.string.bind_device_content))
                .setListener(new MainScanDialogListener(this))
                .show();
    }
}
