/*
 * Shows a paged, pull-to-refresh list of square video posts and lets the user open, like, comment
 * on, share and play each one. A single refreshType field works as a small state machine: auto
 * refresh, pull-down and footer load-more set it, requestSquareList turns it into a page index,
 * and SquareListCallback reads it to decide whether to replace or append the page before setting
 * it back to idle. The like, comment and play callbacks update squareList and the adapter in
 * place. EventBus events from the detail screen are matched to list items by video id so both
 * screens agree. Comment entry coordinates the soft keyboard, the input panel and list scrolling
 * through replyMode, listHeight and the pending comment fields.
 */
package com.prilalio.cartools.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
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
import com.prilalio.cartools.widget.EmptyView;
import com.prilalio.cartools.widget.FooterView;
import com.prilalio.cartools.widget.MGCommentInputModelRelativeLayout;
import com.prilalio.cartools.widget.MGProgressDialog;
import com.prilalio.cartools.widget.PrilaLioSwipeRefreshLayout;
import com.prilalio.cartools.widget.ShareDialog;
import com.prilalio.cartools.widget.SoftInputLinearLayout;
import com.prilalio.kkcar.R;

import app.adapter.SquareAdapter;
import app.event.BusEvent;
import app.fragment.tasks.IndexSelectListener;
import app.fragment.tasks.SquareLoadTask;
import app.fragment.tasks.SquareRefreshRunnable;
import app.fragment.tasks.SquareSaveTask;
import app.net.ServerApi;
import app.net.callback.BaseCallback;
import app.share.media.SquareShareHelper;
import app.util.GlobalLog;
import app.util.PreferenceUtil2;
import app.util.SystemUtil;
import app.util.ToastUtil;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentSquare extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, FooterView.FooterViewRefreshListener, AbsListView.OnScrollListener, IndexSelectListener, AdapterView.OnItemClickListener, SquareAdapter.OnSquareActionListener, MGCommentInputModelRelativeLayout.CommentInputListener, ShareDialog.ShareClickListener, SoftInputLinearLayout.OnSoftInputShowListener {

	private static final String TAG = "FragmentSquare";

	/** 应用上下文 */
	private Context mContext;
	/** 无数据提示布局 */
	private EmptyView emptyView;
	/** 下拉刷新控件 */
	private PrilaLioSwipeRefreshLayout refreshLayout;
	/** 广场listview */
	private ListView mListView;
	/** 广场适配器 */
	private SquareAdapter mAdapter;
	/** listview底部的加载更多的footerview */
	private FooterView footerView;
	/** 进度条 */
	private MGProgressDialog mProgressDialog;
	/** 刷新类型 -1:空闲，0:初次加载，1:下拉刷新，2:加载更多 */
	private int refreshType = -1;
	/** 列表页数 */
	private int pageIndex = 0;
	/** 排序方式 */
	private int orderType = 0;
	/** 本页在主页中的位置 */
	private int mPosition;
	/** 广场列表 */
	private List<SquareInfo> squareList;

	/** 供外部任务访问字段 */
	public static int getOrderType(FragmentSquare fragment) {
		return fragment.orderType;
	}

	/**
	 * Returns the same list object the adapter was built on, so changes made through it appear
	 * once the adapter is notified.
	 */
	public static List<SquareInfo> getSquareList(FragmentSquare fragment) {
		return fragment.squareList;
	}

	public static FooterView getFooterView(FragmentSquare fragment) {
		return fragment.footerView;
	}

	public static SquareAdapter getAdapter(FragmentSquare fragment) {
		return fragment.mAdapter;
	}

	public static PrilaLioSwipeRefreshLayout getRefreshLayout(FragmentSquare fragment) {
		return fragment.refreshLayout;
	}

	public static ListView getListView(FragmentSquare fragment) {
		return fragment.mListView;
	}

	/** 缓存显示后刷新列表 */
	public static void triggerRefresh(FragmentSquare fragment) {
		// autoRefresh acts only when no request is running, so calling this during a load does
		// nothing.
		fragment.autoRefresh();
	}
	/** 请求广场列表的回调 */
	public class SquareListCallback extends BaseCallback {
		/**
		 * Gives code that receives this callback, such as SquareSaveTask, a way back to the
		 * fragment.
		 */
		public final FragmentSquare square = FragmentSquare.this;

		@Override
		public void onPreRequest() {
		}

		@Override
		public void onStart2() {
			// Unwinds the running load the same way a failed request does, but with the no-network
			// message; refreshType is reset only afterwards, so resetRefreshState can still see
			// which kind of load was running.
			resetRefreshState();
			ToastUtil.showShortToast(mContext, getResources().getString(R.string.no_network));
			refreshType = -1;
		}

		@Override
		public void onSuccess(JSONObject jo) {
			try {
				int error = jo.getInt("error");
				switch (error) {
				case 0:
					final JSONObject result = jo.getJSONObject("result");
					// The value is discarded; getInt still throws JSONException when the key is
					// missing or not numeric, which sends the reply to the error path in the catch
					// below.
					result.getInt("total");
					final JSONArray jArr = result.getJSONArray("vediolist");
					List<SquareInfo> list = JSON.parseArray(jArr.toString(), SquareInfo.class);
					// Every parsed item is stamped with the order type it was requested with.
					for (SquareInfo s : list) {
						s.setOrder(orderType);// 设置排序类型
						s.copyCollectionToList();
					}

					// 刷新、重新加载
					switch (refreshType) {
					// Initial load and pull refresh have no break: they clear the list, hand the
					// new page to SquareSaveTask, then fall through into the load-more branch,
					// which appends it. A refresh therefore leaves exactly the new page in the
					// list, while load-more adds it to the end.
					case 0:
					case 1:
						refreshLayout.postDelayedRefresh();
						squareList.clear();
						new SquareSaveTask(this).execute(list);
					case 2:
						squareList.addAll(list);
						// After any successful page the footer assumes more may follow; only a
						// no-data reply during load-more turns this off.
						footerView.setHasMore(true);
						mAdapter.notifyDataSetChanged();
						// Undoes the setTouchInterceptEnabled(true) made when load-more started.
						refreshLayout.setTouchInterceptEnabled(false);
						break;
					}
					// Back to idle, so the next pull, auto refresh or bottom scroll can start a
					// request.
					refreshType = -1;
					break;

				case 1: // 无数据
					// 刷新、重新加载
					switch (refreshType) {
					case 0:
					case 1:
						refreshLayout.postDelayedRefresh();
						squareList.clear();
						// A refresh that finds nothing empties the list and marks the footer as
						// having no data.
						footerView.setNoData("");
						mAdapter.notifyDataSetChanged();
						break;
					case 2:
						// Load-more already advanced pageIndex, so it is stepped back: if page 3
						// comes back empty, pageIndex returns to 2 and the next load-more asks for
						// page 3 again.
						pageIndex--;
						footerView.setHasMore(false);
						refreshLayout.setTouchInterceptEnabled(false);
						break;
					}
					refreshType = -1;
					break;
				default:
					// Any other error code is handled like a failed request.
					onRequestError(new VolleyError());
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				onRequestError(new VolleyError());
			}
		}

		/** 根据刷新类型恢复刷新 */
		public void resetRefreshState() {
			// For initial load and pull refresh only the refresh indicator is ended. For load-more
			// the page increment is also rolled back and the footer shows an error. In the idle
			// state (-1) nothing happens.
			switch (refreshType) {
			case 0:
			case 1:
				refreshLayout.postDelayedRefresh();
				break;
			case 2:
				pageIndex--;
				refreshLayout.setTouchInterceptEnabled(false);
				footerView.showError();
				break;
			}
		}

		@Override
		public void onRequestError(VolleyError error) {
			resetRefreshState();
			ToastUtil.showShortToast(mContext, getResources().getString(R.string.req_error));
			refreshType = -1;
		}
	}

	/** 请求列表监听 */
	SquareListCallback listCallback;
	/** 请求跟新点赞状态回调 */
	private class LikeCallback extends BaseCallback {

		int position;// zan所在博文的位置

		@Override
		public void onPreRequest() {
		}

		@Override
		public void onStart2() {
			ToastUtil.showShortToast(mContext, getResources().getString(R.string.no_network));
			mProgressDialog.dismiss();
		}

		@Override
		public void onSuccess(JSONObject jo) {
			try {
				int error = jo.getInt("error");
				if (error == 0) {
					mProgressDialog.dismiss();
					// Flips the like state of the item at the position captured when the request
					// was sent.
					mAdapter.toggleLike(position);
				} else {
					onRequestError(new VolleyError());
				}
			} catch (JSONException e) {
				e.printStackTrace();
				onRequestError(new VolleyError());
			}
		}

		@Override
		public void onRequestError(VolleyError error) {
			ToastUtil.showShortToast(mContext, getResources().getString(R.string.req_error));
			mProgressDialog.dismiss();
		}

		public void setPosition(int position) {
			this.position = position;
		}
	}

	/** 点赞回调 */
	LikeCallback likeCallback;
	/** 评论回调 */
	CommentSubmitCallback commentCallback;

	/** 提交评论的回调 */
	private class CommentSubmitCallback extends BaseCallback {
		/**
		 * Set by onCommentSubmit before each request; the single shared instance applies each
		 * reply to whichever comment info was set last.
		 */
		SquareInfo.CommentTempInfo commentInfo;

		@Override
		public void onPreRequest() {
			mProgressDialog.show();
			mProgressDialog.setMessage(getResources().getString(R.string.uploading));
		}

		@Override
		public void onStart2() {
			ToastUtil.showShortToast(mContext, getResources().getString(R.string.no_network));
			mProgressDialog.dismiss();
		}

		@Override
		public void onSuccess(JSONObject jo) {
			try {
				GlobalLog.logVerbose(TAG, jo.toString());
				int error = jo.getInt("error");
				if (error == 0) {
					int commentId = jo.getInt("result");
					SquareInfo.Comment comment = new SquareInfo.Comment(commentId, commentInfo);
					// The stored list position chooses which post receives the new comment.
					SquareInfo square = squareList.get(commentInfo.getPosition());
					if (square.getCommentArrayList() == null) {
						// A post's first comment creates its comment list.
						square.setCommentlist(new ArrayList<SquareInfo.Comment>());
					}
					// Inserted at index 0, so the newest comment is listed first.
					square.getCommentArrayList().add(0, comment);
					mProgressDialog.dismiss();
					ToastUtil.showShortToast(mContext, getResources().getString(R.string.comment_square_success));
					mAdapter.incrementCommentCount(commentInfo.getPosition());
					// This fragment also receives this event in onEvent; there the comment-id
					// check finds the comment just inserted and returns, so the comment is not
					// added twice.
					EventBus.getDefault().post(new BusEvent("event_message_square_detail_comment_success", new SquareInfo.SquareDetailCommentTempInfo(commentInfo.getVedioid(), comment)));
				} else {
					onRequestError(new VolleyError());
				}
			} catch (JSONException e) {
				e.printStackTrace();
				onRequestError(new VolleyError());
			}
		}

		@Override
		public void onRequestError(VolleyError error) {
			ToastUtil.showShortToast(mContext, getResources().getString(R.string.req_error));
			mProgressDialog.dismiss();
		}

		public void setCommentTempInfo(SquareInfo.CommentTempInfo commentInfo) {
			this.commentInfo = commentInfo;
		}

	}

	/** 记录视频播放回调 int position; 视频播放所在listview位置 int vedioId; 播放视频id */
	private class VideoPlayCallback extends BaseCallback {
		int position;
		int videoId;

		public VideoPlayCallback(int position, int videoId) {
			this.position = position;
			this.videoId = videoId;
		}

		@Override
		public void onPreRequest() {
		}

		@Override
		public void onStart2() {
		}

		@Override
		public void onSuccess(JSONObject jo) {
			try {
				// The error code is read but not checked; any reply that has an error field counts
				// as a play.
				jo.getInt("error");
				// The list may have been refreshed between request and reply. For example, if item
				// 5 with video 42 was played and a refresh cut the list to 3 items, the count is
				// skipped rather than applied to the wrong post.
				if (position < squareList.size() && squareList.get(position).getVedioid() == videoId)
					mAdapter.incrementViewCount(position);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onRequestError(VolleyError error) {
		}
	}

	/** 输入法 */
	InputMethodManager inputMethodManager;
	/** 评论输入界面 */
	private MGCommentInputModelRelativeLayout mCommentInputModel;
	/** 评论输入是否处于展开状态 */
	private boolean replyMode;
	private View rootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both values come from the creator's arguments: mPosition is compared in onIndexSelected,
		// and orderType is sent with every list request.
		mPosition = getArguments().getInt("position");
		orderType = getArguments().getInt("ordertype");
		// Paired with unregister in onDestroy.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_square, container, false);
		GlobalLog.logDebug("setUserVisibleHint:onCreateView");
		initView();
		resetLazyLoad();
		return rootView;
	}

	/** 初始化界面 */
	private void initView() {
		mContext = getActivity().getApplicationContext();
		// Uses the host activity's progress dialog, so the host must be a BaseActivity.
		mProgressDialog = ((BaseActivity) getActivity()).mProgressDialog;
		squareList = new ArrayList<SquareInfo>();

		refreshLayout = (PrilaLioSwipeRefreshLayout) rootView.findViewById(R.id.swiprefresh);
		refreshLayout.setOnRefreshListener(this);

		SoftInputLinearLayout rootLayout = (SoftInputLinearLayout) rootView.findViewById(R.id.ll_root);
		rootLayout.setOnSoftInputShowListener(this);

		footerView = (FooterView) LayoutInflater.from(getActivity()).inflate(R.layout.footerview_layout, null);
		footerView.setOnFooterViewRefreshListener(this);
		footerView.setBackgroundColor(getResources().getColor(com.car.brand.R.color.white));

		emptyView = (EmptyView) rootView.findViewById(R.id.empty);
		emptyView.setImageResource(R.drawable.ic_event_emptyview);

		mListView = (ListView) rootView.findViewById(R.id.listview);
		// Two footers are added, the load-more view and a blank spacer; both count in getCount and
		// report id -1 on click.
		mListView.addFooterView(footerView);
		mListView.addFooterView(LayoutInflater.from(mContext).inflate(R.layout.blank_layout2, null));
		// The adapter shares squareList, so every change to that list shows after
		// notifyDataSetChanged.
		mAdapter = new SquareAdapter(getActivity(), this, mListView, squareList);
		mAdapter.setListener(this);
		mListView.setAdapter(mAdapter);
		mListView.setEmptyView(emptyView);
		mListView.setOnScrollListener(this);

		refreshLayout.setListViewAndSwipeRefreshLayout(mListView);
		mListView.setOnItemClickListener(this);

		footerView.showLoadingMore();

		mCommentInputModel = (MGCommentInputModelRelativeLayout) rootView.findViewById(R.id.rl_submit_modle);
		mCommentInputModel.setOnCommentInputListener(this);

		shareDialog = new ShareDialog(getActivity());
		shareDialog.setOnShareClickListener(this);

		inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// These callbacks are reused across requests, except likeCallback, which onZanClick
		// replaces on each tap.
		listCallback = new SquareListCallback();
		commentCallback = new CommentSubmitCallback();
		likeCallback = new LikeCallback();

		View backToopBtn = rootView.findViewById(R.id.backtop);
		backToopBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mListView.smoothScrollToPosition(0);
			}
		});
		// A keyboard height saved earlier lets listHeight be known before the keyboard first
		// opens; 0 means unknown, and listHeight is then left at 0.
		updateListHeight(PreferenceUtil2.getInt("peference_softinput_height", 0));
	}

	private int listHeight;

	/**
	 * Computes the list height left visible above the keyboard. Example: screen 1920, keyboard
	 * 800, status bar 60, 50dp at 3x density = 150, menu bar 144 gives 1920-800-60-150-144 = 766.
	 */
	private void updateListHeight(int softInputHeight) {
		if (softInputHeight == 0) {
			return;
		}
		int screenHeight = SystemUtil.getScreenHeight(mContext);
		int statusBarHeight = SystemUtil.getStatusBarHeight(mContext);
		int actionBarHeight = SystemUtil.dpToPx(mContext, 50.0F);
		int menuBarHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.custom_actionbar_height);
		listHeight = screenHeight - softInputHeight - statusBarHeight - actionBarHeight - menuBarHeight;
	}

	@Override
	public void onDestroy() {
		mAdapter.release();
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Subscribe
	public void onEvent(BusEvent event) {
		// Only the first item with a matching video id is updated.
		if (event.message.equals("event_message_square_detail_comment_success")) {
			SquareInfo.SquareDetailCommentTempInfo tempInfo = (SquareInfo.SquareDetailCommentTempInfo) event.obj;
			for (int i = 0; i < squareList.size(); i++) {
				if (squareList.get(i).getVedioid() == tempInfo.getVodeoid()) {
					List<SquareInfo.Comment> comments = squareList.get(i).getCommentArrayList();
					SquareInfo.Comment comment = tempInfo.getComment();
					if (comments == null) {
						squareList.get(i).setCommentlist(new ArrayList<SquareInfo.Comment>());
						comments = squareList.get(i).getCommentArrayList();
					} else {
						for (int j = 0; j < comments.size(); j++) {
							// 评论已存在则忽略
							if (comments.get(j).getCommentid() == comment.getCommentid()) {
								return;
							}
						}
					}
					comments.add(0, comment);
					mAdapter.incrementCommentCount(i);
					return;
				}
			}
			return;
		}
		if (event.message.equals("event_message_refresh_main_pagers")) {
			autoRefresh();
		} else if (event.message.equals("event_message_square_detail_zan_success")) {
			// For the like and play events the payload must be an Integer video id; only the first
			// matching item changes.
			int videoId = (Integer) event.obj;
			for (int i = 0; i < squareList.size(); i++) {
				if (squareList.get(i).getVedioid() == videoId) {
					mAdapter.toggleLike(i);
					return;
				}
			}
		} else if (event.message.equals("event_message_square_detail_play")) {
			int videoId = (Integer) event.obj;
			for (int i = 0; i < squareList.size(); i++) {
				if (squareList.get(i).getVedioid() == videoId) {
					mAdapter.incrementViewCount(i);
					return;
				}
			}
		}
	}

	/** 空闲时显示刷新状态并重新加载列表 */
	private void autoRefresh() {
		// Starts only from idle and uses type 0, so the reply replaces the list.
		if (refreshType == -1) {
			refreshType = 0;
			refreshLayout.postDeferredRefresh();
			requestSquareList();
		}
	}

	@Override
	public void onFooterViewRefresh() {
		// Unlike pull and auto refresh, this does not check for idle; onScrollStateChanged calls
		// the footer only when idle.
		refreshType = 2;
		refreshLayout.setTouchInterceptEnabled(true);
		requestSquareList();
	}

	@Override
	public void onRefresh() {
		if (refreshType == -1) {
			refreshType = 1;
			requestSquareList();
		}
	}

	/** 请求广场列表数据 */
	public void requestSquareList() {
		// Initial load and pull refresh restart at page 0, and load-more moves one page ahead. The
		// idle state keeps the current index. Pages are requested 10 at a time.
		switch (refreshType) {
		case -1:
			break;
		case 0:// 初次加载数据
		case 1:// 下拉刷新
			pageIndex = 0;
			break;
		case 2:// 加载更多
			pageIndex += 1;
			break;
		}
		ServerApi.loadSquareList(pageIndex, 10, orderType, listCallback);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			// getCount includes both footers, so this fires only when the blank spacer at the very
			// bottom is visible and no request is running.
			if (view.getLastVisiblePosition() == view.getCount() - 1)
				if (refreshType == -1)
					footerView.refresh();
			updateVideoVisibility();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		updateVideoVisibility();
	}

	/**
	 * Stops the playing video once its row has scrolled out of the visible range.
	 */
	private void updateVideoVisibility() {
		if (mAdapter == null)
			return;
		int firstVisibility = mListView.getFirstVisiblePosition();
		int lastVisibility = mListView.getLastVisiblePosition();
		if (mAdapter.getCurrentPosition() < firstVisibility || mAdapter.getCurrentPosition() > lastVisibility) {
			mAdapter.stopVideoView();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Footer rows report id -1.
		if (id == -1) {
			return;// 点击的是底部的空页，忽略该操作
		}
		// A tap that closes the comment input is consumed and does not open the detail screen.
		boolean isHidden = hideSoftInput();
		if (isHidden)
			return;
		// The item id is used directly as an index into squareList.
		int positin = (int) id;
		SquareInfo item = squareList.get(positin);
		Intent intent = new Intent(mContext, SquareDetailsActivity.class);
		intent.putExtra("info", item);
		startActivity(intent);
	}

	@Override
	public void onZanClick(int position) {
		if (!GlobalUserInfo.ensureLoggedIn(getActivity()))
			return;
		hideSoftInput();
		// A fresh callback per tap lets each reply toggle its own position even if replies
		// overlap.
		likeCallback = new LikeCallback();
		likeCallback.setPosition(position);
		SquareInfo vedio = squareList.get(position);
		ServerApi.loveSquare(vedio.getVedioid(), vedio.isloved(), likeCallback);
	}

	@Override
	public void onCommentClick(final SquareInfo.CommentTempInfo commentInfo, final View commentView) {
		if (!GlobalUserInfo.ensureLoggedIn(getActivity()))
			return;
		if (getActivity() instanceof MainActivity)
			((MainActivity) getActivity()).hideBottomMenu();
		mCommentInputModel.showCommentInput(commentInfo);
		// Each call flips replyMode and toggles the keyboard, so a second tap while the input is
		// open closes it.
		replyMode = !replyMode;
		inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		// Kept so onSoftInputShow can scroll once the keyboard height has been measured.
		pendingCommentInfo = commentInfo;
		pendingCommentView = commentView;
		// Scrolls right away only when opening and the visible height is already known; otherwise
		// onSoftInputShow does it.
		if (replyMode && listHeight != 0) {
			Log.v("addGlobalLayoutListener", "onCommentReply");
			scrollToComment(commentInfo, commentView);
		}

	}

	@Override
	public void onVideoPlay(int position) {
		int videoId = squareList.get(position).getVedioid();
		ServerApi.loadSquareVideo(videoId, new VideoPlayCallback(position, videoId));
	}

	@Override
	public void onCommentSubmit(final SquareInfo.CommentTempInfo info, String comment) {
		// The text is stored on the info before the shared callback receives it, because
		// CommentSubmitCallback builds the new comment from that info.
		info.setComment(comment);
		commentCallback.setCommentTempInfo(info);
		ServerApi.commentVideo(info.getVedioid(), info.getReplycommentid(), comment, commentCallback);
	}

	/**
	 * Returns true only when the input panel reports it hid something, which callers use to
	 * consume the tap.
	 */
	public boolean hideSoftInput() {
		if (mCommentInputModel != null)
			return mCommentInputModel.hideSoftInput();
		else
			return false;
	}

	@Override
	public void onHideSoftInput() {
		inputMethodManager.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
		if (getActivity() instanceof MainActivity)
			((MainActivity) getActivity()).showBottomMenu();
		// Clearing replyMode keeps the next comment tap opening the input instead of toggling it
		// closed.
		replyMode = false;
	}

	private SquareInfo.CommentTempInfo pendingCommentInfo;
	private View pendingCommentView;

	@Override
	public void onSoftInputShow(int softInputheight) {
		Log.v("addGlobalLayoutListener", "onSoftHeigth");
		// listHeight is updated from the measured keyboard height before scrolling, so the offset
		// uses the current size.
		updateListHeight(softInputheight);
		scrollToComment(pendingCommentInfo, pendingCommentView);
	}

	/** 滚动列表，使评论的条目位于输入框上方 */
	private void scrollToComment(SquareInfo.CommentTempInfo commentInfo, final View commentView) {
		if (commentInfo == null)
			return;
		int firstVisibility = mListView.getFirstVisiblePosition();
		// getChildAt counts only visible rows, so the adapter position is made relative to the
		// first visible row; an item off screen gives null and nothing scrolls.
		int position = commentInfo.getPosition() - firstVisibility;
		View selectedView = mListView.getChildAt(position);
		if (selectedView == null)
			return;
		SquareAdapter.ViewHolder holder = (SquareAdapter.ViewHolder) selectedView.getTag();
		int newOffsetY = 0;
		if (holder != null) {
			// Places the bottom of the tapped comment at listHeight from the list top. Example:
			// listHeight 766, bottom layout at 400, comment layout at 20, comment at 30 with
			// height 40 gives 766-490 = 276 as the item's top offset.
			newOffsetY = listHeight - (int) (holder.bottomLayout.getY() + holder.commentLayout.getY() + commentView.getY() + commentView.getMeasuredHeight());
			mListView.setSelectionFromTop(commentInfo.getPosition(), newOffsetY);
			mListView.postDelayed(new SquareRefreshRunnable(this), 100);
		}
	}

	@Override
	public void lazyLoad() {
		super.lazyLoad();
		GlobalLog.logDebug("setUserVisibleHint:lazyLoadData");
		// Loads the list through SquareLoadTask, which reaches the fragment's views and list
		// through the static accessors.
		new SquareLoadTask(this).execute();
	}

	@Override
	public void onPause() {
		mAdapter.stopVideoView();
		super.onPause();
	}

	/** 主页切换页面时，离开本页则停止播放并收起输入法 */
	@Override
	public void onIndexSelected(int position) {
		// Leaving this page stops playback and closes the input; reselecting it does nothing.
		if (position != mPosition) {
			if (mAdapter != null)
				mAdapter.stopVideoView();
			hideSoftInput();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		hideSoftInput();
	}

	private ShareDialog shareDialog;
	private int shareIndex;

	@Override
	public void onShareClick2(int position) {
		hideSoftInput();
		// The tapped position is kept until the user picks a share target in the dialog.
		shareIndex = position;
		shareDialog.show();
	}

	@Override
	public void onShareClick(int mediaTpe, int flag) {
		// Shares the item remembered in shareIndex with the chosen media type and flag.
		SquareShareHelper.loadThumbAndShare(squareList.get(shareIndex), getActivity(), mediaTpe, flag);
	}
}
