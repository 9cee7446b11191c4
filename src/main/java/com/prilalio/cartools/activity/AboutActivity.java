package com.prilalio.cartools.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.activity.feedback.FeedBackActivity;
import com.prilalio.cartools.bean.VideoFileInfo;
import com.prilalio.cartools.widget.CustomActionBar;
import com.prilalio.cartools.widget.ShareDialog;
import com.prilalio.kkcar.R;

import app.net.ServerApi;
import app.util.PreferenceUtil2;
import app.util.ShareManager;
import app.util.SystemUtil;
import app.util.ToastUtil;

import java.io.File;
import java.sql.SQLException;

public class AboutActivity extends BaseActivity implements CustomActionBar.OnMenuClickListener, ShareDialog.ShareClickListener {

    public View        rootView;
    public ShareDialog shareDialog;
    public long lastIconClickTime;
    public int        iconClicks;
    public int        copyrightClicks;

    public final void initView() {
        actionBar = (CustomActionBar) findViewById(R.id.customactionbar);
        actionBar.setOnMenuClickListener(this);
        actionBar.setTitle(getResources().getString(R.string.more));
        actionBar.setHomeButtonEnabled(true);

        findViewById(R.id.rl_share_to_weixin).setOnClickListener(this);
        findViewById(R.id.rl_like_and_score).setOnClickListener(this);
        findViewById(R.id.rl_new_feature).setOnClickListener(this);
        findViewById(R.id.rl_feature_introduce).setOnClickListener(this);
        findViewById(R.id.tv_user_license_agreement).setOnClickListener(this);
        findViewById(R.id.rl_feed_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_version)).setText("v" + SystemUtil.getVersionName(mContext));

        shareDialog = new ShareDialog(this);
        shareDialog.setOnShareClickListener(this);
        // Each hide call returns the dialog, which is why they can be chained. This removes the
        // Weibo, QQ and Qzone options from the share sheet.
        shareDialog.hideWeiboContainer().hideQqShareOption().hideQzoneShareOption();

        findViewById(R.id.iv_icon).setOnClickListener(this);
        findViewById(R.id.copyright).setOnClickListener(this);
    }

    // Inserts a dummy video record for testing.
    public final void saveTestVideo() {
        // Uses DCIM/Camera on external storage when it is mounted, and the app's internal files
        // directory otherwise. The directory is created if missing, but 111.mp4 itself is only
        // referenced, never written.
        String path;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            path = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
        } else {
            path = mContext.getFilesDir().getAbsolutePath();
        }
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, "111.mp4");

        VideoFileInfo info = new VideoFileInfo();
        info.setLocalpath(file.getAbsolutePath());
        info.setStarttime(System.currentTimeMillis());
        // The end time is one minute after the start (1000 * 60 = 60000 ms). Each field reads the
        // clock separately, so the timestamps can differ by a few milliseconds.
        info.setEndtime(System.currentTimeMillis() + 1000 * 60);
        info.setEventtype(0);
        info.setFilename(System.currentTimeMillis() + "");
        info.setUid(GlobalUserInfo.getUserInfo().getUserid());
        info.setTimestamp(System.currentTimeMillis());
        info.setStatus(VideoFileInfo.DOWLOAD_STATUS_FINISHED);

        info.setLocalthumbnail("");
        info.setThumbnail("");
        if (dir.exists()) {
            // File.length() returns 0 when the file does not exist. With no 111.mp4 present, the
            // stored size is 0.
            info.setSize((int) file.length());
        }

        Dao<VideoFileInfo, Integer> dao = VideoFileInfo.getDao();
        try {
            // A SQLException is only printed, so a failed insert shows nothing to the user.
            dao.createIfNotExists(info);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_share_to_weixin:
                shareDialog.show();
                break;
            case R.id.rl_new_feature:
                Intent intent = new Intent(mContext, GuideActivity.class);
                intent.putExtra("class", "AboutActivity");
                startActivity(intent);
                break;
            case R.id.rl_feature_introduce:
                startActivity(new Intent(mContext, FunctionIntroduceActivity.class));
                break;
            case R.id.tv_user_license_agreement:
                Intent intent2 = new Intent(mContext, BrowserActivity.class);
                intent2.putExtra("url", "file:///android_asset/Explanation.html");
                startActivity(intent2);
                break;
            case R.id.rl_feed_back:
                startActivity(new Intent(mContext, FeedBackActivity.class));
                break;
            case R.id.iv_icon:
                // Repeated quick taps on the icon toggle the wifi connection test mode.
                if (System.currentTimeMillis() - lastIconClickTime < 2000) {
                    lastIconClickTime = System.currentTimeMillis();
                    iconClicks++;
                    if (iconClicks > 4) {
                        iconClicks = 0;
                        // Reads the stored flag with a default of false and inverts it. The first
                        // toggle on a fresh install therefore enters test mode.
                        boolean testMode = !PreferenceUtil2.getBoolean("peference_wifi_connect_test", false);
                        if (testMode) {
                            ToastUtil.showShortToast(mContext, "enter wifi test");
                        } else {
                            ToastUtil.showShortToast(mContext, "quit wifi test");
                        }
                        PreferenceUtil2.commitBoolean("peference_wifi_connect_test", testMode);
                    }
                } else {
                    lastIconClickTime = System.currentTimeMillis();
                    iconClicks = 0;
                }
                break;
            case R.id.copyright:
                // The counter is never reset, so the 21st tap and every tap after it insert
                // another record. This case has no break and falls into default, which only
                // breaks.
                copyrightClicks++;
                if (copyrightClicks > 20) {
                    saveTestVideo();
                }
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_about, null);
        setContentView(rootView);
        initView();
    }

    @Override
    public void onMenuClick(int menuid) {
        // Only the back icon is handled. Any other menu id is ignored.
        if (menuid == R.id.iv_customactionbar_back) {
            finish();
        }
    }

    @Override
    public void onShareClick(int sharePlat, int shareTo) {
        // Shares only when sharePlat is 1, passing shareTo through unchanged. Any other platform
        // value does nothing.
        if (sharePlat == 1) {
            ShareManager.getInstance(mContext)
                    .share(ServerApi.getServerBaseUrl(), getResources().getString(R.string.app_share_title), getResources().getString(R.string.app_share_des), null, shareTo);
        }
    }

}
