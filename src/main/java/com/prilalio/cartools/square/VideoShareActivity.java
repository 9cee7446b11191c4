/*
 * Lets the user write a comment for a video and share it, optionally with a topic picked from
 * fetched tags. onCreate reads the video from the intent. initView then prefills the comment with
 * a topic derived from the video type, starts loading the thumbnail, starts spinning the
 * change-topic icon and asks ShareTopicPresenter for topics. Topic results refill the tag list and
 * stop the spinner. Send builds the description, stores it in the video info and hands it to
 * ShareVideoPresenter, whose success closes the screen. Helper listener classes reach the fields
 * and methods through the static accessors.
 */
package com.prilalio.cartools.square;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import co.lujun.androidtagview.TagContainerLayout;

import com.prilalio.cartools.activity.BaseActivity;
import com.prilalio.cartools.square.bean.ShareVideoInfo;
import com.prilalio.kkcar.R;

import co.lujun.androidtagview.TagView;

import app.square.listener.ShareActivityListener;
import app.square.listener.ShareImageListener;
import app.square.listener.ShareTextWatcher;
import app.tour.presenter.ShareTopicPresenter;
import app.tour.presenter.ShareTopicPresenterImpl;
import app.tour.presenter.ShareVideoPresenter;
import app.tour.presenter.ShareVideoPresenterImpl;
import app.tour.view.ShareTopicView;
import app.tour.view.ShareVideoView;
import app.util.BitmapUtils;
import app.util.DimensionUtil;
import app.util.ToastUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class VideoShareActivity extends BaseActivity implements ShareVideoView, ShareTopicView {

    public EditText commentEdit;//评论输入框
    public ShareVideoInfo videoInfo;//分享视频的bean
    public TextView wordCountView;//字数统计
    /**
     * Created with this activity at field initialisation, before onCreate, and attached to
     * tagContainer in initView.
     */
    public TagView.OnTagClickListener tagClickListener = new ShareActivityListener(this);

    public ImageView thumbView;    //缩略图
    /**
     * Final composed image: a rounded square thumbnail with the video icon on top.
     */
    public Bitmap thumbBitmap;     //缩略图

    public TagContainerLayout tagContainer;//类似于标签的布局
    public List<String> topicList;//标签
    public ImageView changeTopicIcon;//换一个标签的icon
    public ObjectAnimator rotateAnimator;//icon组件动画
    /**
     * Topic chosen from the tags, set through setTopicName; null or empty means no topic prefix on
     * send.
     */
    public String topicName;

    public ShareVideoPresenter shareSender;//分享视频presenter
    public ShareTopicPresenter presenter;//获取分享话题presenter

    /**
     * 供外部类访问字段和方法
     */
    public static TagContainerLayout getTagContainer(VideoShareActivity activity) {
        return activity.tagContainer;
    }

    public static EditText getCommentEdit(VideoShareActivity activity) {
        return activity.commentEdit;
    }

    @Override
    public void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(getString(R.string.video_share_activity_title));
        actionBar.setHomeButtonEnabled(true);
        actionBar.addTextMenu(R.id.send, getString(R.string.send));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoshare);
        // videoInfo has to be set before initView, since fillTopic and loadThumbnail read it.
        videoInfo = getIntent().getParcelableExtra("info");
        initView();
    }

    public final void initView() {
        initActionBar();
        commentEdit = (EditText) findViewById(R.id.et_comment);
        wordCountView = (TextView) findViewById(R.id.tv_word_num);
        // The watcher is attached before fillTopic sets the text, so it also sees the prefilled
        // topic.
        commentEdit.addTextChangedListener(textWatcher);
        showWordCount(0);
        fillTopic();

        thumbView = (ImageView) findViewById(R.id.iv_thumb);
        loadThumbnail();
        tagContainer = (TagContainerLayout) findViewById(R.id.tagcontainerLayout);
        // An empty list is set first; onGetShareTopicSuccess later refills this same list.
        topicList = new ArrayList<>();
        tagContainer.setTags(topicList);
        tagContainer.setOnTagClickListener(tagClickListener);

        findViewById(R.id.tv_change_topic).setOnClickListener(this);
        changeTopicIcon = (ImageView) findViewById(R.id.iv_topic_change_status);
        changeTopicIcon.setOnClickListener(this);
        // Spins until the first topic result, success or failure, cancels it.
        startRotation();


        //presenter initialization
        shareSender = new ShareVideoPresenterImpl(this);
        presenter = new ShareTopicPresenterImpl(this);
        presenter.loadShareTopics();
    }

    public final void processThumbnail(Bitmap bitmap) {
        // A null bitmap falls back to the bundled default video image.
        if (bitmap == null) {

            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_video_default);
        }

        float desideLength = getResources().getDimensionPixelSize(R.dimen.activity_videoshare_thum_size);
        //剪裁得到短边的正方形（居中）
        Bitmap thurmNail = BitmapUtils.cropCenterSquare(bitmap, desideLength);
        Bitmap corpedthurmNail = BitmapUtils.roundCorners(thurmNail, DimensionUtil.dip2px(mContext, 5));
        // thurmNail is recycled right after rounding, so roundCorners must return a separate
        // bitmap.
        thurmNail.recycle();
        //叠加video图标
        Bitmap videoIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_sharevideo_video_icon);
        // The icon is scaled to two fifths of the thumbnail side; e.g. a 200px thumbnail gets an
        // 80px-tall icon.
        float deideLengthIcon = desideLength * 2 / 5;
        Bitmap scaledIcon = BitmapUtils.scaleToHeight(videoIcon, deideLengthIcon);

        thumbBitmap = BitmapUtils.overlayBitmap(corpedthurmNail, scaledIcon);
        thumbView.setImageBitmap(thumbBitmap);
    }

    /**
     * Used only for the counter text here.
     */
    private final int WORD_NUM = 50;

    public TextWatcher textWatcher = new ShareTextWatcher(this);

    public final void showWordCount(int wordCount) {
        // e.g. 12 gives "12/50", and the span colours indices 0 to 2, just the "12", leaving "/50"
        // in the default colour.
        String allWordCount = String.format("%d/%d", wordCount, WORD_NUM);
        SpannableString spn = new SpannableString(allWordCount);
        spn.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.fragmentcar_sub_title_color)), 0, allWordCount.indexOf("/"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        wordCountView.setText(spn);

    }

    public final void startRotation() {
        if (rotateAnimator == null) {
            // Rotates from 72000 to 0 degrees, 200 full turns backwards, over 150 s, which is 480
            // degrees per second at a constant rate; later calls restart this same animator.
            rotateAnimator = ObjectAnimator.ofFloat(changeTopicIcon, "rotation", 72000, 0);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            rotateAnimator.setDuration(150 * 1000);
        }
        rotateAnimator.start();
    }

    public final void cancelRotation() {
        // Does nothing if no animator has been created yet.
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
    }

    public final void loadThumbnail() {
        // The result is handled by ShareImageListener, built with this activity.
        ImageLoader.getInstance().loadImage(videoInfo.getThumurl(), new ShareImageListener(this));
    }

    /**
     * 向edit中填充topic名字 eg："#急刹车#"
     * 判断依据是videoInfo.videotype
     */
    public final void fillTopic() {
        String topic = "";
        String topicWithMark = "#%s#";//名字用#+名字+#的方式加以标记
        // Types 1 to 6 each map to a string resource wrapped in #, e.g. type 3 gives "#" + the
        // brake text + "#"; any other type leaves the box empty.
        if (videoInfo.getVideotype() == 3) {
            topic = String.format(topicWithMark, mContext.getResources().getString(R.string.brake));
        } else if (videoInfo.getVideotype() == 4) {
            topic = String.format(topicWithMark, mContext.getResources().getString(R.string.lockvideo));
        } else if (videoInfo.getVideotype() == 1) {
            topic = String.format(topicWithMark, mContext.getResources().getString(R.string.startcar));
        } else if (videoInfo.getVideotype() == 2) {
            topic = String.format(topicWithMark, mContext.getResources().getString(R.string.stopcar));
        } else if (videoInfo.getVideotype() == 5) {
            topic = String.format(topicWithMark, mContext.getResources().getString(R.string.speedfast));
        } else if (videoInfo.getVideotype() == 6) {
            topic = String.format(topicWithMark, mContext.getResources().getString(R.string.speedslow));
        }
        commentEdit.setText(topic);
        // The cursor goes to the end so typing continues after the topic.
        commentEdit.setSelection(topic.length());

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_topic_change_status:
            // Both the icon and its label refetch topics: the spinner restarts and a progress
            // dialog shows until a topic callback dismisses it.
            case R.id.tv_change_topic:
                startRotation();
                presenter.loadShareTopics();
                mProgressDialog.show(R.string.reqing);
                break;
            default:
                break;
        }
    }

    @Override
    public void onMenuClick(int id) {
        super.onMenuClick(id);
        switch (id) {
            case R.id.send: {
                String comment = commentEdit.getText().toString();
                // Only an empty comment is refused; a comment holding just the prefilled topic
                // still passes.
                if (TextUtils.isEmpty(comment)) {
                    ToastUtil.showShortToast(mContext, getResources().getString(R.string.videoshare_comment_is_empty));
                } else {
                    //已选话题时在评论前加上#话题#
                    String desc = !TextUtils.isEmpty(topicName) ? "#" + topicName + "#" + comment : comment;
                    mProgressDialog.show();
                    mProgressDialog.setMessage(getResources().getString(R.string.reqing));
                    // The description is written into videoInfo, the same object then passed to
                    // shareVideo.
                    videoInfo.setVideodesc(desc);
                    shareSender.shareVideo(videoInfo);
                }
                break;
            }
        }
    }


    @Override
    public void onReqSuccess() {
        mProgressDialog.dismiss();
        ToastUtil.showShortToast(mContext, getResources().getString(R.string.share_success));
        // Success closes the screen; onReqFailed only dismisses the dialog, so the screen stays
        // open for another send.
        finish();
    }

    @Override
    public void onReqFailed(String err) {
        mProgressDialog.dismiss();
        ToastUtil.showShortToast(mContext, err);
    }

    @Override
    public void onGetShareTopicSuccess(List<String> topicList) {
        this.topicList.clear();
        this.topicList.addAll(topicList);
        // setTags is called again with the refilled list so the container redraws.
        tagContainer.setTags(this.topicList);
        cancelRotation();
        mProgressDialog.dismiss();
    }

    @Override
    public void onGetShareTopicFailed(String err) {
        ToastUtil.showShortToast(mContext, err);
        cancelRotation();
        mProgressDialog.dismiss();
    }

    @Override
    public void onDestroy() {
        shareSender.release();
        presenter.release();
        cancelRotation();
        super.onDestroy();
    }

    public static void setWordCount(VideoShareActivity activity, int num) {
        activity.showWordCount(num);
    }


    /**
     * Returns name as given.
     */
    public static String setTopicName(VideoShareActivity activity, String name) {
        activity.topicName = name;
        return name;
    }

    /**
     * Runs the full thumbnail processing; bitmap may be null.
     */
    public static void setThumbnail(VideoShareActivity activity, Bitmap bitmap) {
        activity.processThumbnail(bitmap);
    }

}
