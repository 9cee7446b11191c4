/*
 * Provides a page skeleton that every subclass fills in: onCreate registers the page on the
 * default EventBus, applies window flags, sets a shared base layout and inflates the subclass
 * layout from bindLayout into its ViewStub. The subclass hooks initParams, initView, setListener
 * and doBusiness then run in that order. Title bar parts come from further ViewStubs: initTitleBar
 * inflates the bar, then fills the left, center and right slots, sizes a spacer to the status bar
 * height and darkens the status icons. Clicks on the page pass through a throttle and go to
 * barLeftClick, barRightClick or viewClick. Flags such as statusBarEnabled, allowFullScreen,
 * screenRotate and screenOrientation are read during onCreate, so they must be set before that
 * point.
 */
package com.prilalio.cartools.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilalio.kkcar.R;

import app.ui.callbacks.BasesBackClickListener;
import app.ui.callbacks.BasesCloseClickListener;
import app.ui.util.ContentHeightFixer;
import app.ui.util.PageCallbacks;
import app.ui.util.PageView;
import app.ui.util.ProgressDialogs;
import app.ui.util.Throttle;
import app.ui.util.ToastUtils;
import app.event.BusEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 基础页面
 */
public abstract class BasesActivity extends AppCompatActivity implements View.OnClickListener, PageView, PageCallbacks {

    public final String TAG = this.getClass().getSimpleName();
    /**
     * The activity itself, not the application context; the title bar and dialog helpers use it.
     */
    public Activity mContext = this;
    public boolean statusBarEnabled = true;//显示状态栏
    public boolean allowFullScreen = false;//允许全屏
    public boolean screenRotate = false;//屏幕旋转
    public int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    /**
     * Both are looked up in onCreate from the base layout; statusBarSpace is resized by
     * showStatusBarSpace to the platform status bar height.
     */
    public View titleBarContainer, statusBarSpace;
    public View titleBar;
    public TextView tvBarTitle, tvBarLeft, tvBarRight;
    public ImageView ivBarTitle, ivBarLeft, ivBarRight;

    @Subscribe
    public void onMessageEvent(BusEvent event) {
    }

    public void toggleShowEmpty(int emptyState) {
    }

    /**
     * 设置标题栏
     */
    public final void setTitleBarCenter(String title, @DrawableRes int res) {
        // The stub exists only until it is inflated, so on later calls the lookup returns null and
        // only the view lookups and updates below run again.
        ViewStub vsCenterNav = (ViewStub) findViewById(R.id.fl_nav_center_stub);
        if (vsCenterNav != null) {
            vsCenterNav.setLayoutResource(getTitleBarCenterLayoutId());
            vsCenterNav.inflate();
        }
        // The views are wired only when the default center layout is in use; a subclass returning
        // another layout id does its own setup.
        if (getTitleBarCenterLayoutId() == R.layout.layout_title_bar_center) {
            tvBarTitle = (TextView) findViewById(R.id.tv_bar_title);
            ivBarTitle = (ImageView) findViewById(R.id.iv_bar_title);
            if (title != null) {
                tvBarTitle.setText(title);
            }
            if (res != 0) {
                ivBarTitle.setImageResource(res);
            }
            // A zero resource hides the icon, so passing 0 after an earlier icon removes it.
            ivBarTitle.setVisibility(res != 0 ? View.VISIBLE : View.GONE);
            findViewById(R.id.cl_title_bar_center).setOnClickListener(this);
            tvBarTitle.setOnClickListener(this);
            ivBarTitle.setOnClickListener(this);
        }

    }

    /**
     * Works like setTitleBarCenter for the right slot; clicks on it reach barRightClick through
     * onClick.
     */
    public final void setTitleBarRight(String title, int res) {
        ViewStub vsRightNav = (ViewStub) findViewById(R.id.fl_nav_right_stub);
        if (vsRightNav != null) {
            vsRightNav.setLayoutResource(getTitleBarRightLayoutId());
            vsRightNav.inflate();
        }
        if (getTitleBarRightLayoutId() == R.layout.layout_title_bar_right) {
            tvBarRight = (TextView) findViewById(R.id.tv_title_bar_right);
            ivBarRight = (ImageView) findViewById(R.id.iv_title_bar_right);
            if (title != null) {
                tvBarRight.setText(title);
            }
            if (res != 0) {
                ivBarRight.setImageResource(res);
            }
            ivBarRight.setVisibility(res != 0 ? View.VISIBLE : View.GONE);
            findViewById(R.id.cl_title_bar_right).setOnClickListener(this);
            tvBarRight.setOnClickListener(this);
            ivBarRight.setOnClickListener(this);
        }
    }

