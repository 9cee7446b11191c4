/*
 * Shows a paged list of square video posts with pull-down refresh, load-more paging through a
 * footer, inline video playback, likes, comments and sharing. A single refreshState value records
 * which kind of list request is in flight. onRefresh, refreshIfNeeded and onFooterViewRefresh set
 * it, loadData turns it into a page number for ServerApi.loadSquareList, and VideoListCallback
 * reads it to decide whether to replace or append rows before setting it back to idle. Comment and
 * like requests go through shared callback objects that remember the row they belong to, and
 * EventBus events from the detail screen update rows whose video id matches. The adapter owns
 * playback, and the scroll, pause and tab-change hooks stop it when the playing row is hidden.
 */
package com.prilalio.cartools.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.activity.BaseActivity;
import com.prilalio.cartools.activity.MainActivity;
import com.prilalio.cartools.activity.SquareDetailsActivity;
import com.prilalio.cartools.bean.SquareInfo;
import com.prilalio.cartools.media.widget.media.IjkVideoViewOldFullScreen;
import com.prilalio.cartools.widget.CustomActionBar;
import com.prilalio.cartools.widget.EmptyView;
import com.prilalio.cartools.widget.FooterView;
import com.prilalio.cartools.widget.MGCommentInputModelRelativeLayout;
import com.prilalio.cartools.widget.MGProgressDialog;
import com.prilalio.cartools.widget.PrilaLioSwipeRefreshLayout;
import com.prilalio.cartools.widget.ShareDialog;
import com.prilalio.kkcar.R;

import app.adapter.SquareListAdapter;
import app.event.BusEvent;
import app.fragment.tasks.CommentScrollRunnable;
import app.fragment.tasks.IndexSelectListener;
import app.net.ServerApi;
import app.net.callback.BaseCallback;
import app.share.media.SquareShareHelper;
import app.util.GlobalLog;
import app.util.SystemUtil;
import app.util.ToastUtil;

import com.android.volley.VolleyError;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广场  fragment
 *
 */
