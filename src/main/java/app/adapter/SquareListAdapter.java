/*
 * Binds square feed entries to list rows. Each row carries an inline video player, counts and up
 * to three comment previews. Like, share and comment clicks go to a listener, as positions or as
 * comment wrappers. Only one player is current at a time: onPlayClick records the clicked view and
 * its position, and stopVideoView tears it down when another player starts or when a recycled row
 * is rebound to a different item. Going full screen saves the list's scroll state, hides the
 * playing row's header and footer, enlarges its video and requests landscape; restoreItemLayout
 * reverses the layout changes, while onShrik only requests portrait. New likes and comments raise
 * the model counts and patch visible rows in place.
 */
package app.adapter;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prilalio.cartools.bean.SquareInfo;
import com.prilalio.cartools.fragment.FragmentSquareBk;
import com.prilalio.cartools.media.widget.media.IjkVideoViewOldFullScreen;
import com.prilalio.cartools.media.widget.media.IjkVideoViewOldSimple;
import com.prilalio.kkcar.R;

import app.util.BitmapUtils;
import app.util.DateTimeUtil;
import app.util.SystemUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Acts as its own click, play and full-screen listener, so every row calls back into this one
 * instance.
 */
public class SquareListAdapter extends BaseAdapter implements IjkVideoViewOldSimple.OnPlayClickListener, IjkVideoViewOldFullScreen.FullScreenListener, View.OnClickListener {

    public List<SquareInfo> squareInfos;
    public Activity mContext;
    public DisplayImageOptions faceOptions;
    public DisplayImageOptions thumbOptions;
    public IjkVideoViewOldSimple mVideoView;
    /**
     * Position of the item whose player is current, or -1 when none; getCurrentPosition returns
     * it.
     */
    public int playingPosition = -1;

    public int scrollTop;//记录全屏时候listview距离顶部的距离
    public int firstVisiblePosition;//记录全屏时候当前显示的item

    /**
     * Video height used in full screen, taken from the screen width measured at construction.
     */
    public int fullScreenHeight;
    /**
     * Normal in-list video height, which restoreItemLayout puts back.
     */
    public int videoHeight;

    public OnCommentActionListener actionListener;
    public FragmentSquareBk fragment;