    /**
     * Works like setTitleBarCenter for the left slot; clicks on it reach barLeftClick unless a
     * caller sets another listener.
     */
    public final void setTitleBarLeft(String title, int res) {
        ViewStub vsLeftNav = (ViewStub) findViewById(R.id.fl_nav_left_stub);
        if (vsLeftNav != null) {
            vsLeftNav.setLayoutResource(getTitleBarLeftLayoutId());
            vsLeftNav.inflate();
        }
        if (getTitleBarLeftLayoutId() == R.layout.layout_title_bar_left) {
            tvBarLeft = (TextView) findViewById(R.id.tv_title_bar_left);
            ivBarLeft = (ImageView) findViewById(R.id.iv_title_bar_left);
            if (title != null) {
                tvBarLeft.setText(title);
            }
            if (res != 0) {
                ivBarLeft.setImageResource(res);
            }
            ivBarLeft.setVisibility(res != 0 ? View.VISIBLE : View.GONE);
            findViewById(R.id.cl_title_bar_left).setOnClickListener(this);
            tvBarLeft.setOnClickListener(this);
            ivBarLeft.setOnClickListener(this);
        }
    }

    public @LayoutRes
    int getTitleBarLeftLayoutId() {
        return R.layout.layout_title_bar_left;
    }

    public @LayoutRes
    int getTitleBarRightLayoutId() {
        return R.layout.layout_title_bar_right;
    }

    public @LayoutRes
    int getTitleBarCenterLayoutId() {
        return R.layout.layout_title_bar_center;
    }

    /**
     * 获取导航栏区域高度
     */
    public int getNaviBarHight() {
        // Heights are 0 until the views have been laid out; without a title bar only the status
        // spacer counts.
        if (titleBar == null) {
            return statusBarSpace.getHeight();
        }
        return titleBar.getHeight() + statusBarSpace.getHeight();
    }

    public boolean getStatusBar() {
        return this.statusBarEnabled;
    }

    /**
     * 显示标题栏
     */
    public void initTitleBar(String titleText) {
        // Replaces the onClick listener that setTitleBarLeft put on the left icon with a close
        // listener; the two-argument form uses a back listener instead.
        initTitleBar(null, R.drawable.ic_nav_back, titleText, 0, null, 0);
        if (ivBarLeft != null) {
            ivBarLeft.setOnClickListener(new BasesCloseClickListener(this));
        }
    }

    /**
     * 初始化标题栏
     *
     * @param titleText 标题内容
     * @param rightText 右侧内容
     */
    public void initTitleBar(String titleText, String rightText) {
        initTitleBar(null, R.drawable.ic_nav_back, titleText, 0, rightText, 0);
        if (ivBarLeft != null) {
            ivBarLeft.setOnClickListener(new BasesBackClickListener(this));
        }
    }

