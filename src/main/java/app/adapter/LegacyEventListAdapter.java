/*
 * Binds EventInfo records to rows in which each row carries its own IjkVideoViewOldSimple player,
 * and tracks which of those players is active. onPlayClick adopts a clicked player as mVideoView
 * and records its position in selectedPosition. stopVideoView stops and forgets that player when
 * another player starts, when a recycled row is rebound to another position, and before every
 * data-set change. Full-screen mode follows the player's callbacks: onExpend saves the scroll
 * state, enlarges the active row's player and requests landscape, and onShrik requests portrait.
 * restoreNormalLayout puts the row back and restores the saved scroll through
 * RestoreScrollRunnable.
 */
package app.adapter;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilalio.cartools.bean.EventInfo;
import com.prilalio.cartools.media.widget.media.IjkVideoViewOldFullScreen;
import com.prilalio.cartools.media.widget.media.IjkVideoViewOldSimple;
import com.prilalio.kkcar.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.umeng.analytics.MobclickAgent;
import app.util.BitmapUtils;
import app.util.DateTimeUtil;
import app.util.SystemUtil;

import java.util.List;

public class LegacyEventListAdapter extends BaseAdapter implements View.OnClickListener,
        IjkVideoViewOldSimple.OnPlayClickListener, IjkVideoViewOldFullScreen.FullScreenListener,
        IjkVideoViewOldFullScreen.BackClickListener {
    public Activity mContext;
    public LayoutInflater mInflater;
    public List<EventInfo> events;

    public LegacyEventListAdapter.LegacyActionListener actionListener;
    public ListView mListView;
    public DisplayImageOptions displayOptions;
    /**
     * The player that is currently playing, or null. It is one of the rows' own player views, not
     * a separate instance.
     */
    public IjkVideoViewOldSimple mVideoView;
    /**
     * Position of the active player's row, or -1. It is taken from that player's tag in
     * onPlayClick.
     */
    public int selectedPosition = -1;
    /**
     * Player height in full-screen mode, from SystemUtil.getScreenWidth at the time the adapter is
     * built.
     */
    public int fullScreenHeight;
    /**
     * Player height in the normal list layout, read from a dimension resource.
     */
    public int normalHeight;
    /**
     * The top offset of the first visible row and that row's position. onExpend saves them so
     * RestoreScrollRunnable can return the list to the same spot.
     */
    public int savedListTop;
    public int savedListPosition;

    public LegacyEventListAdapter(Activity context, List<EventInfo> events, ListView listView) {
        this.mContext = context;
        this.events = events;
        this.mInflater = LayoutInflater.from(context);
        this.mListView = listView;
        this.displayOptions = BitmapUtils.createVideoOptions();
        this.fullScreenHeight = SystemUtil.getScreenWidth(context);
        this.normalHeight = context.getResources().getDimensionPixelOffset(R.dimen.fragment_event_video_height);
    }

    /**
     * Scrolls to the active row 500 ms later through ScrollToCurrentRunnable. The position is read
     * when the runnable runs, not when it is posted.
     */
    public void scrollToCurrentDelayed() {
        mListView.postDelayed(new ScrollToCurrentRunnable(this),500);
    }

    /**
     * Undoes onExpend for the active row: normal player height, the top and bottom sections shown
     * again, and the saved scroll position restored on a later message-loop turn. Nothing happens
     * if that row is off screen.
     */
    public void restoreNormalLayout() {
        View current = getCurrentItem();
        if (current != null) {
            LegacyViewHolder viewHolder = (LegacyViewHolder) current.getTag();
            if (viewHolder != null) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.videoPlayer.getLayoutParams();
                params.height = normalHeight;
                viewHolder.top.setVisibility(View.VISIBLE);
                viewHolder.bottom.setVisibility(View.VISIBLE);
                mListView.post(new RestoreScrollRunnable(this));
            }
        }
    }

    /**
     * Returns a holder only for an on-screen position. Example: with first visible 4, location 6
     * maps to child 2, and positions outside the visible range give null.
     */
    public final LegacyViewHolder findHolder(int location) {
        int visibleStartPosition = mListView.getFirstVisiblePosition();
        int visibleEndPosition = mListView.getLastVisiblePosition();
        if (location < visibleStartPosition || location > visibleEndPosition) {
            return null;
        }
        View view = mListView.getChildAt(location - visibleStartPosition);
        if (view != null) {
            return (LegacyViewHolder) view.getTag();
        }
        return null;
    }

    public void setActionListener(LegacyEventListAdapter.LegacyActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Refreshes one visible row's collection icon, with an 800 ms grow-and-fade animation when the
     * row becomes collected. Off-screen rows get the new icon in getView.
     */
    public void updateCollectionIcon(int position) {
        LegacyViewHolder viewHolder = findHolder(position);
        EventInfo item = events.get(position);
        if (viewHolder != null) {
            if (item.getIsLoved() == 1) {
                viewHolder.collectionIcon.setImageResource(R.drawable.ic_fragmentevent_collection);
                Animation scale = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                scale.setDuration(800);
                Animation alpha = new AlphaAnimation(1.0f, 0.7f);
                alpha.setDuration(800);
                AnimationSet animationSet = new AnimationSet(true);
                animationSet.addAnimation(alpha);
                animationSet.addAnimation(scale);

                viewHolder.collectionIcon.startAnimation(animationSet);
            } else {
                viewHolder.collectionIcon.setImageResource(R.drawable.ic_fragmentevent_uncollection);
            }
        }
    }

    /**
     * Updates only a visible row's address text.
     */
    public void updateLocation(int position) {
        LegacyViewHolder viewHolder = findHolder(position);
        EventInfo item = events.get(position);
        if (viewHolder != null) {
            viewHolder.location.setText(item.getAddress());
        }
    }

    @Override
    public int getCount() {
        return events.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * With no selection, -1 lies below the first visible position, which is never negative, so
     * null is returned.
     */
    public final View getCurrentItem() {
        int position = getCurrentPosition();
        if (position <= mListView.getLastVisiblePosition() &&
                position >= mListView.getFirstVisiblePosition()) {
            return mListView.getChildAt(position - mListView.getFirstVisiblePosition());
        }
        return null;
    }

    public int getCurrentPosition() {
        return selectedPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LegacyViewHolder viewHolder;
        // A new row looks up its views once and keeps them in the tag. A recycled row reuses that
        // holder, so everything below is rebound.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.fragment_event_list_item_bk, null);
            viewHolder = new LegacyViewHolder();
            viewHolder.videoPlayer = (IjkVideoViewOldSimple) convertView.findViewById(R.id.custom_videoplayer_standard);
            viewHolder.location = (TextView) convertView.findViewById(R.id.tv_location);
            viewHolder.time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.type = (TextView) convertView.findViewById(R.id.tv_eventtype);
            viewHolder.shareText = (TextView) convertView.findViewById(R.id.tv_share);
            viewHolder.detail = (TextView) convertView.findViewById(R.id.tv_detail);
            viewHolder.collection = (TextView) convertView.findViewById(R.id.tv_collection);
            viewHolder.collectionLayout = (RelativeLayout) convertView
                    .findViewById(R.id.fl_collection);
            viewHolder.collectionIcon = (ImageView) convertView
                    .findViewById(R.id.iv_collection);
            viewHolder.top = (RelativeLayout) convertView.findViewById(R.id.rl_top_mode);
            viewHolder.bottom = (LinearLayout) convertView.findViewById(R.id.ll_bottom_mode);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (LegacyViewHolder) convertView.getTag();
        }

        EventInfo item = events.get(position);


        // A recycled row whose player is the active one now shows another position. Playback is
        // stopped so the old event's video does not keep running under the new row's text.
        if (viewHolder.videoPlayer == mVideoView && position != selectedPosition) {
            stopVideoView();
        }
        // Each row's own player gets this event's video path and reports play clicks back here.
        // Its tag carries the position that onPlayClick reads.
        viewHolder.videoPlayer.setVideoPath(item.getKey_video_url());
        viewHolder.videoPlayer.setOnPlayClickListener(this);
        viewHolder.videoPlayer.setTag(position);
        ImageLoader.getInstance().displayImage(item.getKey_thum_url(), viewHolder.videoPlayer.thumbImageView, displayOptions);
        viewHolder.time.setText(DateTimeUtil.formatForFragmentEvent(item.getEvent_time()));
        viewHolder.location.setText(item.getAddress());


        viewHolder.shareText.setTag(position);
        viewHolder.shareText.setOnClickListener(this);
        viewHolder.detail.setTag(position);
        viewHolder.detail.setOnClickListener(this);

        // Codes 1 to 7 each choose a label and left icon. Any other code uses the same pair as 7.
        Drawable normal;
        if (item.getEvent_type() == 3) {//紧急制动
            viewHolder.type.setText(mContext.getResources().getString(
                    R.string.brake));
            normal = mContext.getResources().getDrawable(R.drawable.ic_fragmentevent_brake);
        } else if (item.getEvent_type() == 4) {
            viewHolder.type.setText(mContext.getResources().getString(
                    R.string.lockvideo));
            normal = mContext.getResources().getDrawable(R.drawable.ic_fragmentevent_lock);
        } else if (item.getEvent_type() == 1) {
            viewHolder.type.setText(mContext.getResources().getString(
                    R.string.startcar));
            normal = mContext.getResources().getDrawable(R.drawable.ic_fragmentevent_fireball);
        } else if (item.getEvent_type() == 2) {
            viewHolder.type.setText(mContext.getResources().getString(
                    R.string.stopcar));
            normal = mContext.getResources().getDrawable(R.drawable.ic_fragmentevent_flameout);
        } else if (item.getEvent_type() == 5) {
            viewHolder.type.setText(mContext.getResources().getString(
                    R.string.speedfast));
            normal = mContext.getResources().getDrawable(R.drawable.ic_fragmentevent_speedfast);
        } else if (item.getEvent_type() == 6) {
            viewHolder.type.setText(mContext.getResources().getString(
                    R.string.speedslow));
            normal = mContext.getResources().getDrawable(R.drawable.ic_fragmentevent_speedslow);
        } else if (item.getEvent_type() == 7) {
            viewHolder.type.setText(mContext.getResources().getString(
                    R.string.normalvideo));
            normal = mContext.getResources().getDrawable(R.drawable.ic_fragmentevent_normal);
        } else {
            viewHolder.type.setText(mContext.getResources().getString(
                    R.string.normalvideo));
            normal = mContext.getResources().getDrawable(R.drawable.ic_fragmentevent_normal);
        }
        // setCompoundDrawables uses the drawable's bounds, so the bounds are set to its intrinsic
        // size first.
        normal.setBounds(0, 0, normal.getIntrinsicWidth(), normal.getIntrinsicHeight());
        viewHolder.type.setCompoundDrawables(normal, null, null, null);

        if (item.getIsLoved() == 1) {
            viewHolder.collectionIcon.setImageResource(R.drawable.ic_fragmentevent_collection);
        } else {
            viewHolder.collectionIcon.setImageResource(R.drawable.ic_fragmentevent_uncollection);
        }

        viewHolder.collectionLayout.setTag(position);
        viewHolder.collectionLayout.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        stopVideoView();
        super.notifyDataSetChanged();

    }

    @Override
    public void onBackClick() {
        mContext.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_collection:
                if (actionListener != null) {
                    int position = (Integer) v.getTag();
                    actionListener.onCollect(position);
                }
                break;
            case R.id.tv_share:
                if (actionListener != null) {
                    int position = (Integer) v.getTag();
                    actionListener.onShare(position);
                }
                break;
            case R.id.tv_detail:
                if (actionListener != null) {
                    int position = (Integer) v.getTag();
                    actionListener.onDetail(position);
                }
        }
    }

    @Override
    public void onExpend() {
        // The scroll state is saved before the row is resized, so restoreNormalLayout can return
        // the list to it.
        savedListTop = mListView.getChildAt(0).getTop();
        savedListPosition = mListView.getFirstVisiblePosition();

        View current = getCurrentItem();
        if (current != null) {
            LegacyViewHolder viewHolder = (LegacyViewHolder) current.getTag();
            if (viewHolder != null) {
                // Hiding the top and bottom sections and raising the player to fullScreenHeight
                // leaves only the video in the row. 300 ms later, ScrollAfterExpandRunnable
                // scrolls the list to the selected position.
                viewHolder.top.setVisibility(View.GONE);
                viewHolder.bottom.setVisibility(View.GONE);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.videoPlayer.getLayoutParams();
                params.height = fullScreenHeight;
                mListView.postDelayed(new ScrollAfterExpandRunnable(this),300);
            }
        }
        // Landscape is requested even when the active row is off screen and could not be resized.
        mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onPlayClick(IjkVideoViewOldSimple ijkVideoView) {
        if (mVideoView != ijkVideoView) {
            stopVideoView();
            mVideoView = ijkVideoView;
            selectedPosition = (Integer) mVideoView.getTag();
            MobclickAgent.onEvent(mContext, "event_video_play");
        }
    }

    @Override
    public void onShrik() {
        mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Stops and releases the active player and ends its background play. It then clears mVideoView
     * and selectedPosition, so the next play click counts as a new selection. Does nothing when no
     * player is active.
     */
    public void stopVideoView() {
        if (mVideoView != null) {
            mVideoView.stopPlayback();
            mVideoView.release(true);
            mVideoView.stopBackgroundPlay();
            selectedPosition = -1;
            mVideoView = null;
        }
    }

    /**
     * Caches row views. It is filled in getView rather than by a constructor.
     */
    private class LegacyViewHolder {
        public IjkVideoViewOldSimple videoPlayer;
        public TextView time;
        public TextView location;
        public TextView type;
        public TextView collection;
        public TextView shareText;
        public TextView detail;
        public RelativeLayout collectionLayout;
        public ImageView collectionIcon;
        public RelativeLayout top;
        public LinearLayout bottom;
    }

    /**
     * Receives row actions by adapter position. The adapter itself changes no data for them.
     */
    public interface LegacyActionListener {
        void onCollect(int position);

        void onShare(int position);

        void onDetail(int position);
    }
}