    public ListView mListView;
    public SquareListAdapter(Activity context, FragmentSquareBk fragment, ListView listView, List<SquareInfo> squareInfos) {
        this.mContext = context;
        this.fragment = fragment;
        this.squareInfos = squareInfos;
        this.mListView = listView;
        faceOptions = BitmapUtils.createRoundedOptions(context.getResources().getDimensionPixelOffset(R.dimen.fragment_square_list_item_face_size));
        thumbOptions = BitmapUtils.createVideoOptions();

        fullScreenHeight = SystemUtil.getScreenWidth(mContext);
        videoHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.fragment_event_video_height);
    }

    /**
     * Drops the adapter's reference to the hosting fragment.
     */
    public void release() {
        fragment = null;
    }

    /**
     * Stops and releases the current player and ends its background play, then resets
     * playingPosition to -1 and clears the reference. Does nothing when no player is current.
     */
    public void stopVideoView() {
        if (mVideoView != null) {
            mVideoView.stopPlayback();
            mVideoView.release(true);
            mVideoView.stopBackgroundPlay();
            playingPosition = -1;
            mVideoView = null;
        }
    }

    /**
     * Caches a row's child views and is stored as the row's tag. onExpend, restoreItemLayout and
     * the count updates read it back from visible rows.
     */
    public static class ViewHolder{
        public TextView nameView;
        public ImageView faceImage;
        public TextView time;
        public TextView title;
        public IjkVideoViewOldSimple videoView;
        public TextView comment;
        public TextView likeView;
        public TextView shareView;
        public TextView watchView;

        public LinearLayout topLayout;
        public LinearLayout bottomLayout;

        public TextView moreCommentView;
        public LinearLayout commentLayout;
    }

    @Override
    public int getCount() {
        return squareInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return squareInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_square_list_item_bk, null);
            viewHolder = new ViewHolder();
            viewHolder.faceImage = convertView.findViewById(R.id.iv_face);
            viewHolder.nameView = convertView.findViewById(R.id.tv_name);
            viewHolder.time = convertView.findViewById(R.id.tv_time);
            viewHolder.title = convertView.findViewById(R.id.tv_title);
            viewHolder.videoView = convertView.findViewById(R.id.custom_videoplayer_standard);
            viewHolder.comment = convertView.findViewById(R.id.tv_comment);
            viewHolder.likeView = convertView.findViewById(R.id.tv_zan);
            viewHolder.shareView = convertView.findViewById(R.id.tv_share);
            viewHolder.watchView = convertView.findViewById(R.id.tv_watch);
            viewHolder.moreCommentView = convertView.findViewById(R.id.tv_comment_more);
            viewHolder.commentLayout = convertView.findViewById(R.id.ll_comment_layout);

            viewHolder.topLayout = convertView.findViewById(R.id.item_top);
            viewHolder.bottomLayout = convertView.findViewById(R.id.item_bottom);

            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        SquareInfo squareInfo = squareInfos.get(position);
        viewHolder.nameView.setText(squareInfo.getUsername());
        // The title is hidden when the description is null or empty. The text is still set, so a
        // recycled row does not keep an old description.
        if(TextUtils.isEmpty( squareInfo.getVediodesc())){
            viewHolder.title.setVisibility(View.GONE);
        }else{
            viewHolder.title.setVisibility(View.VISIBLE);
        }
        viewHolder.title.setText(squareInfo.getVediodesc());
        // Counts become strings by concatenation, because setText with an int argument is read as
        // a string resource id.
        viewHolder.comment.setText(""+squareInfo.getCommentcount());
        viewHolder.likeView.setText(""+squareInfo.getLovedcount());
        viewHolder.watchView.setText("" + squareInfo.getViewcount());
        ImageLoader.getInstance().displayImage(squareInfo.getUseravatar(), viewHolder.faceImage, faceOptions);
        // A recycled row can still hold the current player. If that row is now bound to another
        // position, playback stops so the old video does not keep running under the new item. For
        // example, item 2's player reused for item 9 gives playingPosition 2, which differs from
        // 9, so stopVideoView runs.
        if (viewHolder.videoView == mVideoView && playingPosition != position) {
            stopVideoView();
        }
        viewHolder.videoView.setVideoPath(squareInfo.getVediourl());
        // onPlayClick reads this position tag back to set playingPosition.
        viewHolder.videoView.setTag(position);
        viewHolder.videoView.setOnPlayClickListener(this);
        viewHolder.videoView.reSetControllView();
        // The like and share views carry their position as an Integer tag, which onClick casts
        // back.
        viewHolder.likeView.setTag(position);
        viewHolder.likeView.setOnClickListener(this);
        viewHolder.shareView.setTag(position);
        viewHolder.shareView.setOnClickListener(this);

        // The thumbnail loads into the player's own thumbnail image view.
        ImageLoader.getInstance().displayImage(squareInfo.getThumurl(), viewHolder.videoView.thumbImageView, thumbOptions);

        //评论
        bindComments(viewHolder, squareInfo, position);
        viewHolder.time.setText(DateTimeUtil.formatForFragmentEvent(squareInfo.getShoottime()));
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id. Like and share pass the Integer position tag, and comment
        // previews pass the CommentTempInfo tag set in bindComments. Clicks are ignored while no
        // listener is set.
        switch (v.getId()) {
            case R.id.tv_zan:
                if (actionListener != null) {
                    actionListener.onLike((int) v.getTag());
                }
                break;
            case R.id.tv_share:
                if (actionListener != null) {
                    actionListener.onShare((int) v.getTag());
                }
                break;
            case R.id.square_comment:
                if (actionListener != null) {
                    actionListener.onCommentClick((SquareInfo.CommentTempInfo) v.getTag(), v);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onExpend() {
        // Hides the keyboard through the fragment, then saves the first visible child's top offset
        // and the first visible position for later scroll restoration. The list must have at least
        // one child at this point.
        fragment.hideSoftInput();
        scrollTop = mListView.getChildAt(0).getTop();
        firstVisiblePosition = mListView.getFirstVisiblePosition();

        View currentItem = getCurrentItem();
        if (currentItem != null) {
            ViewHolder holder = (ViewHolder) currentItem.getTag();
            if (holder != null) {
                holder.topLayout.setVisibility(View.GONE);
                holder.bottomLayout.setVisibility(View.GONE);
                // Only the height field of the existing params is changed, so the new height
                // applies at the next layout pass.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.videoView.getLayoutParams();
                params.height = fullScreenHeight;

                // A SelectCurrentRunnable holding this adapter is posted to run 300 ms later.
                mListView.postDelayed(new SelectCurrentRunnable(this), 300);
            }
        }

        // Landscape is requested whether or not the playing row was found on screen.
        mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onShrik() {
        // Only the orientation changes here; the row layout and the scroll position are restored
        // separately through restoreItemLayout.
        mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onPlayClick(IjkVideoViewOldSimple videoView) {
        // Clicking the current player again changes nothing. A different player stops the old one
        // first, then becomes current with the position from its tag and logs a play event to the
        // Umeng analytics agent.
        if (mVideoView != videoView) {
            stopVideoView();
            mVideoView = videoView;
            playingPosition = (int) mVideoView.getTag();
            com.umeng.analytics.MobclickAgent.onEvent(mContext, "event_video_play");
        }
    }

    public void setActionListener(OnCommentActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * These static accessors expose the list and the scroll state saved in onExpend.
     */
    public static ListView getListView(SquareListAdapter adapter){
        return adapter.mListView;
    }

    public static int getSavedFirstPosition(SquareListAdapter adapter){
        return adapter.firstVisiblePosition;
    }

    public static int getSavedScrollTop(SquareListAdapter adapter){
        return adapter.scrollTop;
    }

    /**
     * Returns the playing item's row view only while that item is on screen, indexing children
     * from the first visible position. Example: first visible 4 and playing 6 give child 2. With
     * playingPosition -1 the range check fails and the method returns null.
     */
    public final View getCurrentItem(){
        int currentPosition = getCurrentPosition();
        if (currentPosition <= mListView.getLastVisiblePosition() && currentPosition >= mListView.getFirstVisiblePosition()) {
            View childAt = mListView.getChildAt(currentPosition - mListView.getFirstVisiblePosition());
            return childAt;
        }
        return null;
    }

    /**
     * Undoes onExpend's layout changes on the playing row, if that row is visible, and then posts
     * a RestoreScrollRunnable2 to the list's message queue.
     */
    public void restoreItemLayout(){
        View currentItem = getCurrentItem();
        if (currentItem != null) {
            ViewHolder holder = (ViewHolder) currentItem.getTag();
            if (holder != null) {
                LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) holder.videoView.getLayoutParams();
                params1.height = videoHeight;
                holder.topLayout.setVisibility(View.VISIBLE);
                holder.bottomLayout.setVisibility(View.VISIBLE);
                mListView.post(new RestoreScrollRunnable2(this));
            }
        }
    }

    public void resetScrollLater() {
        // Posts a SelectCurrentTask holding this adapter to run 500 ms later.
        mListView.postDelayed(new SelectCurrentTask(this), 500);
    }

    /**
     * Raises the model's comment count by one. For a visible row only, it also rebuilds the
     * comment previews from the model and updates the count text. Off-screen rows pick up the new
     * values from getView when next shown.
     */
    public void onCommentAdded(int position) {
        SquareInfo squareInfo = squareInfos.get(position);
        squareInfo.setCommentcount(squareInfo.getCommentcount() + 1);
        if (position <= mListView.getLastVisiblePosition() && position >= mListView.getFirstVisiblePosition()) {
            View convertView = mListView.getChildAt(position - mListView.getFirstVisiblePosition());
            ViewHolder holder = (ViewHolder) convertView.getTag();
            bindComments(holder, squareInfos.get(position), position);
            holder.comment.setText(squareInfo.getCommentcount() + "");
        }
    }

    /**
     * Follows the same pattern for likes: the model count rises by one, and only a visible row's
     * like text is patched.
     */
    public void onLikeAdded(int position) {
        SquareInfo squareInfo = squareInfos.get(position);
        squareInfo.setLovedcount(squareInfo.getLovedcount() + 1);
        if (position <= mListView.getLastVisiblePosition() && position >= mListView.getFirstVisiblePosition()) {
            View convertView = mListView.getChildAt(position - mListView.getFirstVisiblePosition());
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.likeView.setText(squareInfo.getLovedcount() + "");
        }
    }

    public int getCurrentPosition() {
        return playingPosition;
    }

    /**
     * 给评论的item设置数据
     */
    public final void bindComments(ViewHolder holder, SquareInfo info, int position) {
        // Previews are rebuilt from scratch on each bind, because a recycled row still holds the
        // previous item's text views.
        holder.commentLayout.removeAllViews();
        if (info.getCommentArrayList() != null && info.getCommentArrayList().size() > 0) {
            List<SquareInfo.Comment> arrayList = info.getCommentArrayList();
            // At most three comments are shown; a list of five yields indices 0, 1 and 2.
            for (int i = 0; i < (arrayList.size() > 3 ? 3 : arrayList.size()); i++) {
                SquareInfo.Comment comment = arrayList.get(i);
                TextView textView = new TextView(mContext);
                textView.setBackgroundResource(R.drawable.selector_item_white);
                textView.setMaxLines(2);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setLineSpacing(SystemUtil.dpToPx(mContext, 2.0f), 1f);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.fragment_square_list_item_comment_text_size));
                SpannableString spannableString;
                // Every preview shares this id and carries a CommentTempInfo with the item, the
                // comment and the position. onClick uses the id to recognise a preview and the tag
                // to tell the listener which comment was tapped.
                textView.setId(R.id.square_comment);
                SquareInfo.CommentTempInfo commentTempInfo = new SquareInfo.CommentTempInfo(info, comment);
                commentTempInfo.setPosition(position);
                textView.setTag(commentTempInfo);
                textView.setOnClickListener(this);
                // The reply form is used when a replied-to user is set and differs from the
                // author.
                if (comment.getReplyuserid() != 0 && comment.getUserid() != comment.getReplyuserid()) {
                    spannableString = new SpannableString(comment.getUsername() + mContext.getResources().getString(R.string.reply) + comment.getReplyusername() + ":" + comment.getCommentcontent());
                    // These offsets expect a two-character reply label right after the author's
                    // name. With author "Ann" and replied-to "Bo": author 0 to 3, label 3 to 5,
                    // replied-to name 5 to 7, colon 7 to 8, content from 8.
                    int end = comment.getUsername().length();
                    int start2 = end + 2;
                    int start3 = start2 + comment.getReplyusername().length();
                    int end3 = start3 + 1;
                    spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.fragment_square_list_item_comment_username_color)), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.fragment_square_list_item_title_color)), end, start2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.fragment_square_list_item_comment_username_color)), start2, start3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.fragment_square_list_item_title_color)), start3, end3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.fragment_square_list_item_time_and_comment_context_color)), end3, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    spannableString = new SpannableString(comment.getUsername() + ":" + comment.getCommentcontent());
                    int end = comment.getUsername().length();
                    spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.fragment_square_list_item_title_color)), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The colon at index end gets no span, and the content span starts at end + 1.
                    // With author "Ann", the name covers 0 to 3 and the content starts at 4.
                    spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.fragment_square_list_item_time_and_comment_context_color)), end + 1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                textView.setText(spannableString);
                holder.commentLayout.addView(textView);
            }
            // The preview area is shown only for a non-empty comment list, and the footer switches
            // between the see-more and no-comment strings.
            holder.commentLayout.setVisibility(View.VISIBLE);
            holder.moreCommentView.setText(mContext.getResources().getString(R.string.fragment_square_list_item_look_more_comment));
        } else {
            //没有任何评论
            holder.commentLayout.setVisibility(View.GONE);
            holder.moreCommentView.setText(mContext.getResources().getString(R.string.fragment_square_list_item_no_comment));
        }
    }

    /**
     * Receives row actions: like and share get the item position, and comment taps get the tapped
     * comment's wrapper together with the view.
     */
    public interface OnCommentActionListener {
        void onLike(int position);
        void onShare(int position);
        void onCommentClick(SquareInfo.CommentTempInfo tempInfo, View v);
    }
}
