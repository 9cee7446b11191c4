/*
 * Feeds a ListView of square video posts and owns one shared video player view that is moved into
 * whichever row is playing. getView binds each post's name, title, counts, images and up to three
 * comment lines, then attaches or detaches the player by comparing the row's position with
 * playingPosition. Clicks on play, like, share and comment views come back through onClick, which
 * either starts playback here or forwards the position or comment data to the
 * OnSquareActionListener. playingPosition is shared by playVideo, releaseVideo, getCurrentItem and
 * getView; -1 means nothing is playing, and a finished clip resets it through releaseVideo.
 */
package app.adapter;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prilalio.cartools.bean.SquareInfo;
import com.prilalio.cartools.bean.SquareInfo.Comment;
import com.prilalio.cartools.bean.SquareInfo.CommentTempInfo;
import com.prilalio.cartools.fragment.FragmentSquare;
import com.prilalio.cartools.media.widget.media.IjkVideoViewSimple;
import com.prilalio.kkcar.R;

import app.util.BitmapUtils;
import app.util.DateTimeUtil;
import app.util.SystemUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * One instance is the click listener for every row control and the player's completion listener,
 * so all rows share this object's state.
 */
public class SquareAdapter extends BaseAdapter implements
		android.view.View.OnClickListener, IjkVideoViewSimple.VideoPlayComptitionListener {
	public Activity mContext;
	/**
	 * Positions from the ListView, from click tags and in playingPosition all index straight into
	 * this list.
	 */
	public List<SquareInfo> squareList;
	public FragmentSquare fragment;
	/** 视频播放控件 **/
	public IjkVideoViewSimple mVideoView;
	/**
	 * Used to turn an adapter position into a live child view: child index is position minus
	 * getFirstVisiblePosition(), so position 7 with first visible 5 is child 2.
	 */
	public ListView mListView;

	/**
	 * Position of the row whose container holds mVideoView, or -1 when nothing plays.
	 */
	public int playingPosition = -1;

	/**
	 * Both option sets are built once in the constructor and reused for every bind.
	 */
	public DisplayImageOptions avatarOptions;
	public DisplayImageOptions thumbOptions;

	public SquareAdapter(Activity context, FragmentSquare fragment,
			ListView listView, List<SquareInfo> squireList) {
		this.mContext = context;
		this.fragment = fragment;
		this.squareList = squireList;
		mListView = listView;
		// 设置头像参数
		avatarOptions = BitmapUtils
				.createRoundedOptions(context
						.getResources()
						.getDimensionPixelOffset(
								R.dimen.fragment_square_list_item_face_size));
		// 设置缩略图参数
		thumbOptions = BitmapUtils.createVideoOptions();

		// 初始化
		mVideoView = new IjkVideoViewSimple(context);
		// Registering this adapter means onPlayComptition runs releaseVideo when a clip finishes,
		// so the row gets its play button back.
		mVideoView.setVideoPlayComptitionListener(SquareAdapter.this);

	}

	/**
	 * 释放当前播放的试图
	 */
	public final void releaseVideo() {
		// 释放资源
		mVideoView.release();
		// 从当前的容器中移除
		if (mVideoView.getParent() != null) {
			// removeAllViews empties the whole container the player sits in, not only the player.
			ViewGroup parent = (ViewGroup) mVideoView.getParent();
			parent.removeAllViews();
		}
		// 显示播放按钮
		if (getCurrentItem() != null) {
			// getCurrentItem returns null when the playing row is off screen; no button is
			// restored then, and getView shows it on the next bind because playingPosition is -1
			// by that time.
			ViewHolder holder = (ViewHolder) getCurrentItem().getTag();
			holder.playButton.setVisibility(View.VISIBLE);
		}
		// Reset last, because getCurrentItem above needs the old position to find the row.
		playingPosition = -1;
	}

	/**
	 * 点赞,评论,分享
	 */
	public interface OnSquareActionListener {
		/**
		 * 点赞按钮监听器
		 * 
		 * @param pos
		 *            视频item位置
		 */
		public void onZanClick(int pos);

		/**
		 * 评论按钮监听器
		 * 
		 * @param commentTempInfo
		 *            被点击的评论
		 * @param view
		 *            被点击的评论控件
		 */
		public void onCommentClick(CommentTempInfo commentTempInfo, View view);

		/**
		 * 分享按钮监听器
		 * 
		 * @param pos
		 *            视频Item位置
		 */
		public void onShareClick2(int pos);

		/**
		 * 当前点击视频item
		 * 
		 * @param playingPosition
		 *            开始播放的位置
		 */
		public void onVideoPlay(int playingPosition);

	}

	/**
	 * Null until setListener is called; while null, onClick drops like, share and comment clicks,
	 * and playVideo skips onVideoPlay.
	 */
	public OnSquareActionListener listener;

	public void setListener(OnSquareActionListener listener) {
		this.listener = listener;
	}

	/**
	 * 当前条目位置对应的评论数量递增
	 * 
	 * @param position
	 *            条目位置
	 */
	public void incrementCommentCount(int position) {
		// 打开评论列表计数器加1
		SquareInfo item = squareList.get(position);
		// The model changes even when the row is off screen, so getView shows the new count on the
		// next bind.
		item.setCommentcount(item.getCommentcount() + 1);
		// item可见，则局部更新
		if (position <= mListView.getLastVisiblePosition()
				&& position >= mListView.getFirstVisiblePosition()) {
			int firstPos = mListView.getFirstVisiblePosition();
			View v = mListView.getChildAt(position - firstPos);
			ViewHolder holder = (ViewHolder) v.getTag();
			// Comment lines are rebuilt as well, so a changed comment list on the item shows at
			// once.
			bindComments(holder, squareList.get(position), position);
			holder.comment.setText("" + item.getCommentcount());
		}
	}

	/**
	 * 浏览计数器加1
	 * 
	 * @param position
	 *            条目位置
	 */
	public void incrementViewCount(int position) {
		// The live row is found as position minus first visible position, so position 9 with first
		// visible 6 reads child 3.
		if (position <= mListView.getLastVisiblePosition()
				&& position >= mListView.getFirstVisiblePosition()) {
			int firstPos = mListView.getFirstVisiblePosition();
			View v = mListView.getChildAt(position - firstPos);
			ViewHolder holder = (ViewHolder) v.getTag();
			SquareInfo item = squareList.get(position);
			item.setViewcount(item.getViewcount() + 1);
			holder.viewCountText.setText("" + item.getViewcount());
		}
	}

	/**
	 * 点赞动画效果
	 * 
	 * @param position
	 *            条目位置
	 */
	public void toggleLike(int position) {
		if (position <= mListView.getLastVisiblePosition()
				&& position >= mListView.getFirstVisiblePosition()) {
			int firstPos = mListView.getFirstVisiblePosition();
			View v = mListView.getChildAt(position - firstPos);
			ViewHolder holder = (ViewHolder) v.getTag();
			SquareInfo item = squareList.get(position);
			// The count moves against the current state before the flag flips: a liked post with 5
			// likes becomes unliked with 4.
			if (item.isloved()) {
				item.setLovedcount(item.getLovedcount() - 1);
			} else {
				item.setLovedcount(item.getLovedcount() + 1);
			}
			item.setIsloved(!item.isloved());
			holder.zanCountText.setText("" + item.getLovedcount());
			// 以当前图片的中心位置为中心点设置动画
			if (item.isloved()) {
				holder.zanIcon
						.setBackgroundResource(R.drawable.ic_fragmentsquare_zan_zaned);
				// 动画
				ScaleAnimation scale = new ScaleAnimation(1.0f, 1.3f, 1.0f,
						1.3f, Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				scale.setDuration(800);
				AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.7f);
				alpha.setDuration(800);
				AnimationSet set = new AnimationSet(true);
				set.addAnimation(alpha);
				set.addAnimation(scale);
				holder.zanIcon.startAnimation(set);
			} else {
				holder.zanIcon
						.setBackgroundResource(R.drawable.selector_fragmentsquare_zan);
			}
		}

	}

	@Override
	public int getCount() {
		return squareList.size();
	}

	@Override
	public Object getItem(int position) {
		return squareList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are inflated once and then recycled; the holder is stored as the tag so later binds
		// skip the view lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.fragment_square_list_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 绑定视频数据
		SquareInfo item = squareList.get(position);
		holder.nameText.setText(item.getUsername());
		// An empty description hides the title view so it takes no space in the row.
		if (TextUtils.isEmpty(item.getVediodesc())) {
			holder.title.setVisibility(View.GONE);
		} else {
			holder.title.setVisibility(View.VISIBLE);
		}
		// 标题
		holder.title.setText(item.getVediodesc());
		// Counts are joined to a String because setText(int) would read the number as a string
		// resource id.
		holder.comment.setText("" + item.getCommentcount());
		holder.zanCountText.setText("" + item.getLovedcount());
		holder.viewCountText.setText("" + item.getViewcount());
		// 绑定头像
		ImageLoader.getInstance().displayImage(item.getUseravatar(),
				holder.avatar, avatarOptions);
		// 绑定点赞控件
		holder.zanCountText.setTag(position);
		holder.zanCountText.setOnClickListener(this);
		holder.zanIcon.setTag(position);
		holder.zanIcon.setOnClickListener(this);
		// 绑定分享控件
		holder.shareText.setTag(position);
		holder.shareText.setOnClickListener(this);
		// 设置缩略图
		ImageLoader.getInstance().displayImage(item.getThumurl(),
				holder.thumb, thumbOptions);
		// 绑定评论数据
		bindComments(holder, item, position);
		// 设置时间
		holder.time.setText(DateTimeUtil.formatForFragmentEvent(item
				.getShoottime()));
		// 绑定播放点击事件
		holder.playButton.setTag(position);
		holder.playButton.setOnClickListener(this);
		// 显示/隐藏播放按钮
		if (playingPosition != position) {
			holder.playButton.setVisibility(View.VISIBLE);
			if (mVideoView.getParent() == holder.videoContainer) {
				holder.videoContainer.removeView(mVideoView);
			}
		} else {
			// For the playing row the player is taken from any other container and added here, so
			// it follows its position across recycling.
			holder.playButton.setVisibility(View.GONE);
			if (mVideoView.getParent() != holder.videoContainer) {
				if (mVideoView.getParent() != null) {
					((ViewGroup) mVideoView.getParent()).removeView(mVideoView);
				}
				holder.videoContainer.addView(mVideoView);
			}
		}
		// 设置点赞与否
		if (item.isloved()) {
			holder.zanIcon
					.setBackgroundResource(R.drawable.ic_fragmentsquare_zan_zaned);
		} else {
			holder.zanIcon
					.setBackgroundResource(R.drawable.selector_fragmentsquare_zan);
		}
		return convertView;
	}

	@Override
	public void onClick(View view) {
		// Dispatch by view id; getView and bindComments set click listeners and tags on views with
		// these ids.
		switch (view.getId()) {
		case R.id.fl_play: // 点击播放视频
			// The play button is hidden first; playVideo then reads its position tag.
			view.setVisibility(View.GONE);
			playVideo(view);
			break;
		case R.id.iv_zan: // 点击赞
		case R.id.tv_zan: // 点击赞
			if (listener != null) {
				// The tag is the Integer position set in getView and is unboxed here.
				int pos = (Integer) view.getTag();
				listener.onZanClick(pos);
			}
			break;
		case R.id.tv_share: // 点击分享
			if (listener != null) {
				int pos = (Integer) view.getTag();
				listener.onShareClick2(pos);
			}
			break;
		case R.id.square_comment: // 点击评论
			if (listener != null) {
				// Comment lines carry the CommentTempInfo built in bindComments, which holds the
				// item, the comment and the row position.
				CommentTempInfo info = (CommentTempInfo) view.getTag();
				listener.onCommentClick(info, view);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPlayComptition() {
		releaseVideo();
	}

	/**
	 * Caches a row's child views once per inflated row and is stored as that row's tag.
	 */
	public static class ViewHolder {
		// 顶部布局
		public LinearLayout topLayout;
		// 头像
		public ImageView avatar;
		// 名称
		public TextView nameText;
		// 标题
		public TextView title;
		// 时间
		public TextView time;
		// 赞
		public ImageView zanIcon;
		// 点赞数量
		public TextView zanCountText;
		// 分享按钮
		public TextView shareText;
		// 评论数量
		public TextView comment;
		// 更多评论提示
		public TextView moreCommentText;
		// 评论布局
		public LinearLayout commentLayout;
		// 视频布局
		public FrameLayout videoContainer;
		// 缩略图
		public ImageView thumb;
		// 播放按钮
		public FrameLayout playButton;
		// 观看次数
		public TextView viewCountText;
		// 底部布局
		public LinearLayout bottomLayout;

		/**
		 * Leaves every field null.
		 */
		public ViewHolder() {
		}

		/**
		 * Fills every field from the inflated fragment_square_list_item layout.
		 */
		public ViewHolder(View convertView) {
			avatar = (ImageView) convertView.findViewById(R.id.iv_face);
			nameText = (TextView) convertView.findViewById(R.id.tv_name);
			title = (TextView) convertView.findViewById(R.id.tv_title); // 标题
			time = (TextView) convertView.findViewById(R.id.tv_time);
			comment = (TextView) convertView.findViewById(R.id.tv_comment);
			zanCountText = (TextView) convertView.findViewById(R.id.tv_zan);
			zanIcon = (ImageView) convertView.findViewById(R.id.iv_zan);
			shareText = (TextView) convertView.findViewById(R.id.tv_share);
			viewCountText = (TextView) convertView.findViewById(R.id.tv_watch);
			moreCommentText = (TextView) convertView
					.findViewById(R.id.tv_comment_more);
			commentLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_comment_layout);
			topLayout = (LinearLayout) convertView.findViewById(R.id.item_top);
			bottomLayout = (LinearLayout) convertView
					.findViewById(R.id.item_bottom);
			videoContainer = (FrameLayout) convertView
					.findViewById(R.id.fl_videoview_layout);
			thumb = (ImageView) convertView.findViewById(R.id.iv_thumb);
			playButton = (FrameLayout) convertView.findViewById(R.id.fl_play);
		}

	}

	/**
	 * v must be a play button tagged with its position by getView.
	 */
	public final void playVideo(View v) {
		int pos = (Integer) v.getTag();
		// Any earlier playback is detached and its play button restored before playingPosition
		// changes, since getCurrentItem finds the row through playingPosition.
		if (playingPosition != -1) {
			if (mVideoView.getParent() != null) {
				ViewGroup parent = (ViewGroup) mVideoView.getParent();
				parent.removeAllViews();
			}
			// 恢复之前条目的播放按钮
			if (getCurrentItem() != null) {
				ViewHolder holder = (ViewHolder) getCurrentItem().getTag();
				holder.playButton.setVisibility(View.VISIBLE);
			}
		}
		playingPosition = pos;
		// Relies on the clicked row being visible so getCurrentItem returns it; the player goes
		// into that row and starts with the item's video URL.
		ViewHolder holder = (ViewHolder) getCurrentItem().getTag();
		holder.videoContainer.addView(mVideoView);
		mVideoView.start(squareList.get(playingPosition).getVediourl());
		if (listener != null) {
			listener.onVideoPlay(playingPosition);
		}

	}

	/**
	 * Does the same work as releaseVideo.
	 */
	public void stopVideoView() {
		releaseVideo();
	}

	/**
	 * 返回当前播放位置对应的列表条目，不可见时返回null
	 */
	public final View getCurrentItem() {
		// Nothing playing gives null without touching the list.
		if (playingPosition == -1) {
			return null;
		}
		// Only a visible row has a child view; for example, playing 3 with rows 5 to 9 on screen
		// gives null.
		if (playingPosition <= mListView.getLastVisiblePosition()
				&& playingPosition >= mListView.getFirstVisiblePosition()) {
			int firstPos = mListView.getFirstVisiblePosition();

			return mListView.getChildAt(playingPosition - firstPos);
		}
		return null;
	}

	/**
	 * 返回当前播放的位置
	 */
	public int getCurrentPosition() {
		return playingPosition;
	}

	/**
	 * 绑定评论数据
	 * 
	 * @param holder
	 *            条目控件
	 * @param item
	 *            条目数据
	 * @param pos
	 *            条目位置
	 */
	public final void bindComments(ViewHolder holder, SquareInfo item, int pos) {
		// Old comment lines are cleared first because a recycled row keeps the views added for its
		// previous item.
		holder.commentLayout.removeAllViews();
		// 如果评论列表为空，就隐藏布局
		if (item.getCommentArrayList() == null
				|| item.getCommentArrayList().size() <= 0) {
			// With no comments the layout is hidden and the text below shows the no-comment
			// message.
			holder.commentLayout.setVisibility(View.GONE);
			holder.moreCommentText.setText(mContext.getResources().getString(
					R.string.fragment_square_list_item_no_comment));
			return;
		}
		// 显示评论列表，最多只显示3条
		List<Comment> list = item.getCommentArrayList();
		// Caps the lines at three: a list of 5 comments shows its first 3.
		int count = list.size() > 3 ? 3 : list.size();
		for (int i = 0; i < count; i++) {
			Comment comment = list.get(i);
			// A new TextView is built for each comment on every bind.
			TextView textView = new TextView(mContext);
			textView.setMaxLines(2);
			textView.setEllipsize(TruncateAt.END);
			// Adds 2 dp of extra spacing between the two lines allowed.
			textView.setLineSpacing(SystemUtil.dpToPx(mContext, 2.0f), 1.0f);
			int textSize = mContext.getResources()
					.getDimensionPixelSize(
							R.dimen.fragment_square_list_item_comment_text_size);
			// The dimension is already in pixels, so the size is set in px to avoid scaling it
			// twice.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			// The shared id lets onClick recognise a comment line from any row.
			textView.setId(R.id.square_comment);
			CommentTempInfo commentTempInfo = new CommentTempInfo(item, comment);
			commentTempInfo.setPosition(pos);
			textView.setTag(commentTempInfo);
			// 如果不是回复别人的评论，就只包含评论者名称与评论的内容，否则将回复对象也显示出来
			if (comment.getReplyuserid() == 0
					|| comment.getUserid() == comment.getReplyuserid()) {
				// Name "ab" and content "cd" give "ab：cd"; the name span covers 0–2 and the
				// content span 3–5, leaving the separator at index 2 uncoloured.
				String commentString = comment.getUsername() + "："
						+ comment.getCommentcontent();
				SpannableString ss = new SpannableString(commentString);
				// 设置名称字体颜色
				int start = 0;
				int end = start + comment.getUsername().length();
				ForegroundColorSpan username = new ForegroundColorSpan(
						mContext.getResources().getColor(
								R.color.fragment_square_list_item_comment_username_color));
				ss.setSpan(username, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// 设置内容字体颜色
				start = end + 1;
				end = ss.length();
				ss.setSpan(
						new ForegroundColorSpan(mContext.getResources()
								.getColor(
										R.color.fragment_square_list_item_title_color)),
						start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				textView.setText(ss);
			} else {
				// Built as name, space, reply word, space, target name, separator, content.
				String commentString = comment.getUsername() + " "
						+ mContext.getResources().getString(R.string.reply)
						+ " " + comment.getReplyusername() + "："
						+ comment.getCommentcontent();
				SpannableString ss = new SpannableString(commentString);
				// 设置名称字体颜色
				int start = 0;
				int end = start + comment.getUsername().length();
				ForegroundColorSpan username = new ForegroundColorSpan(
						mContext.getResources().getColor(
								R.color.fragment_square_list_item_comment_username_color));
				ss.setSpan(username, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// 设置"回复"字体颜色
				start = end + 1;
				end = start + 3;
				ss.setSpan(
						new ForegroundColorSpan(mContext.getResources()
								.getColor(
										R.color.fragment_square_list_item_title_color)),
						start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// 设置回复的对方字体颜色
				start = end;
				end = start + comment.getReplyusername().length();
				ss.setSpan(
						new ForegroundColorSpan(mContext.getResources()
								.getColor(
										R.color.fragment_square_list_item_comment_username_color)),
						start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// 设置一个字符“：”字体颜色
				start = end;
				// Colours the single separator character after the target name.
				end = start + 1;
				ss.setSpan(
						new ForegroundColorSpan(mContext.getResources()
								.getColor(
										R.color.fragment_square_list_item_title_color)),
						start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// 设置内容字体颜色
				start = end;
				end = ss.length();
				ss.setSpan(
						new ForegroundColorSpan(mContext.getResources()
								.getColor(
										R.color.fragment_square_list_item_title_color)),
						start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				textView.setText(ss);
			}
			// Each line joins the layout in list order.
			holder.commentLayout.addView(textView);
		}
		// Shown only after at least one line was added; the text below then shows the look-more
		// message.
		holder.commentLayout.setVisibility(View.VISIBLE);
		holder.moreCommentText.setText(mContext.getResources().getString(
				R.string.fragment_square_list_item_look_more_comment));
	}

	/**
	 * 释放对Fragment的引用
	 */
	public void release() {
		// Clears the fragment reference.
		fragment = null;
	}
}
