/*
 * Base fragment that runs a lazyLoad hook only once the page is visible and its data is marked as
 * not loaded. It also reports page start and end to the analytics agent on resume and pause, and
 * builds a permission helper on the first request.
 */
package com.prilalio.cartools.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import app.util.GlobalLog;
import e.o.b.u.permission.PermissionCallback;
import e.o.b.u.permission.PermissionHelper;
import com.umeng.analytics.MobclickAgent;

public class BaseFragment extends Fragment implements View.OnClickListener {
    /**
     * dataLoaded starts true, so lazyLoad runs only after resetLazyLoad clears it. visible mirrors
     * the last setUserVisibleHint value.
     */
    public boolean visible, dataLoaded = true;
    public PermissionHelper permissionHelper;

    /**
     * A visible page reloads at once. Otherwise the flag stays false, and the next visible hint
     * triggers lazyLoad.
     */
    public void resetLazyLoad() {
        dataLoaded = false;
        if (visible) {
            dataLoaded = true;
            lazyLoad();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalLog.logDebug("setUserVisibleHint:onCreate");
    }

    public void lazyLoad() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Uses the runtime subclass's simple name, so each subclass is reported as its own page.
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    /**
     * 权限请求
     */
    public void requestPermission(String[] permissions, PermissionCallback callback) {
        // Built once and reused for later requests.
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(BaseFragment.this);
        }
        permissionHelper.requestPermissions(permissions, callback);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        visible = isVisibleToUser;
        GlobalLog.logDebug("setUserVisibleHint:setUserVisibleHint");
        // Setting dataLoaded before calling lazyLoad keeps a repeated visible hint from loading
        // twice.
        if (visible && !dataLoaded) {
            dataLoaded = true;
            lazyLoad();
        }
    }
}
