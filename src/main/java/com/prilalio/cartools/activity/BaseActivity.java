/*
 * Gives every activity built on it a shared setup: in onCreate it colours or clears the status
 * bar, creates a progress dialog, keeps the application context and registers itself with the
 * CartoolsApplication registry, and onDestroy removes it again. Subclasses supply a layout through
 * the setContentView overrides, which also run ButterKnife binding, and then wire a
 * CustomActionBar whose back icon finishes the page. onResume and onPause report page start and
 * end to the analytics agent under the class's simple name. Status bar colour comes from an
 * overridable hook that falls back to the theme's colorPrimary, and permission requests go through
 * a lazily built PermissionHelper.
 */
package com.prilalio.cartools.activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.prilalio.cartools.CartoolsApplication;
import com.prilalio.cartools.widget.CustomActionBar;
import com.prilalio.cartools.widget.MGProgressDialog;
import com.prilalio.kkcar.R;

import app.util.StatusBarTintManager;
import e.o.b.u.permission.PermissionCallback;
import e.o.b.u.permission.PermissionHelper;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends FragmentActivity implements View.OnClickListener, CustomActionBar.OnMenuClickListener {

    /**
     * Built in onCreate, so it is null before then; the show and dismiss helpers check for that.
     */
    public MGProgressDialog mProgressDialog;
    /**
     * Holds the application context rather than the activity, so toasts shown through it do not
     * keep this activity alive.
     */
    public Context mContext;
    public CustomActionBar actionBar;
    public PermissionHelper permissionHelper;
    /**
     * Looks the action bar up again on every call, so it works only after setContentView has
     * placed a view with id customactionbar in the layout.
     */
    public void setActionBarTitle(int titleId, boolean toShowHomeBtn) {
        initActionBar();
        actionBar.setTitle(titleId);
        actionBar.setHomeButtonEnabled(toShowHomeBtn);
    }

    @Override
    public void onClick(View v) {
    }

    public boolean isStatusBarTransparent(){
        return false;
    }

    public void setupStatusBar() {
        Window window = getWindow();
        // Transparent mode lets content draw under the status bar; the other branch paints the bar
        // with getStatusBarColor.
        if (isStatusBarTransparent()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                View decorView = window.getDecorView();
                // LAYOUT_FULLSCREEN with LAYOUT_STABLE lays the content out behind the status bar
                // while keeping the bar visible, so the transparent colour set below shows the
                // page through it.
                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decorView.setSystemUiVisibility(option);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Before Lollipop there is no status bar colour API, so the bar can only be made
                // translucent.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // Translucency has to be cleared and system bar backgrounds enabled first,
                // otherwise setStatusBarColor has no effect.
                window.setStatusBarColor(getStatusBarColor());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

                // On KitKat a tint manager paints a coloured view behind the translucent bar to
                // imitate a bar colour.
                StatusBarTintManager tintManager = new StatusBarTintManager(this);
                tintManager.setStatusBarTintEnabled(true);
                tintManager.setStatusBarTintColor(getStatusBarColor());
            }
        }
    }

    /**
     * Hook for subclasses; by default it returns the theme's colorPrimary.
     */
    public int getStatusBarColor() {
        return getColorPrimary();
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    public void initActionBar() {
        actionBar = (CustomActionBar) findViewById(R.id.customactionbar);
        actionBar.setOnMenuClickListener(this);
    }

    /**
     * Resolves the colorPrimary attribute from the current theme, following references, and
     * returns the resolved colour int held in TypedValue.data.
     */
    public int getColorPrimary() {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getTheme();
        theme.resolveAttribute(com.car.brand.R.attr.colorPrimary, typedValue, true);
        return typedValue.data;
    }

    public int getDarkColorPrimary() {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getTheme();
        theme.resolveAttribute(com.car.brand.R.attr.colorPrimaryDark, typedValue, true);
        return typedValue.data;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These are exact class comparisons, so the listed pages keep their own status bar
        // handling, while subclasses of them still run setupStatusBar.
        if (getClass() == DestinationOrderSearchActivity.class || getClass() == DestinationOrderMapActivity.class
                || getClass() == PictureBrowserActivity.class || getClass() == PictureBrowsersActivity.class || getClass() == VideoPlayerActivity.class
                || getClass() == SplashActivity.class) {

        } else {
            setupStatusBar();
        }
        mProgressDialog = new MGProgressDialog(this);
        mContext = this.getApplicationContext();

        CartoolsApplication app = (CartoolsApplication) getApplication();
        // Registers the activity with the application; onDestroy removes it before the framework
        // teardown.
        app.putActivity(this);


    }

    @Override
    public void onDestroy() {
        CartoolsApplication app = (CartoolsApplication) getApplication();
        app.removeActivity(BaseActivity.this);
        super.onDestroy();
    }

    @Override
    public void onMenuClick(int menuId) {
        switch (menuId) {
            // The action bar's back icon closes the page; any other menu id does nothing here.
            case R.id.iv_customactionbar_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The analytics pause and page end calls mirror onResume, and both use the simple class
        // name as the page name so each start has a matching end.
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    public void requestPermission(String[] permissions, PermissionCallback callback) {
        // The helper is created on the first request and reused for later ones.
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(BaseActivity.this);
        }
        permissionHelper.requestPermissions(permissions, callback);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding happens right after the content is set so that the annotated views exist; each
        // setContentView overload does the same.
        ButterKnife.bind(this);
    }

    public void showToast(Object text) {
        // Concatenating with an empty string accepts any object; a null argument shows the text
        // "null".
        Toast.makeText(mContext, "" + text, Toast.LENGTH_SHORT).show();
    }

    public void showProgressDialog(String text) {
        // Does nothing when called before onCreate has created the dialog.
        if (mProgressDialog != null) {
            mProgressDialog.setMessage(text);
            mProgressDialog.show();
        }
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        ButterKnife.bind(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        ButterKnife.bind(this);
    }
}