    /**
     * 设置颜色状态栏
     */
    public void setDarkStatusIcon(boolean bDark) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from Android 6.0 and makes the status bar icons
        // dark; on older versions nothing changes.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) { //android6.0以后可以对状态栏文字颜色和图标进行修改
            View decorView = getWindow().getDecorView();
            if (decorView != null) {
                int vis = decorView.getSystemUiVisibility();
                if (bDark) {
                    // Only this one bit is set or cleared, so the other system UI flags already on
                    // the decor view are kept.
                    vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decorView.setSystemUiVisibility(vis);
            }
        }
    }

    /**
     * Intended to run once per page: the title bar stub is gone after it is inflated, and this
     * lookup's result is inflated without a null check.
     */
    public void initTitleBar(String leftText, int leftImage, String centerText, int centerImage, String rightText, int rightImage) {
        //底层任务布局
        ViewStub vsNav = (ViewStub) findViewById(R.id.title_bar_stub);
        vsNav.inflate();
        titleBar = findViewById(R.id.title_bar);

        setTitleBarCenter(centerText, centerImage);
        // The spacer is shown because setTransparentStatusBar lets content draw under the status
        // bar, and the dark icons suit the bar background colour.
        setTitleBarLeft(leftText, leftImage);
        setTitleBarRight(rightText, rightImage);
        showStatusBarSpace(R.color.BarBackground);
        setDarkStatusIcon(true);
    }

    public void setShowNaviBar(boolean visible) {
        if (titleBarContainer != null) {
            titleBarContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    //显示或隐藏状态栏
    public void showStatusBarSpace(@ColorRes int color) {
        // Reads the platform's status_bar_height dimension; if that resource is not found the
        // height stays 0 and the spacer collapses.
        int id = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = 0;
        if (id > 0) {
            statusBarHeight = mContext.getResources().getDimensionPixelSize(id);
        }
        // The cast requires statusBarSpace to sit directly inside a LinearLayout in the base
        // layout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) statusBarSpace.getLayoutParams();
        params.height = statusBarHeight;
        statusBarSpace.setLayoutParams(params);
        // Passing 0 keeps the current background and only changes the height.
        if (color != 0) {
            statusBarSpace.setBackgroundColor(getResources().getColor(color));
        }
    }

    /**
     * 关闭加载框
     */
    public void dismissLoadDialog() {
        ProgressDialogs.dismiss();
    }

    /**
     * 显示加载框
     */
    public void showLoadDialog(String text) {
        // Uses the support fragment manager, so call it only while the activity can still commit
        // fragments.
        ProgressDialogs.showProgress(mContext, getSupportFragmentManager(), text);
    }

    /**
     * 展示内容
     *
     * @param toast 信息
     */
    public void showToast(String toast) {
        ToastUtils.showToast(this, toast);
    }

    /**
     * Activity跳转
     *
     * @param packageContext activiti
     */
    public void startActivity(Class<?> packageContext) {
        Intent intent = new Intent(this, packageContext);
        startActivity(intent);
    }

    /**
     * Activity 跳转
     *
     * @param packageContext activiti
     * @param bundle         数据
     */
    public void startActivity(Class<?> packageContext, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(this, packageContext);
        // A null bundle starts the activity with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * Activity跳转
     *
     * @param packageContext activiti
     * @param bundle         数据
     */
    public void startActivityForResult(Class<?> packageContext, Bundle bundle, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(this, packageContext);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * create
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registering comes before super.onCreate, so events posted while the page is being built
        // can already reach it.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        if (allowFullScreen) {
            // A window feature must be requested before any content is set, so this runs ahead of
            // setContentView.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        if (statusBarEnabled) {
            setTransparentStatusBar();
        }
        //底层布局
        setContentView(R.layout.layout_base_page);
        //统一标题栏
        titleBarContainer = findViewById(R.id.title_bar_container);
        //状态栏
        statusBarSpace = (View) findViewById(R.id.statusBarSpace);
        //业务布局
        ViewStub vsContent = (ViewStub) findViewById(R.id.layout_content);
        // The subclass layout is inflated in place of the layout_content stub inside the shared
        // base page.
        vsContent.setLayoutResource(bindLayout());
        vsContent.inflate();
        //传参数
        initParams(getIntent().getExtras());
        // When rotation is not allowed the page is fixed to screenOrientation, portrait unless
        // changed beforehand.
        if (screenRotate == false) {//屏幕旋转
            setRequestedOrientation(screenOrientation);
        }
        //软键盘弹出时平移页面
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        //判断虚拟键占用区域
        if (ContentHeightFixer.hasNavigationBar(this)) {
            View view = findViewById(android.R.id.content);
            ContentHeightFixer.fixContentHeight(view);
        }
        //初始化布局View
        initView(findViewById(R.id.ll_rootview), savedInstanceState);
        //设置View点击事件
        setListener();
        //普通View业务
        doBusiness(this);
    }


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Dismisses any loading dialog still showing so that it does not outlive the page.
        ProgressDialogs.dismiss(); //关闭隐藏
        super.onDestroy();
    }

    /**
     * Takes effect only when called before BasesActivity.onCreate reads the flag; setScreenRoate
     * and setScreenOrientation have the same rule.
     */
    public void setmAllowFullScreen(boolean allowFullScreen) {
        this.allowFullScreen = allowFullScreen;
    }

    public void setScreenRoate(boolean screenRotate) {
        this.screenRotate = screenRotate;
    }

    public void setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    /**
     * 绑定视图
     *
     * @return
     */
    public abstract int bindLayout();


    /**
     * 传接受参数
     *
     * @param extras
     */
    public abstract void initParams(Bundle extras);

    /**
     * 初始化View控件
     *
     * @param savedInstanceState
     */
    public abstract void initView(View mContext, Bundle savedInstanceState);

    /**
     * 接受事件
     *
     */
    public abstract void setListener();

    /**
     * 逻辑业务
     *
     * @param mContext
     */
    public abstract void doBusiness(Context mContext);

    /**
     * 视图点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // A click that the throttle reports as too fast is dropped before any handler sees it.
        if (Throttle.isThrottled(507)) { // 快速点击，屏蔽之
            return;
        }
        // The left and right title bar texts and icons go to their own hooks, and every other
        // view, the center title included, goes to viewClick.
        if (v.getId() == R.id.tv_title_bar_left || v.getId() == R.id.iv_title_bar_left) {
            barLeftClick(v);
        } else if (v.getId() == R.id.tv_title_bar_right || v.getId() == R.id.iv_title_bar_right) {
            barRightClick(v);
        } else {
            viewClick(v);
        }
    }

    public void barRightClick(View v) {
    }

    public void barLeftClick(View v) {
    }

    public void viewClick(View v) {
    }

    public final void setTransparentStatusBar() {
        // KitKat and later get translucent status and navigation bars; on Lollipop and later the
        // status bar is switched from translucent to drawn with a transparent colour, while the
        // navigation bar stays translucent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window1 = getWindow();
                window1.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window1.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window1.setStatusBarColor(Color.TRANSPARENT);
            }
        }
    }
}