public class FragmentSquareBk extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        FooterView.FooterViewRefreshListener, AbsListView.OnScrollListener, IndexSelectListener,
        IjkVideoViewOldFullScreen.FullScreenListener, AdapterView.OnItemClickListener, SquareListAdapter.OnCommentActionListener,
        MGCommentInputModelRelativeLayout.CommentInputListener, ShareDialog.ShareClickListener {
    public static final String TAG = "FragmentSquareBk";
    public View rootView;
    public PrilaLioSwipeRefreshLayout swipeRefresh;
    public FooterView footerView;
    public ListView mListView;
    /**
     * Read from the arguments in onCreate; onIndexSelected compares it with the selected index to
     * decide whether this page lost focus.
     */
    public int mPosition;
    public SquareListAdapter mAdapter;
    public CustomActionBar actionBar;
    public MGCommentInputModelRelativeLayout mCommentInputModel;

    /**
     * Backing list handed to mAdapter in initView. Any change to it has to be followed by an
     * adapter call such as notifyDataSetChanged, onCommentAdded or onLikeAdded.
     */
    public List<SquareInfo> squareList;

    public InputMethodManager inputMethodManager;
    /**
     * Flipped by each comment click and cleared by onHideSoftInput; it decides whether the delayed
     * scroll runnables are posted.
     */
    public boolean commentInputVisible;

    /**
     * Holds one of the State constants, where IDLE (-1) means no list request is pending;
     * onRefresh, refreshIfNeeded and the scroll trigger start a load only while it is IDLE.
     */
    public int refreshState = State.REFRESH_STATE_IDLE;

    /**
     * 1-based page number that is moved before each request; after a failed load-more it is moved
     * back, so it again names the last page that loaded.
     */
    public int page = 1;
    public EmptyView emptyView;
    public CommentCallback commentCallback;
    public VideoListCallback videoListCallback;
    public Context mContext;
    public MGProgressDialog mProgressDialog;
    public int listHeight;
    public ShareDialog shareDialog;

    /**
     * The position goes into the arguments bundle, which survives re-creation of the fragment, and
     * is read back in onCreate.
     */
    public static FragmentSquareBk getInstance(int positon) {
        FragmentSquareBk fragmentSquare = new FragmentSquareBk();
        Bundle bundle = new Bundle();
        bundle.putInt("position", positon);
        fragmentSquare.setArguments(bundle);
        return fragmentSquare;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        mPosition = args.getInt("position");
        // Paired with unregister in onDestroy; otherwise the bus would keep delivering to, and
        // holding, a destroyed fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_square, container, false);
        initView();
        return rootView;
    }

    @Override
    public void onRefresh() {
        // A pull while another list request runs is ignored, so a pull during load-more does not
        // start a second request.
        if (refreshState == State.REFRESH_STATE_IDLE) {
            refreshState = State.REFRESH_STATE_PULL_DOWN;
            loadData();
        }
    }

    /**
     * Chooses the page from refreshState and requests 10 items. For example, after pages 1 and 2 a
     * footer load asks for page 3, while INIT or PULL_DOWN always asks for page 1. IDLE leaves
     * page unchanged.
     */
    public void loadData() {
        switch (refreshState) {
            case State.REFRESH_STATE_FOOTERVIEW:
                page++;
                break;
            case State.REFRESH_STATE_INIT:
            case State.REFRESH_STATE_PULL_DOWN:
                page = 1;
                break;
        }
        ServerApi.loadSquareList(page, 10, requestType, videoListCallback);
    }

    public int requestType = 0;

    public final void initView() {
        mContext = getActivity().getApplicationContext();
        // The progress dialog is borrowed from the host, so the host must be a BaseActivity; the
        // comment and like callbacks show and dismiss it.
        mProgressDialog = ((BaseActivity) getActivity()).mProgressDialog;

        squareList = new ArrayList<SquareInfo>();

        actionBar = (CustomActionBar) rootView.findViewById(R.id.customactionbar);
        actionBar.setTitle(getResources().getString(R.string.square));
        swipeRefresh = (PrilaLioSwipeRefreshLayout) rootView.findViewById(R.id.swiprefresh);
        swipeRefresh.setOnRefreshListener(this);
        footerView = (FooterView) LayoutInflater.from(getActivity()).inflate(
                R.layout.footerview_layout, null);
        footerView.setOnFooterViewRefreshListener(this);
        footerView.setBackgroundColor(getResources().getColor(com.car.brand.R.color.white));


        emptyView = (EmptyView) rootView.findViewById(R.id.empty);
        emptyView.setImageResource(R.drawable.ic_fragment_square_emptyview);
        mListView = (ListView) rootView.findViewById(R.id.listview);

        // Two footers are added, the loading footer and then a blank row. getCount() includes
        // both, so the last position checked in onScrollStateChanged is the blank row.
        mListView.addFooterView(footerView);
        mListView.addFooterView(LayoutInflater.from(mContext).inflate(R.layout.blank_layout2, null));

        mAdapter = new SquareListAdapter(getActivity(), this, mListView, squareList);
        mAdapter.setActionListener(this);
        mListView.setAdapter(mAdapter);
        mListView.setEmptyView(emptyView);
        mListView.setOnScrollListener(this);
        swipeRefresh.setListViewAndSwipeRefreshLayout(mListView);
        mListView.setOnItemClickListener(this);
        // The footer starts in its loading state to match the first-page load that refreshIfNeeded
        // starts below.
        footerView.showLoadingMore();

        mCommentInputModel = (MGCommentInputModelRelativeLayout) rootView.findViewById(R.id.rl_submit_modle);
        mCommentInputModel.setOnCommentInputListener(this);

        shareDialog = new ShareDialog(getActivity());
        shareDialog.setOnShareClickListener(this);

        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The callbacks are built before refreshIfNeeded because loadData passes videoListCallback
        // to the request; calling it earlier would pass null.
        videoListCallback = new VideoListCallback();
        commentCallback = new CommentCallback();
        zanCallback = new ZanCallback();
        refreshIfNeeded();

        // Example: with a 1920 px screen, an 800 px softinput_height, a 72 px status bar, 50 dp =
        // 150 px at density 3 and a 144 px action bar, the result is 1920 - 800 - 72 - 150 - 144 =
        // 754 px.
        listHeight = SystemUtil.getScreenHeight(mContext)
                - mContext.getResources().getDimensionPixelOffset(R.dimen.softinput_height)
                - SystemUtil.getStatusBarHeight(mContext)
                - SystemUtil.dpToPx(mContext, 50.0F)
                - mContext.getResources().getDimensionPixelOffset(R.dimen.custom_actionbar_height);
    }

    @Override
    public void onPause() {
        mAdapter.stopVideoView();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The adapter's video resources are released before the bus registration is dropped.
        mAdapter.release();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {
        // Runs on every scroll callback, so a playing row stops as soon as it leaves the visible
        // range.
        stopVideoIfOffscreen();
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // 0 is SCROLL_STATE_IDLE. Load-more starts through the footer only when scrolling stops
        // with the last row (the blank footer) visible and no request running.
        if (scrollState == 0) {
            if (absListView.getLastVisiblePosition() == absListView.getCount() - 1
                    && refreshState == State.REFRESH_STATE_IDLE) {
                footerView.refresh();
            }
            stopVideoIfOffscreen();
        }
    }

    @Override
    public void onFooterViewRefresh() {
        // Marks a load-more. Touch interception stays enabled until VideoListCallback sets it back
        // to false, which every footer branch there does.
        refreshState = State.REFRESH_STATE_FOOTERVIEW;
        swipeRefresh.setTouchInterceptEnabled(true);
        loadData();
    }

    /**
     * Returns true when a full-screen video was shrunk back into the list. It returns false when
     * there is no video or it is not full screen, so the caller knows whether the action was
     * consumed.
     */
    public boolean exitFullScreen() {
        if (mAdapter.mVideoView != null && mAdapter.mVideoView.isFullScreen()) {
            mAdapter.onShrik();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onExpend() {
        // The action bar changes only under MainActivity; on other hosts only the adapter's row
        // layout is restored.
        if (getActivity() instanceof MainActivity) {
            actionBar.setVisibility(View.VISIBLE);
        }
        mAdapter.restoreItemLayout();
    }

    @Override
    public void onShrik() {
        // The reverse of onExpend: the action bar is hidden under MainActivity and the adapter is
        // asked to reset its scroll later.
        if (getActivity() instanceof MainActivity) {
            actionBar.setVisibility(View.GONE);
        }
        mAdapter.resetScrollLater();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        // -1 is the id HeaderViewListAdapter reports for footer rows, so taps on the loading or
        // blank footer are ignored.
        if (id == -1) {
            return;
        }

        // A tap while the comment input is open only closes the input and does not open the
        // details screen.
        if (hideSoftInput()) {
            return;
        }

        // The row id, not the position, indexes squareList, so the adapter's ids must equal list
        // indexes.
        SquareInfo info = squareList.get((int) id);
        Intent intent = new Intent(mContext, SquareDetailsActivity.class);
        intent.putExtra("info", info);
        startActivity(intent);

    }

    /**
     * Requires a logged-in user and a MainActivity host, since the cast would otherwise throw
     * ClassCastException. It hides the bottom menu, fills the input with the target and toggles
     * the keyboard. When the input becomes visible, it posts the same scroll runnable at 600 ms
     * and at 900 ms.
     */
    @Override
    public void onCommentClick(SquareInfo.CommentTempInfo info, View view) {


        if (!GlobalUserInfo.isLoggedIn()) {
            ToastUtil.showShortToast(mContext, getResources().getString(R.string.unlogin));
            return;
        }
        MainActivity mainActivity = ((MainActivity) getActivity());
        mainActivity.hideBottomMenu();
        mCommentInputModel.showCommentInput(info);
        // The flag is flipped, not set, so a second click while the input is open counts as
        // closing it and posts no scroll.
        commentInputVisible = !commentInputVisible;
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        if(commentInputVisible){
            showCommentInputDelayed(info, view, 600);
            showCommentInputDelayed(info, view, 900);
        }

    }

    /**
     * Posting on the list view runs the runnable on the UI thread after the delay; it gets this
     * fragment, the comment target and the tapped view.
     */
    public final void showCommentInputDelayed(SquareInfo.CommentTempInfo info, View view, long delayMillis){
        mListView.postDelayed(new CommentScrollRunnable(this, info, view),delayMillis);
    }



    /**
     * Sends the row's video id and its current loved flag. The row position is stored in the
     * single zanCallback first because its onSuccess updates that row.
     */
    @Override
    public void onLike(int position) {
        if (!GlobalUserInfo.isLoggedIn()) {
            ToastUtil.showShortToast(mContext, getResources().getString(R.string.unlogin));
            return;
        }
        hideSoftInput();
        zanCallback.setPosition(position);
        ServerApi.loveSquare(squareList.get(position).getVedioid(), squareList.get(position).isloved(), zanCallback);
    }

    /**
     * The text is stored on the target and the target on commentCallback before sending, because
     * onSuccess builds the local comment from them.
     */
    @Override
    public void onCommentSubmit(SquareInfo.CommentTempInfo info, String content) {
        info.setComment(content);
        commentCallback.setCommentTempInfo(info);
        ServerApi.commentVideo(info.getVedioid(), info.getReplycommentid(), content, commentCallback);
    }

    /**
     * Hides the keyboard for the focused window, restores the MainActivity bottom menu and clears
     * the flag, so the next comment click opens the input again.
     */
    @Override
    public void onHideSoftInput() {
        inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        ((MainActivity) getActivity()).showBottomMenu();
        commentInputVisible = false;
    }

    /**
     * onItemClick, onLike and onShare call this first; onItemClick treats true as meaning the tap
     * was used to close the input.
     */
    public boolean hideSoftInput() {
        return mCommentInputModel.hideSoftInput();
    }

    /**
     * Row picked in onShare; onShareClick reads it when the dialog reports a choice.
     */
    public int clickedPosition;

    @Override
    public void onShare(int position) {
        hideSoftInput();
        clickedPosition = position;
        shareDialog.show();
    }

    @Override
    public void onShareClick(int type, int errCode) {
        SquareInfo item = squareList.get(clickedPosition);
        SquareShareHelper.loadThumbAndShare(item, getActivity(), type, errCode);
    }

    /**
     * Handles three message strings and ignores any other. A comment made on the detail screen is
     * prepended to the first row with the same video id, creating its comment list if null. A like
     * from the detail screen updates the first matching row, and a pager refresh message reloads
     * only when idle.
     */
    @Subscribe
    public void onEvent(BusEvent event) {
        if (event.message.equals("event_message_square_detail_comment_success")) {
            SquareInfo.SquareDetailCommentTempInfo commentTempInfo = (SquareInfo.SquareDetailCommentTempInfo) event.obj;
            int count = squareList.size();
            for (int i = 0; i < count; i++) {
                if (squareList.get(i).getVedioid() == commentTempInfo.getVodeoid()) {
                    if (squareList.get(i).getCommentArrayList() == null) {
                        squareList.get(i).setCommentArrayList(new ArrayList<SquareInfo.Comment>());
                    }
                    squareList.get(i).getCommentArrayList().add(0, commentTempInfo.getComment());
                    mAdapter.onCommentAdded(i);
                    break;
                }
            }
        } else if (event.message.equals("event_message_refresh_main_pagers")) {
            refreshIfNeeded();
        } else if (event.message.equals("event_message_square_detail_zan_success")) {
            int vid = (int) event.obj;
            for (int i = 0; i < squareList.size(); i++) {
                if (squareList.get(i).getVedioid() == vid) {
                    mAdapter.onLikeAdded(i);
                    break;
                }
            }
        }

    }

    /**
     * Starts a first-page load with the refresh indicator only when no request is running; it is
     * called from initView and from the refresh event.
     */
    public final void refreshIfNeeded() {
        if (refreshState == State.REFRESH_STATE_IDLE) {
            refreshState = State.REFRESH_STATE_INIT;
            swipeRefresh.postDeferredRefresh();
            loadData();
        }
    }

    /**
     * Stops the adapter's video when its position is outside the visible range; for example, a
     * playing row 3 with rows 5..9 visible is stopped, while row 6 keeps playing. It returns early
     * before the adapter exists.
     */
    public final void stopVideoIfOffscreen(){
        if(mAdapter == null) return;
        int firstVisiblePosition = mListView.getFirstVisiblePosition();
        int lastVisiblePosition = mListView.getLastVisiblePosition();
        if(mAdapter.getCurrentPosition() < firstVisiblePosition ||
           mAdapter.getCurrentPosition() > lastVisiblePosition){
            mAdapter.stopVideoView();
        }
    }

    @Override
    public void onIndexSelected(int fragmentIndex) {
        // Any index other than this page's own stops playback; FragmentSquareMain sends -1 when
        // its own outer tab is left.
        if (fragmentIndex != mPosition) {
            if(mAdapter != null){
                mAdapter.stopVideoView();
            }
        }
    }

    /**
     * Handles square list responses. Every ending path sets refreshState back to IDLE, and what
     * happens to the list depends on the state set before the request.
     */
    private class VideoListCallback extends BaseCallback {
        @Override
        public void onPreRequest() {
        }

        @Override
        public void onNoNetwork() {
            resetRefreshState();
            ToastUtil.showShortToast(mContext, getResources().getString(R.string.no_network));
            refreshState = State.REFRESH_STATE_IDLE;
        }

        @Override
        public void onSuccess(JSONObject response) {
            try {
                // Error 0 carries data, 1 means no data for the requested page, and any other
                // value is treated as a failure through onError.
                int error = response.getInt("error");
                switch (error) {
                    case 0:
                        JSONObject result = response.getJSONObject("result");
                        result.getInt("total");
                        String infoString = result.getJSONArray("vediolist").toString();
                        // All org.json reads happen before the list or state is touched, so a
                        // JSONException leaves both as they were for onError to undo.
                        List<SquareInfo> newSquareList = JSON.parseArray(infoString, SquareInfo.class);
                        switch (refreshState) {
                            case State.REFRESH_STATE_INIT:
                            case State.REFRESH_STATE_PULL_DOWN:
                                // There is no break after clear: INIT and PULL_DOWN fall through
                                // into the append branch, so a refresh replaces the list while a
                                // footer load appends to it.
                                swipeRefresh.postDelayedRefresh();
                                squareList.clear();
                            case State.REFRESH_STATE_FOOTERVIEW:
                                squareList.addAll(newSquareList);
                                // Any page with data keeps the footer offering more; the end is
                                // learned only when a later request returns error 1.
                                footerView.setHasMore(true);
                                mAdapter.notifyDataSetChanged();
                                swipeRefresh.setTouchInterceptEnabled(false);
                                break;
                        }
                        refreshState = State.REFRESH_STATE_IDLE;
                        break;
                    case 1:
                        // On a first page, error 1 empties the list and shows no-data. On a
                        // load-more, it undoes page++ (for example 4 back to 3) and marks the
                        // footer as having no more.
                        if (refreshState == State.REFRESH_STATE_INIT || refreshState == State.REFRESH_STATE_PULL_DOWN) {
                            swipeRefresh.postDelayedRefresh();
                            squareList.clear();
                            footerView.setNoData("");
                            mAdapter.notifyDataSetChanged();

                        } else if (refreshState == State.REFRESH_STATE_FOOTERVIEW) {
                            page--;
                            footerView.setHasMore(false);
                            swipeRefresh.setTouchInterceptEnabled(false);
                        }

                        refreshState = State.REFRESH_STATE_IDLE;
                        break;
                    default:
                        //other error
                        onError(new VolleyError());
                }
            } catch (JSONException je) {
                je.printStackTrace();
                onError(new VolleyError());
            }
        }

        @Override
        public void onError(VolleyError error) {
            resetRefreshState();
            ToastUtil.showShortToast(mContext, getResources().getString(R.string.req_error));
            refreshState = State.REFRESH_STATE_IDLE;
        }

        /**
         * Undoes a failed request according to its state. A load-more restores page, releases
         * touch interception and shows the footer error, while a first-page load calls
         * postDelayedRefresh as the success path does. IDLE does nothing.
         */
        public void resetRefreshState() {
            switch (refreshState) {
                case State.REFRESH_STATE_FOOTERVIEW:
                    page--;
                    swipeRefresh.setTouchInterceptEnabled(false);
                    footerView.showError();
                    break;
                case State.REFRESH_STATE_INIT:
                case State.REFRESH_STATE_PULL_DOWN:
                    swipeRefresh.postDelayedRefresh();
            }
        }
    }

    /**
     * Shows the progress dialog for the request and dismisses it on every outcome. On error 0 it
     * builds a Comment from the returned id and the stored target, prepends it to the row at the
     * target's position and notifies the adapter. setCommentTempInfo must be called before the
     * request.
     */
    private class CommentCallback extends BaseCallback {
        public SquareInfo.CommentTempInfo commentTempInfo;

        public void setCommentTempInfo(SquareInfo.CommentTempInfo commentTempInfo) {
            this.commentTempInfo = commentTempInfo;
        }

        @Override
        public void onPreRequest() {
            mProgressDialog.show();
            mProgressDialog.setMessage(getResources().getString(R.string.uploading));
        }

        @Override
        public void onNoNetwork() {
            ToastUtil.showShortToast(mContext, getResources().getString(R.string.no_network));
            mProgressDialog.dismiss();
        }

        @Override
        public void onSuccess(JSONObject response) {
            try {
                GlobalLog.logVerbose(TAG, response.toString());
                int error = response.getInt("error");
                switch (error) {
                    case 0:
                        int commentId = response.getInt("result");
                        SquareInfo.Comment comment = new SquareInfo.Comment(commentId, commentTempInfo);
                        SquareInfo info = squareList.get(commentTempInfo.getPosition());
                        if(info.getCommentArrayList() == null){
                            info.setCommentArrayList(new ArrayList<SquareInfo.Comment>());
                        }
                        info.getCommentArrayList().add(0,comment);
                        mProgressDialog.dismiss();
                        ToastUtil.showShortToast(mContext, getResources().getString(R.string.comment_square_success));
                        mAdapter.onCommentAdded(commentTempInfo.getPosition());
                        break;
                    default:
                        onError(new VolleyError());
                }
            } catch (JSONException je) {
                je.printStackTrace();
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
     * Created in initView and shared by all like requests; the row comes from setPosition.
     */
    public ZanCallback zanCallback;

    /**
     * Shows the progress dialog while a like is sent and dismisses it on every outcome. On error 0
     * it tells the adapter a like was added at the stored position; the list data itself is not
     * changed here.
     */
    private class ZanCallback extends BaseCallback {
        public int position;
        public ZanCallback() {
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onPreRequest() {
            mProgressDialog.show();
            mProgressDialog.setMessage(getResources().getString(R.string.uploading));
        }

        @Override
        public void onNoNetwork() {
            ToastUtil.showShortToast(mContext, getResources().getString(R.string.no_network));
            mProgressDialog.dismiss();
        }

        @Override
        public void onSuccess(JSONObject response) {
            try {
                int error = response.getInt("error");
                switch (error) {
                    case 0:
                        mProgressDialog.dismiss();
                        ToastUtil.showShortToast(mContext, getResources().getString(R.string.zan_square_success));
                        mAdapter.onLikeAdded(position);
                        break;
                    default:
                        onError(new VolleyError());
                }
            } catch (JSONException je) {
                je.printStackTrace();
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
     * Values of refreshState: IDLE is -1 so it never equals INIT (0), PULL_DOWN (1) or FOOTERVIEW
     * (2).
     */
    private static class State {
        public static final int REFRESH_STATE_PULL_DOWN = 1;
        public static final int REFRESH_STATE_FOOTERVIEW = 2;
        public static final int REFRESH_STATE_IDLE = -1;
        public static final int REFRESH_STATE_INIT = 0;
    }

}
