/*
 * Dialog that lists the navigation apps found on the device and hands the user's choice to a
 * NavigationListener. The constructor inflates an empty list and starts NavigationAppLoadTask,
 * which reaches back through getAppContext and populateAppList. populateAppList fills the rows via
 * addAppItems. Each row carries its NavigationAppInfo as its tag, and onClick matches the tag's
 * package name against two fixed names to pick one of the two launch callbacks. show() opens the
 * dialog only when the list holds at least one app; otherwise it reports onNoAppInstalled.
 */
package com.prilalio.cartools.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilalio.kkcar.R;

import app.util.DimensionUtil;
import e.o.b.listener.NavigationAppLoadTask;

import java.util.List;

public class NavigationAppListDialog extends Dialog implements View.OnClickListener {
    public Context mContext;

    public View contentView;

    public LinearLayout appListLayout;

    public List<NavigationAppInfo> appList;

    public NavigationListener navigationListener;

    public NavigationAppListDialog(Context context) {
        super(context, R.style.loading_dialog);
        // Only the application context is kept, and getAppContext hands this same context to its
        // callers.
        mContext = context.getApplicationContext();
        contentView = getLayoutInflater().inflate(R.layout.dialog_navigation_app_list_layout, null);
        setContentView(contentView);
        getWindow().getAttributes().gravity = Gravity.CENTER;

        appListLayout = (LinearLayout) contentView.findViewById(R.id.ll_list);

        // Rows appear only once populateAppList is called with results; until then appList is not
        // set.
        loadInstalledApps();
    }

    public final void addAppItems(List<NavigationAppInfo> appList) {
        // The list is kept so that show() can check whether any app was found.
        this.appList = appList;
        if (this.appList.size() > 0) {
            for (int i = 0; i < this.appList.size(); i++) {
                NavigationAppInfo app = this.appList.get(i);

                View itemView = getLayoutInflater().inflate(R.layout.dialog_navigation_app_list_item_layout, null);

                // The row is added before its layout params are read. Inflating with a null root
                // leaves it without params, and addView supplies LinearLayout params, which the
                // cast below depends on.
                appListLayout.addView(itemView);

                ImageView icon = (ImageView) itemView.findViewById(R.id.iv_icon);
                icon.setImageDrawable(app.appIcon);

                TextView name = (TextView) itemView.findViewById(R.id.tv_name);
                name.setText(app.appName);

                itemView.setTag(app);
                itemView.setOnClickListener(this);

                // Every row after the first gets a 0.5 dp top margin, so with three apps rows two
                // and three each sit 0.5 dp below the row above.
                if (i > 0) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) itemView.getLayoutParams();
                    lp.topMargin = DimensionUtil.dpToPx(mContext, 0.5f);
                }
            }
        }
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_navigation_item:
                // Rows built by addAppItems carry this id and a NavigationAppInfo tag. A package
                // that matches neither name just closes the dialog.
                NavigationAppInfo app = (NavigationAppInfo) v.getTag();
                if (app.packageName.equals("com.baidu.BaiduMap")) {
                    if (navigationListener != null) navigationListener.launchBaiduMap();
                } else if (app.packageName.equals("com.autonavi.minimap")) {
                    if (navigationListener != null) navigationListener.launchAutoNavi();
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void show() {
        // With no apps found the dialog stays closed, and the listener, if one is set, is told
        // instead.
        if (appList.size() > 0) {
            super.show();
        } else {
            if (navigationListener != null) navigationListener.onNoAppInstalled();
        }
    }

    public void loadInstalledApps() {
        new NavigationAppLoadTask(this).execute();
    }

    public static class NavigationAppInfo {
        public String appName;
        public String packageName;
        public String versionName;
        public int versionCode;
        public Drawable appIcon;

        @Override
        public String toString() {
            return "AppInfo{" +
                    "appName='" + appName + '\'' +
                    ", packageName='" + packageName + '\'' +
                    ", versionName='" + versionName + '\'' +
                    ", versionCode=" + versionCode +
                    ", appIcon=" + appIcon +
                    '}';
        }
    }

    public interface NavigationListener {
        void launchBaiduMap();

        void launchAutoNavi();

        void onNoAppInstalled();
    }

    public void setOnNavigationListener(NavigationListener listener) {
        this.navigationListener = listener;
    }

    // 供加载任务访问的静态方法
    public static Context getAppContext(NavigationAppListDialog dialog) {
        return dialog.mContext;
    }

    /**
     * Called with the load results. Each call appends rows to those already in the layout.
     */
    public static void populateAppList(NavigationAppListDialog dialog, List<NavigationAppInfo> appList) {
        dialog.addAppItems(appList);
    }
}
