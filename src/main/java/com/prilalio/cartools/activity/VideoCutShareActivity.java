/*
 * Plays a cut video and lets the user share it. onCreate reads the VideoFileInfo passed as the
 * "info" extra, sets up the player and share dialog, starts the thumbnail task, and sets the video
 * path 800 ms later. When a share option is picked and no remote videoUrl is known yet,
 * UploadCallback requests an upload token and sends the local file to the storage host named in
 * the reply. Otherwise shareVideo builds a thumbnail image and hands it to ShareManager. Rotating
 * the screen swaps between a portrait layout and a full-screen landscape layout, and static
 * accessors at the end expose fields to code outside the class.
 */
package com.prilalio.cartools.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.bean.VideoFileInfo;
import com.prilalio.cartools.cut.FFmpegcore;
import com.prilalio.cartools.media.widget.media.IjkVideoViewOldFullScreen;
import com.prilalio.cartools.square.VideoShareActivity;
import com.prilalio.cartools.square.bean.ShareVideoInfo;
import com.prilalio.cartools.util.FileUtils;
import com.prilalio.cartools.widget.CustomActionBar;
import com.prilalio.cartools.widget.ShareDialog;
import com.prilalio.kkcar.R;

import com.android.volley.VolleyError;
import app.ui.callbacks.SetVideoPathRunnable;
import app.ui.callbacks.ThumbnailTask2;
import app.ui.callbacks.SaveVideoInfoTask;
import app.ui.callbacks.VideoUploadCallback;
import app.net.ServerApi;
import app.net.callback.BaseCallback;
import app.util.ShareManager;
import app.util.BitmapUtils;
import app.util.SystemUtil;
import app.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.UploadManager;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoCutShareActivity extends BaseActivity implements CustomActionBar.OnMenuClickListener,
        ShareDialog.ShareClickListener, IjkVideoViewOldFullScreen.FullScreenListener {

    public View rootLayout;

    /**
     * Path of the extracted thumbnail. It stays null until set through setThumbnailPath, and
     * shareVideo falls back to a bundled logo while it is empty.
     */
    public String thumbnailPath; // 缩略图相关

    public DisplayImageOptions displayOptions;

    /**
     * Upload host taken from the token reply. It is set only after a successful token request.
     */
    public String baseUrl;

    /**
     * Remote address of the uploaded video. While it is empty, every share click starts a token
     * request and upload; once set, clicks share directly.
     */
    public String videoUrl;

    public VideoFileInfo videoInfo;

    public String localPath;

    public IjkVideoViewOldFullScreen mVideoView;

    public FFmpegcore ffmpegCore;

    public ShareDialog shareDialog;

    public RelativeLayout videoLayout;

    /**
     * Height used for the video area in landscape. It is the screen width read at creation,
     * applied as the height after rotation.
     */
    public int fullScreenHeight;

    public int layoutHeight;

    public int videoHeight;

    public UploadCallback uploadCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_cut_share);
        rootLayout = findViewById(R.id.ll_root);
        initView(savedInstanceState);
        initCallback();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onMenuClick(int menuId) {
        switch (menuId) {
            case R.id.iv_customactionbar_back:
                finish();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops and releases the player on every pause. onResume does not set it up again.
        releasePlayer();
    }

    /**
     * Stops playback, then releases the player, then stops background play. A null view is
     * skipped, so this can run before initView has assigned it.
     */
    public final void releasePlayer() {
        if (mVideoView != null) {
            mVideoView.stopPlayback();
            mVideoView.release(true);
            mVideoView.stopBackgroundPlay();
        }
    }

    /**
     * 初始化控件
     */
    public final void initView(Bundle savedInstanceState) {

        // actionbar
        actionBar = (CustomActionBar) findViewById(R.id.customactionbar);
        actionBar.setOnMenuClickListener(this);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getResources().getString(R.string.video_share));

        Intent intent = getIntent();
        // The caller must pass a VideoFileInfo under "info". localPath is read from it right away,
        // so a missing extra fails here.
        videoInfo = intent.getParcelableExtra("info");
        localPath = videoInfo.getLocalpath();

        mVideoView = findViewById(R.id.custom_videoplayer_standard);
        mVideoView.setFullScreenListener(this);
        displayOptions = BitmapUtils.createVideoOptions();

        ffmpegCore = new FFmpegcore();
        findViewById(R.id.btn_share).setOnClickListener(this);
        shareDialog = new ShareDialog(this);
        shareDialog.setOnShareClickListener(this);
        shareDialog.showSquareShareOption();
        videoLayout = findViewById(R.id.rl_videoview_layout);
        getThumbPic();
        // Delays setting the video path by 800 ms after the views are created. The Runnable is
        // given the activity so it can reach the player.
        new Handler().postDelayed(new SetVideoPathRunnable(this), 800);
        initSizes();
    }

    /**
     * 初始化尺寸
     */
    public final void initSizes() {
        // Read once at creation and not refreshed on rotation, so onConfigurationChanged always
        // applies these three stored values.
        fullScreenHeight = SystemUtil.getScreenWidth(mContext);
        layoutHeight = getResources().getDimensionPixelOffset(R.dimen.videocut_video_layout_height);
        videoHeight = getResources().getDimensionPixelOffset(R.dimen.fragment_event_video_height);
    }

    /**
     * 获取视频截图
     */
    public void getThumbPic() {
        new ThumbnailTask2(this).execute();
    }

    public final void initCallback() {
        uploadCallback = new UploadCallback();
    }


    public final void startTask(String basePath) {
        new SaveVideoInfoTask(this).execute(basePath);
    }


    /**
     * 分享视频
     */
    public final void shareVideo(Activity activity, String url, int index, int type) {
        // Index 5 opens the in-app share screen and skips every step below, including building the
        // bitmap.
        if (openShareActivity(index)) {
            return;
        }

        // The url argument is turned into a share link by ServerApi, and this local shadows the
        // videoUrl field.
        String videoUrl = ServerApi.getVideoShareUrl(url);

        // 分享标题、描述
        String title = activity.getResources().getString(R.string.event_video_share_title);
        String description = "来自" + GlobalUserInfo.getUserInfo().getAliasname() + "的分享";

        // 缩略图
        Bitmap icon;
        if (TextUtils.isEmpty(thumbnailPath)) {
            icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_logo_forshare);
        } else {
            icon = BitmapFactory.decodeFile(thumbnailPath);
        }
        Bitmap logo = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_video_share_logo);
        // Thumbnail pipeline: crop the source to a 120 square, recycle the source, scale the logo
        // to height 80, then overlay the logo on the square. The recycle happens only after the
        // crop, because the crop still reads the source.
        Bitmap bitmapSmall = BitmapUtils.cropCenterSquare(icon, 120.0F);
        icon.recycle();
        icon = bitmapSmall;
        logo = BitmapUtils.scaleToHeight(logo, 80.0F);

        Bitmap sharePic = BitmapUtils.overlayBitmap(icon, logo);

        // 1 is WeChat, 2 is QQ, 3 is Qzone and 4 is Weibo. Any other index shares nothing, but
        // sharePic is still recycled below.
        switch (index) {

            case 1:
                ShareManager.getInstance(activity).shareToWeChat(videoUrl, title, description, sharePic, type);
                break;
            case 2:
                String filePath2;
                try {
                    // QQ and Qzone take a file path, not a Bitmap, so the image is first written
                    // as a quality-100 JPEG to the temp file "videothumbnail.jpg". If that throws
                    // IOException, the error is logged and the share is skipped.
                    filePath2 = FileUtils.getTempFilePath(activity, "videothumbnail.jpg");
                    BitmapUtils.saveJpeg(activity, filePath2, sharePic, 100);
                    ShareManager.getInstance(activity).shareToQQ(activity, title, description, videoUrl, filePath2);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                break;
            case 3:
                String filePath1;
                try {
                    filePath1 = FileUtils.getTempFilePath(activity, "videothumbnail.jpg");
                    BitmapUtils.saveJpeg(activity, filePath1, sharePic, 100);
                    ShareManager.getInstance(activity).shareToQzone(activity, title, description, videoUrl, filePath1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                ShareManager.getInstance(activity).shareToWeibo(activity, title, description, sharePic, videoUrl);
                break;

            default:
                break;
        }
        // Recycled right after the ShareManager call returns, so ShareManager must be done with
        // the bitmap by then.
        sharePic.recycle();
    }


    /**
     * 视频分享页面
     */
    public final boolean openShareActivity(int index) {
        // Passes the videoUrl field, not the url given to shareVideo. The second value is that
        // same URL with a fixed query suffix appended.
        if (index == 5) {
            Intent intent = new Intent(mContext, VideoShareActivity.class);
            intent.putExtra("info",
                    new ShareVideoInfo(videoUrl, videoUrl + "?vframe/jpg/offset/0", 0));
            startActivity(intent);
            return true;
        }
        return false;
    }

    @Override
    public void onShareClick(int index, int type) {
        // Until an upload has set videoUrl, the click's two values are stored on the single shared
        // uploadCallback before the token request. A second click before the upload finishes
        // overwrites them.
        if (TextUtils.isEmpty(this.videoUrl)) {
            uploadCallback.shareIndex = type;
            uploadCallback.mType = index;
            // 获取上传的 token
            ServerApi.getUploadToken(uploadCallback);
        } else {
            // 直接执行分享逻辑
            shareVideo(VideoCutShareActivity.this, this.videoUrl, index, type);
        }
    }


    /**
     * Handles the upload-token request. It keeps the share choice that triggered it and uses the
     * activity's progress dialog for feedback.
     */
    public class UploadCallback extends BaseCallback {

        public final VideoCutShareActivity activity = VideoCutShareActivity.this;

        public int shareIndex;

        public int mType;

        @Override
        public void onRequestStart() {
            // 显示进度条框
            mProgressDialog.show();
            mProgressDialog.setMessage(getResources().getString(R.string.file_uploading));
        }

        @Override
        public void onResponse(JSONObject obj) {
            // A reply with error 0 must carry result.token and result.baseurl. A nonzero error or
            // a missing key goes to onError, which closes the dialog and shows a toast.
            try {
                int error = obj.getInt("error");
                if (error == 0) {
                    JSONObject result = obj.getJSONObject("result");
                    String token = result.getString("token");
                    baseUrl = result.getString("baseurl");

                    // 上传到 token 接口给出的 baseurl 所在的存储 (不是 SDK 默认的七牛云区域)
                    UploadManager uploadManager = new UploadManager(new com.qiniu.android.storage.Configuration.Builder()
                            .useHttps(baseUrl.startsWith("https")).zone(new FixedZone(new String[]{baseUrl.replaceFirst("^https?://", "")})).build());
                    // The SDK config follows baseUrl. A baseurl starting with "https" turns HTTPS
                    // on, and the scheme is stripped so only the host is used as the fixed zone.
                    // The file at localPath is uploaded with a null key, and the result goes to
                    // VideoUploadCallback.
                    uploadManager.put(localPath, null, token, new VideoUploadCallback(this), null);
                } else {
                    onError(new VolleyError());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                onError(new VolleyError());
            }
        }

        @Override
        public void onError(VolleyError error) {
            mProgressDialog.dismiss();
            ToastUtil.showShortToast(mContext, getResources().getString(R.string.req_error));
        }

        /**
         * Handles the case with no network: closes the upload dialog and shows the no-network
         * toast.
         */
        @Override
        public void onStart2() {
            mProgressDialog.dismiss();
            ToastUtil.showShortToast(mContext, getResources().getString(R.string.no_network));
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_share:
                // The share button only opens the dialog. The actual work starts in onShareClick.
                shareDialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // ShareManager gets the result first so share SDKs that return through an activity result
        // can finish.
        ShareManager.getInstance(mContext).onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 横竖屏切换处理
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reads the orientation from the current resources rather than from newConfig. Either way,
        // only portrait and landscape are handled, and any other value leaves the layout
        // unchanged.
        int orientation = getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 处于竖屏,退出全屏
            SystemUtil.exitFullScreen(this);
            actionBar.setVisibility(View.VISIBLE);
            // Assumes videoLayout sits in a LinearLayout and the player in a RelativeLayout. The
            // casts fail if the layout file changes its parents.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) videoLayout.getLayoutParams();
            layoutParams.height = layoutHeight;
            RelativeLayout.LayoutParams videoParams = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
            videoParams.height = videoHeight;
            mVideoView.setFullScreen(false);

        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 处于横屏,进入全屏
            SystemUtil.setFullScreen(this);
            actionBar.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) videoLayout.getLayoutParams();
            layoutParams.height = fullScreenHeight;
            RelativeLayout.LayoutParams videoParams = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
            videoParams.height = fullScreenHeight;
            mVideoView.setFullScreen(true);
        }
    }

    @Override
    public void onShrik() {
        // Called when the player leaves full screen. It only requests portrait, and the layout
        // change itself happens in onConfigurationChanged.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    }

    @Override
    public void onExpend() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    // 捕获返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // In full screen, Back returns to portrait and consumes the key, so the activity
                // does not close. A second Back press finishes it.
                if (null != mVideoView && mVideoView.isFullScreen()) {
                    onShrik();
                    return true;
                }

                break;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Static accessors that read and write private state on behalf of the helper tasks and
     * callbacks created above.
     */
    public static VideoFileInfo getVideoInfo(VideoCutShareActivity activity) {
        return activity.videoInfo;
    }

    public static IjkVideoViewOldFullScreen getVideoView(VideoCutShareActivity activity) {
        return activity.mVideoView;
    }

    public static String getLocalPath(VideoCutShareActivity activity) {
        return activity.localPath;
    }

    public static FFmpegcore getFfmpegCore(VideoCutShareActivity activity) {
        return activity.ffmpegCore;
    }

    public static void setThumbnailPath(VideoCutShareActivity activity, String path) {
        activity.thumbnailPath = path;
    }

    public static void runCutTask(VideoCutShareActivity activity, String path) {
        activity.startTask(path);
    }

    public static String getBaseUrl(VideoCutShareActivity activity) {
        return activity.baseUrl;
    }

    public static String getVideoUrl(VideoCutShareActivity activity) {
        return activity.videoUrl;
    }

    public static void setVideoUrl(VideoCutShareActivity activity, String url) {
        activity.videoUrl = url;
    }

    public static void forwardShare(VideoCutShareActivity receiver, Activity activity, String url, int index, int type) {
        receiver.shareVideo(activity, url, index, type);
    }

}
