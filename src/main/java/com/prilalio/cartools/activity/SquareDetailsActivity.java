/*
 * Shows one square video post with its comments: the post from the intent's SquareInfo is bound
 * into a list header, and comments load ten per page below it. Pull-to-refresh, the footer and
 * reaching the list bottom all lead to loadComments. loadMode (-1 idle, 0 first load, 1 refresh, 2
 * next page) tells the shared CommentListCallback whether to replace or append and how to undo a
 * failed page. Likes, new comments and plays update squareInfo and the header once the server
 * answers, then are posted on the EventBus. Share, report and comment input arrive through
 * listener callbacks on dialogs and the input panel.
 */
package com.prilalio.cartools.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.bean.SquareInfo;
import com.prilalio.cartools.media.widget.media.IjkVideoViewSimple;
import com.prilalio.cartools.widget.CustomActionBar;
import com.prilalio.cartools.widget.FooterView;
import com.prilalio.cartools.widget.MGCommentInputModelRelativeLayout;
import com.prilalio.cartools.widget.PrilaLioSwipeRefreshLayout;
import com.prilalio.cartools.widget.ShareDialog;
import com.prilalio.cartools.widget.SquareDetailsReportDialog;
import com.prilalio.kkcar.R;

import app.adapter.CommentListAdapter;
import app.adapter.SquareAdapter;
import app.event.BusEvent;
import app.net.ServerApi;
import app.net.callback.BaseCallback;
import app.share.media.SquareShareHelper;
import app.ui.callbacks.SquareDetailsScrollRunnable;
import app.util.BitmapUtils;
import app.util.DateTimeUtil;
import app.util.ToastUtil;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SquareDetailsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        FooterView.FooterViewRefreshListener, AbsListView.OnScrollListener, CustomActionBar.OnMenuClickListener,
        MGCommentInputModelRelativeLayout.CommentInputListener, AdapterView.OnItemClickListener, ShareDialog.ShareClickListener, SquareDetailsReportDialog.ReportClickListener, IjkVideoViewSimple.VideoPlayComptitionListener {
    /**
     * Page last requested, counted from 1; loadComments moves it before each request, and the list
     * callback steps it back when a next-page load fails or finds no more rows.
     */
    public int pageIndex = 1;
    /**
     * -1 means no load is in flight; the paths that start a load check or set it first, and each
     * CommentListCallback outcome sets it back to -1.
     */
    public int loadMode = -1;
    public InputMethodManager inputMethodManager;
    public ShareDialog shareDialog;
    public SquareDetailsReportDialog reportDialog;
    /**
     * Comments shown under the header, with newly submitted ones inserted at index 0; it is handed
     * to CommentListAdapter, and each change here is followed by notifyDataSetChanged.
     */
    public List<SquareInfo.Comment> commentList;
    public ListView mListView;
    public CommentListAdapter mAdapter;
    public FooterView footerView;
    public PrilaLioSwipeRefreshLayout swipeRefreshLayout;
    public SquareInfo squareInfo;
    public com.nostra13.universalimageloader.core.DisplayImageOptions avatarOptions;
    public com.nostra13.universalimageloader.core.DisplayImageOptions thumbOptions;
    /**
     * One callback of each kind is created in initView and reused for every request of that kind.
     */
    public CommentSubmitCallback commentSubmitCallback;
    public CommentListCallback commentListCallback;
    public LikeCallback likeCallback;
    public View headerView;
    public View rootView;
    /**
     * Created once in initView and moved into the header's video container each time play is
     * tapped.
     */
    public IjkVideoViewSimple mVideoView;
    public MGCommentInputModelRelativeLayout mCommentInputModel;
    public SquareAdapter.ViewHolder headerHolder;

    public static ListView getListView(SquareDetailsActivity activity) {
        return activity.mListView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_square_details);
        // The intent must carry a parcelable under "info"; without it the next line throws a
        // NullPointerException.
        squareInfo = getIntent().getParcelableExtra("info");
        // The square's own comment list is reset to empty; the comments shown here are kept in
        // commentList instead.
        squareInfo.setCommentlist(new ArrayList<SquareInfo.Comment>());
        initView();
    }

    /**
     * Wires views and listeners, then starts the first load; startInitialLoad has to stay last
     * because loadComments passes commentListCallback, which is only created just before it.
     */
    public final void initView() {
        actionBar = (CustomActionBar) findViewById(R.id.customactionbar);
        actionBar.setOnMenuClickListener(this);
        actionBar.setTitle(getResources().getString(R.string.square_context_detail));
        actionBar.setHomeButtonEnabled(true);
        actionBar.addIconMenu(R.id.square_report, R.drawable.ic_square_details_report);

        commentList = new ArrayList<>();
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        shareDialog = new ShareDialog(this);
        shareDialog.setOnShareClickListener(this);

        reportDialog = new SquareDetailsReportDialog(this);
        reportDialog.setOnReportClickListener(this);

        rootView = findViewById(R.id.ll_rootview);

        mCommentInputModel = (MGCommentInputModelRelativeLayout) findViewById(R.id.rl_submit_modle);
        mCommentInputModel.setVisibility(View.VISIBLE);
        mCommentInputModel.setKeepVisible();
        mCommentInputModel.setOnCommentInputListener(this);

        // The input panel starts with a top-level comment target for this video.
        SquareInfo.CommentTempInfo tempInfo = new SquareInfo.CommentTempInfo(squareInfo.getVedioid());
        mCommentInputModel.setCommentTempInfo(tempInfo);

        swipeRefreshLayout = (PrilaLioSwipeRefreshLayout) findViewById(R.id.swiprefresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        footerView = (FooterView) LayoutInflater.from(mContext).inflate(R.layout.footerview_layout, null);
        footerView.setOnFooterViewRefreshListener(this);
        footerView.setBackgroundColor(getResources().getColor(com.car.brand.R.color.white));
        mListView = (ListView) findViewById(R.id.listview);
        // The loading footer and a trailing blank row are added as two footers, so the list's last
        // position is the blank row.
        mListView.addFooterView(footerView);
        mListView.addFooterView(LayoutInflater.from(mContext).inflate(R.layout.blank_layout,null));
        mListView.setOnScrollListener(this);

        mVideoView = new IjkVideoViewSimple(this);
        mVideoView.setVideoPlayComptitionListener(this);

        headerView = LayoutInflater.from(this).inflate(R.layout.square_details_headerview_layout, null);
        headerView.findViewById(R.id.tv_comment_more).setVisibility(View.GONE);
        headerView.findViewById(R.id.ll_comment_layout).setVisibility(View.GONE);
        // The header is added before setAdapter, which addHeaderView requires on older Android
        // versions.
        mListView.addHeaderView(headerView);
        mListView.setOnItemClickListener(this);

        bindHeaderView();
        mAdapter = new CommentListAdapter(mContext, commentList, mListView);
        mListView.setAdapter(mAdapter);
        swipeRefreshLayout.setListViewAndSwipeRefreshLayout(mListView);
        // The footer shows its loading state until the first page answers.
        footerView.showLoadingMore();
        commentSubmitCallback = new CommentSubmitCallback();
        likeCallback = new LikeCallback();
        commentListCallback = new CommentListCallback();
        startInitialLoad();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A next-page load starts only when scrolling stops with the last row in view and no load
        // is running; getCount includes the header and both footers, so the last position is the
        // blank footer row.
        if ((scrollState == SCROLL_STATE_IDLE) && (view.getLastVisiblePosition() == view.getCount() - 1)
                && (this.loadMode == -1)) {
            footerView.refresh();
        }
    }

    @Override
    public void onFooterViewRefresh() {
        // loadMode is set here with no idle check, so any guard against overlapping loads has to
        // come before the footer fires.
        loadMode = 2;
        // Touch interception stays on while the page loads; each mode-2 outcome in
        // CommentListCallback turns it off again.
        swipeRefreshLayout.setTouchInterceptEnabled(true);
        loadComments();
    }

    /**
     * Picks the page from loadMode and requests ten comments for this video. Example: pageIndex 3
     * in mode 2 requests page 4, while a first load or refresh requests page 1. With loadMode -1
     * the page is left as it is.
     */
    public void loadComments() {
        switch (loadMode) {
            case 0:
            case 1:
                pageIndex = 1;
                break;
            case 2:
                ++pageIndex;
                break;
        }
        ServerApi.loadCommentList(pageIndex, 10,squareInfo.getVedioid(), commentListCallback);
    }

    @Override
    public void onRefresh() {
        // A pull while another load is running is ignored.
        if (loadMode == -1) {
            loadMode = 1;
            loadComments();
        }
    }

    /**
     * Shows the refresh indicator through postDeferredRefresh and loads page 1 in mode 0; it does
     * nothing if a load is already running.
     */
    public final void startInitialLoad() {
        if (loadMode == -1) {
            loadMode = 0;
            swipeRefreshLayout.postDeferredRefresh();
            loadComments();
        }
    }

    /**
     * Fills the header from squareInfo, builds the rounded avatar and thumbnail image options, and
     * routes the header's like, comment, share and play taps to onClick.
     */
    public final void bindHeaderView() {
        headerHolder = new SquareAdapter.ViewHolder(headerView);
        avatarOptions = BitmapUtils.createRoundedOptions(mContext.getResources().getDimensionPixelOffset(R.dimen.fragment_square_list_item_face_size));
        thumbOptions = BitmapUtils.getOptions();
        headerHolder.nameText.setText(squareInfo.getUsername());
        // The description row is hidden when the description is empty, so no blank line is left in
        // the header.
        if (TextUtils.isEmpty(squareInfo.getVediodesc())) {
            headerHolder.title.setVisibility(View.GONE);
        } else {
            headerHolder.title.setVisibility(View.VISIBLE);
        }
        headerHolder.title.setText(squareInfo.getVediodesc());
        headerHolder.comment.setText("" + squareInfo.getCommentcount());
        headerHolder.zanCountText.setText("" + squareInfo.getLovedcount());
        headerHolder.viewCountText.setText(String.valueOf("" + squareInfo.getViewcount()));
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(squareInfo.getUseravatar(), headerHolder.avatar, avatarOptions);
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(squareInfo.getThumurl(), headerHolder.thumb, thumbOptions);
        headerHolder.time.setText(DateTimeUtil.formatForFragmentEvent(squareInfo.getShoottime()));
        // The like icon reflects the liked state carried in by squareInfo.
        if (squareInfo.isloved()) {
            headerHolder.zanIcon.setBackgroundResource(R.drawable.ic_fragmentsquare_zan_zaned);
        } else {
            headerHolder.zanIcon.setBackgroundResource(R.drawable.selector_fragmentsquare_zan);
        }
        headerHolder.zanCountText.setOnClickListener(this);
        headerHolder.zanIcon.setOnClickListener(this);
        headerHolder.comment.setOnClickListener(this);
        headerHolder.shareText.setOnClickListener(this);
        headerHolder.playButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_zan:
            case R.id.tv_zan:
                // Liking needs a logged-in user; when ensureLoggedIn returns false nothing is
                // sent.
                if (!GlobalUserInfo.ensureLoggedIn(this)) {
                    return;
                }
                hideSoftInput();
                // Sends the current liked flag; LikeCallback flips the flag and the count only
                // after a successful answer.
                ServerApi.loveSquare(squareInfo.getVedioid(), squareInfo.isloved(), likeCallback);
                break;
            case R.id.tv_comment:
                // The header comment button targets the post itself, passing only the video id.
                SquareInfo.CommentTempInfo tempInfo = new SquareInfo.CommentTempInfo(squareInfo.getVedioid());
                mCommentInputModel.showCommentInput(tempInfo);
                // With these flags toggleSoftInput opens the keyboard when it is closed.
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.tv_share:
                hideSoftInput();
                shareDialog.show();
                break;
            case R.id.fl_play:
                // A View can have only one parent, so addView would throw if the video view were
                // still attached to its previous container.
                if (mVideoView.getParent() != null) {
                    ((ViewGroup) mVideoView.getParent()).removeAllViews();//说明已经添加了，先移除
                }
                headerHolder.videoContainer.addView(mVideoView);
                // The play button stays hidden until onPlayComptition shows it again.
                headerHolder.playButton.setVisibility(View.GONE);
                mVideoView.start(squareInfo.getVediourl());
                // Reports the play with this video id; PlayCountCallback raises the view count
                // shown in the header.
                ServerApi.loadVehicleBrand(squareInfo.getVedioid(),new PlayCountCallback(squareInfo.getVedioid()));
                break;
        }
    }

    @Override
    public void onCommentSubmit(SquareInfo.CommentTempInfo tempInfo, String commentString) {
        // Submitting needs login; the typed text is stored in tempInfo so the callback can build
        // the new comment from it.
        if (!GlobalUserInfo.ensureLoggedIn(this)) {
            return;
        }
        tempInfo.setComment(commentString);
        // The single shared callback keeps only the latest tempInfo, and that is what becomes the
        // inserted comment.
        commentSubmitCallback.setCommentTempInfo(tempInfo);
        ServerApi.commentVideo(tempInfo.getVedioid(), tempInfo.getReplycommentid(), commentString, commentSubmitCallback);
    }

    @Override
    public void onHideSoftInput() {
        // Hides the keyboard through the window token of the decor view.
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    public void onMenuClick(int resId) {
        switch (resId) {
            case R.id.iv_customactionbar_back:
                finish();
                break;
            case R.id.square_report:
                hideSoftInput();
                reportDialog.show();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header and footer rows report id -1 from the header-wrapping adapter and are ignored.
        // Other ids are used directly as indexes into commentList, so the adapter's item id must
        // equal the comment's position.
        if (id == -1) {
            return;
        }
        // The reply target is built from the square and the tapped comment, unlike the header
        // button, which passes only the video id.
        SquareInfo.CommentTempInfo tempInfo = new SquareInfo.CommentTempInfo(squareInfo, commentList.get((int) id));
        mCommentInputModel.showCommentInput(tempInfo);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onShareClick(int shareType, int shareFlag) {
        SquareShareHelper.loadThumbAndShare(squareInfo, this, shareType, shareFlag);
    }

    @Override
    public void onPause() {
        // Playback is stopped before the activity is paused.
        stopVideoView();
        super.onPause();
    }

    @Override
    public void onReportClick() {
        Intent intent = new Intent(mContext, ReportActivity.class);
        intent.putExtra("id", squareInfo.getVedioid());
        startActivity(intent);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only move events are swallowed in landscape, so taps and the other actions still reach
        // the views.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                //横屏时拦截滑动事件
                return true;
            }
            //其他情况
            return super.dispatchTouchEvent(ev);
        }
        //其他的交给系统处理
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onPlayComptition() {
        // Called when playback completes; brings back the play button hidden in onClick.
        headerHolder.playButton.setVisibility(View.VISIBLE);
    }

    public void setSelection(long delayMillis) {
        // Posts a SquareDetailsScrollRunnable for this activity on the list's message queue, so it
        // runs after delayMillis.
        mListView.postDelayed(new SquareDetailsScrollRunnable(this), delayMillis);
    }

    /**
     * Handles the like toggle; a non-zero error field or a response that cannot be parsed is
     * routed to onError.
     */
    private class LikeCallback extends BaseCallback {
        public LikeCallback() {
        }

        @Override
        public void onPreRequest() {
        }

        @Override
        public void onStart2() {
            // Shows the no-network toast and closes the progress dialog.
            ToastUtil.showShortToast(mContext, getResources().getString(R.string.no_network));
            mProgressDialog.dismiss();
        }

        @Override
        public void onSuccess(JSONObject response) {
            try {
                if (response.getInt("error") != 0) {
                    onError(new VolleyError());
                } else {
                    mProgressDialog.dismiss();
                    // The count is adjusted from the old liked flag before the flag is flipped.
                    // Example: 5 likes and not yet liked gives 6 and liked; a second successful
                    // toggle gives 5 and not liked.
                    if (squareInfo.isloved()) {
                        squareInfo.setLovedcount(squareInfo.getLovedcount() - 1);
                    } else {
                        squareInfo.setLovedcount(squareInfo.getLovedcount() + 1);
                    }
                    squareInfo.setIsloved(!squareInfo.isloved());
                    headerHolder.zanCountText.setText("" + squareInfo.getLovedcount());
                    if (squareInfo.isloved()) {
                        headerHolder.zanIcon.setBackgroundResource(R.drawable.ic_fragmentsquare_zan_zaned);
                        // A newly liked icon grows to 130% around its center and fades to 70%
                        // alpha over 800 ms, both running together in one set.
                        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.3f, 1, 1.3f
                                , Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        scaleAnimation.setDuration(800);
                        AlphaAnimation didView = new AlphaAnimation(1, 0.7f);
                        didView.setDuration(800);
                        AnimationSet set = new AnimationSet(true);
                        set.addAnimation(didView);
                        set.addAnimation(scaleAnimation);
                        headerHolder.zanIcon.startAnimation(set);
                    } else {
                        headerHolder.zanIcon.setBackgroundResource(R.drawable.selector_fragmentsquare_zan);
                    }
                    // The change is posted with the video id under this event key.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new BusEvent("event_message_square_detail_zan_success", squareInfo.getVedioid()));

                }
            } catch (JSONException e) {
                e.printStackTrace();
                onError(new VolleyError());
            }
        }

        @Override
        public void onError(VolleyError error) {
            ToastUtil.showShortToast(mContext, getResources().getString(R.string.req_error));
            mProgressDialog.dismiss();
        }
    }

    /**
     * Handles a comment submission; setCommentTempInfo has to be called before each request
     * because onSuccess builds the new comment from tempInfo.
     */
    private class CommentSubmitCallback extends BaseCallback {
        public SquareInfo.CommentTempInfo tempInfo;

        public CommentSubmitCallback() {
        }

        @Override
        public void onPreRequest() {
            // Shows an uploading progress dialog, which each outcome below dismisses.
            mProgressDialog.show();
            mProgressDialog.setMessage(getResources().getString(R.string.uploading));
        }

        @Override
        public void onStart2() {
            ToastUtil.showShortToast(mContext, getResources().getString(R.string.no_network));
            mProgressDialog.dismiss();
        }

        @Override
        public void onSuccess(JSONObject response) {
            try {
                if (response.getInt("error") != 0) {
                    onError(new VolleyError());
                } else {
                    // The server's result field becomes the new comment's id.
                    int id = response.getInt("result");
                    SquareInfo.Comment comment = new SquareInfo.Comment(id, tempInfo);
                    mProgressDialog.dismiss();
                    ToastUtil.showShortToast(mContext, getResources().getString(R.string.comment_square_success));
                    // Before the first comment goes into an empty list, the footer is set to
                    // report no more pages.
                    if (commentList.size() == 0) {
                        footerView.setHasMore(false);
                    }
                    // New comments go to the top, and the header count is raised by one to match.
                    commentList.add(0, comment);
                    mAdapter.notifyDataSetChanged();
                    squareInfo.setCommentcount(squareInfo.getCommentcount() + 1);
                    headerHolder.comment.setText("" + squareInfo.getCommentcount());
                    // Posted with the video id and the new comment wrapped together.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new BusEvent("event_message_square_detail_comment_success",
                            new SquareInfo.SquareDetailCommentTempInfo(squareInfo.getVedioid(), comment)));

                }
            } catch (JSONException e) {
                e.printStackTrace();
                onError(new VolleyError());
            }
        }

        @Override
        public void onError(VolleyError error) {
            ToastUtil.showShortToast(mContext, getResources().getString(R.string.req_error));
            mProgressDialog.dismiss();
        }

        public void setCommentTempInfo(SquareInfo.CommentTempInfo tempInfo) {
            this.tempInfo = tempInfo;
        }
    }

    /**
     * Receives every page request; what it does depends on loadMode at the moment the answer
     * arrives.
     */
    private class CommentListCallback extends BaseCallback {
        public CommentListCallback() {
        }

        @Override
        public void onStart2() {
            // restoreLoadState runs before loadMode is cleared because it reads the mode.
            restoreLoadState();
            ToastUtil.showShortToast(mContext, getResources().getString(R.string.no_network));
            loadMode = -1;
        }

        @Override
        public void onSuccess(JSONObject response) {
            try {
                // Error 0 carries a page of comments, 1 means there are no comments, and any other
                // value is treated as a failure.
                switch (response.getInt("error")) {
                    case 0:
                        JSONObject result = response.getJSONObject("result");
                        result.getInt("total");
                        List<SquareInfo.Comment> comments = JSON.parseArray(result.getJSONArray("commentlist").toString(), SquareInfo.Comment.class);
                        // Modes 0 and 1 end the refresh indicator and clear the list, then fall
                        // through to append the page as mode 2 does.
                        switch (loadMode) {
                            case 0:
                            case 1:
                                swipeRefreshLayout.postDelayedRefresh();
                                commentList.clear();
                            case 2:
                                commentList.addAll(comments);
                                // The footer offers more after any successful page; the end is
                                // only found when a later page answers with error 1.
                                footerView.setHasMore(true);
                                mAdapter.notifyDataSetChanged();
                                swipeRefreshLayout.setTouchInterceptEnabled(false);
                                break;
                        }
                        loadMode = -1;
                        break;
                    case 1:
                        // With no rows, a first load or refresh shows the empty message, while a
                        // next-page load steps pageIndex back and marks the end. Example: page 3
                        // is requested after page 2 and returns error 1, so pageIndex goes back to
                        // 2.
                        switch (loadMode) {
                            case 0:
                            case 1:
                                swipeRefreshLayout.postDelayedRefresh();
                                commentList.clear();
                                mAdapter.notifyDataSetChanged();
                                footerView.setNoData(getResources().getString(R.string.fragment_square_list_item_no_comment));
                                break;
                            case 2:
                                pageIndex--;
                                footerView.setHasMore(false);
                                swipeRefreshLayout.setTouchInterceptEnabled(false);
                                break;
                        }
                        loadMode = -1;
                        break;
                    default:
                        onError(new VolleyError());
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                onError(new VolleyError());
            }
        }

        /**
         * Undoes the load in flight after a failure: the refresh modes stop the indicator, and
         * mode 2 steps the page back so a retry asks for the same page, then shows the footer
         * error.
         */
        public void restoreLoadState() {
            switch (loadMode) {
                case 0:
                case 1:
                    swipeRefreshLayout.postDelayedRefresh();
                    break;
                case 2:
                    --pageIndex;
                    swipeRefreshLayout.setTouchInterceptEnabled(false);
                    footerView.showError();
                    break;
            }
        }

        @Override
        public void onError(VolleyError error) {
            restoreLoadState();
            ToastUtil.showShortToast(mContext, getResources().getString(R.string.req_error));
            loadMode = -1;
        }

        @Override
        public void onPreRequest() {

        }
    }

    /**
     * Handles the play report for videoId; only onSuccess acts, raising the view count in
     * squareInfo and the header and posting the play event.
     */
    private class PlayCountCallback extends BaseCallback {

        public int videoId;

        public PlayCountCallback(int videoId) {
            this.videoId = videoId;
        }

        @Override
        public void onStart2() {

        }

        @Override
        public void onPreRequest() {

        }

        @Override
        public void onSuccess(JSONObject response) {
            try {
                response.getInt("error");
                squareInfo.setViewcount(squareInfo.getViewcount() + 1);
                headerHolder.viewCountText.setText(String.valueOf("" + squareInfo.getViewcount()));
                org.greenrobot.eventbus.EventBus.getDefault().post(new BusEvent("event_message_square_detail_play",squareInfo.getVedioid()));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onError(VolleyError error) {

        }
    }

    /**
     * Called from onPause so playback does not continue while the activity is paused.
     */
    public void stopVideoView() {
        mVideoView.stopPlayback();
    }

    /**
     * Delegates to the comment input panel, which the like, share, and report actions call first.
     */
    public void hideSoftInput() {
        mCommentInputModel.hideSoftInput();
    }

}
