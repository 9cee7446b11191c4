/*
 * Binds a list of EventInfo records to list rows showing a thumbnail, time, address, event-type
 * label and collection icon, and plays one event's video inline in its row. A single
 * IjkVideoViewSimple is created once and moved between rows, and selectedPosition records which
 * row owns it, or -1 when none does. Share, detail and collection clicks are forwarded by position
 * to an EventActionListener, while a play click goes to playVideo. Playback is stopped through
 * releasePlayer, which runs when playback completes, on stopVideoView and before every data-set
 * change.
 */
package app.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilalio.cartools.bean.EventInfo;
import com.prilalio.cartools.media.widget.media.IjkVideoViewSimple;
import com.prilalio.kkcar.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.umeng.analytics.MobclickAgent;
import app.util.BitmapUtils;
import app.util.DateTimeUtil;

import java.util.List;

/**
 * The adapter is also the click listener for the buttons in every row and the completion listener
 * of the shared video view.
 */
public class EventListAdapter extends BaseAdapter implements View.OnClickListener,
        IjkVideoViewSimple.VideoPlayComptitionListener {
    public Activity mContext;
    public LayoutInflater mInflater;
    public List<EventInfo> events;

    public EventActionListener actionListener;

    /**
     * The one video view shared by all rows. It is attached to the container of the row at
     * selectedPosition and detached from every other row.
     */
    public IjkVideoViewSimple mVideoView;
    /**
     * Adapter position of the row playing video, or -1 for none. getCurrentItem, getView,
     * playVideo and releasePlayer all read it.
     */
    public int selectedPosition = -1;

    public ListView mListView;
    public DisplayImageOptions displayOptions;

    public EventListAdapter(Activity context, List<EventInfo> events, ListView listView) {
        this.mContext = context;
        this.events = events;
        this.mInflater = LayoutInflater.from(context);
        this.mListView = listView;
        this.displayOptions = BitmapUtils.createVideoOptions();
        // Created once here, so playback lives in the adapter and is not tied to any recycled row
        // view.
        mVideoView = new IjkVideoViewSimple(mContext);
        mVideoView.setVideoPlayComptitionListener(this);
    }

    /**
     * Releases the player, detaches it from its row and shows that row's play overlay again, then
     * clears the selection.
     */
    public final void releasePlayer() {
        mVideoView.release();
        // This removes every child of the video view's current parent, not only the video view.
        if (mVideoView.getParent() != null) {
            ((ViewGroup) mVideoView.getParent()).removeAllViews();
        }
        // This must run before selectedPosition is reset, because getCurrentItem finds the row
        // from it. If the row has scrolled off screen the result is null, and the overlay is
        // restored on that row's next getView.
        View current = getCurrentItem();
        if (current != null) {
            ViewHolder viewHolder = (ViewHolder) current.getTag();
            viewHolder.playLayout.setVisibility(View.VISIBLE);
        }
        selectedPosition = -1;
    }

    /**
     * Returns a holder only for an on-screen position, because ListView keeps child views only for
     * visible rows. Example: with first visible 10 and last 15, location 12 maps to child index 2,
     * and location 16 gives null.
     */
    public final ViewHolder findHolder(int location) {
        int visibleStartPosition = mListView.getFirstVisiblePosition();
        int visibleEndPosition = mListView.getLastVisiblePosition();
        if (location < visibleStartPosition || location > visibleEndPosition) {
            return null;
        }
        View view = mListView.getChildAt(location - visibleStartPosition);
        if (view != null) {
            return (ViewHolder) view.getTag();
        }
        return null;
    }

    public void setActionListener(EventActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Refreshes one row's collection icon in place after its isLoved value changes, without
     * rebinding the list. Off-screen rows pick up the new icon in getView.
     */
    public void updateCollectionIcon(int position) {
        ViewHolder viewHolder = findHolder(position);
        EventInfo item = events.get(position);
        if (viewHolder != null) {
            if (item.getIsLoved() == 1) {
                viewHolder.collectionIcon.setImageResource(R.drawable.ic_fragmentevent_collection);
                // Grows the icon to 130% about its centre while fading it to 70% opacity over 800
                // ms. Because fill-after is not set, the view returns to normal size and opacity
                // when the animation ends.
                Animation scale = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                scale.setDuration(800);
                Animation alpha = new AlphaAnimation(1.0f, 0.7f);
                alpha.setDuration(800);
                // Passing true makes the alpha and scale animations share the set's interpolator.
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
     * Like updateCollectionIcon, this changes only a visible row's address text.
     */
    public void updateLocation(int position) {
        ViewHolder viewHolder = findHolder(position);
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
     * Maps selectedPosition to its on-screen row view. Returns null when nothing is selected or
     * that row is outside the visible range.
     */
    public final View getCurrentItem() {
        if (selectedPosition == -1) {
            return null;
        }
        if (selectedPosition <= mListView.getLastVisiblePosition() &&
                selectedPosition >= mListView.getFirstVisiblePosition()) {
            return mListView.getChildAt(selectedPosition - mListView.getFirstVisiblePosition());
        }
        return null;
    }

    public int getCurrentPosition() {
        return selectedPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row builds its ViewHolder once and stores it as the tag. A recycled row reuses
        // that holder, so every field below must be rebound for the new position.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.fragment_event_list_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        EventInfo item = events.get(position);

        ImageLoader.getInstance().displayImage(item.getKey_thum_url(), viewHolder.thumb, displayOptions);
        viewHolder.time.setText(DateTimeUtil.formatForFragmentEvent(item.getEvent_time()));
        viewHolder.location.setText(item.getAddress());

        // Positions are stored as tags on each clickable view because one onClick serves all rows
        // and reads the position back from the tag.
        viewHolder.shareText.setTag(position);
        viewHolder.shareText.setOnClickListener(this);
        viewHolder.detail.setTag(position);
        viewHolder.detail.setOnClickListener(this);
        viewHolder.playLayout.setTag(position);
        viewHolder.playLayout.setOnClickListener(this);
        bindEventType(viewHolder.type, item);

        // A recycled row may still hold the shared video view from the position it showed before.
        // A non-selected row therefore drops it and shows its play overlay.
        if (selectedPosition != position) {
            viewHolder.playLayout.setVisibility(View.VISIBLE);
            if (mVideoView.getParent() == viewHolder.videoContainer) {
                viewHolder.videoContainer.removeView(mVideoView);
            }
        } else {
            // The selected row hides its overlay and takes the video view. The view is first
            // detached from any other parent, because a view can have only one parent.
            viewHolder.playLayout.setVisibility(View.GONE);
            if (mVideoView.getParent() != viewHolder.videoContainer) {
                if (mVideoView.getParent() != null) {
                    ((ViewGroup) mVideoView.getParent()).removeView(mVideoView);
                }
                viewHolder.videoContainer.addView(mVideoView);
            }
        }

        // Same icon choice as updateCollectionIcon, but without the animation.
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_collection:
                if (actionListener != null) {
                    // The position comes from the tag set in getView.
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
                break;
            // The play overlay is hidden at once and then passed to playVideo, which reads the row
            // position from its tag.
            case R.id.fl_play:
                v.setVisibility(View.GONE);
                playVideo(v);
                break;
        }
    }

    @Override
    public void onPlayComptition() {
        releasePlayer();
    }

    public void stopVideoView() {
        releasePlayer();
    }

    /**
     * Moves the shared video view into the clicked row and starts that event's video URL. Before
     * that, it restores the play overlay of the previously selected row.
     */
    public final void playVideo(View v) {
        int position = (Integer) v.getTag();
        if (selectedPosition != -1) {
            if (mVideoView.getParent() != null) {
                ((ViewGroup) mVideoView.getParent()).removeAllViews();
            }

            View view = getCurrentItem();
            if (view != null) {
                ViewHolder viewHolder = (ViewHolder) view.getTag();
                viewHolder.playLayout.setVisibility(View.VISIBLE);
            }
        }
        // Set before getCurrentItem, so the lookup finds the clicked row and not the old one.
        selectedPosition = position;
        ViewHolder viewHolder = (ViewHolder) getCurrentItem().getTag();
        viewHolder.videoContainer.addView(mVideoView);
        mVideoView.start(events.get(selectedPosition).getKey_video_url());
        // Records an analytics event for each play start.
        MobclickAgent.onEvent(mContext, "event_video_play");
    }


    /**
     * Caches the row's child views found by id, so getView does not repeat the findViewById calls.
     */
    private class ViewHolder {
        public TextView time;
        public TextView location;
        public TextView type;
        public TextView collection;
        public TextView shareText;
        public TextView detail;
        public RelativeLayout collectionLayout;
        public ImageView collectionIcon;
        public ImageView thumb;
        public RelativeLayout top;
        public LinearLayout bottom;
        public FrameLayout playLayout;
        public FrameLayout videoContainer;

        public ViewHolder(View rootView) {
            location = (TextView) rootView.findViewById(R.id.tv_location);
            time = (TextView) rootView.findViewById(R.id.tv_time);
            type = (TextView) rootView.findViewById(R.id.tv_eventtype);
            shareText = (TextView) rootView.findViewById(R.id.tv_share);
            detail = (TextView) rootView.findViewById(R.id.tv_detail);
            collection = (TextView) rootView.findViewById(R.id.tv_collection);
            collectionLayout = (RelativeLayout) rootView
                    .findViewById(R.id.fl_collection);
            collectionIcon = (ImageView) rootView
                    .findViewById(R.id.iv_collection);
            top = (RelativeLayout) rootView.findViewById(R.id.rl_top_mode);
            bottom = (LinearLayout) rootView.findViewById(R.id.ll_bottom_mode);
            videoContainer = (FrameLayout) rootView.findViewById(R.id.fl_videoview_layout);
            thumb = (ImageView) rootView.findViewById(R.id.iv_thumb);
            playLayout = (FrameLayout) rootView.findViewById(R.id.fl_play);
        }
    }

    /**
     * Chooses the label and left icon for an event type. Codes 1 to 7 and 103 each have their own
     * pair, and any other code falls back to the same pair as 7.
     */
    public final void bindEventType(TextView typeTextView, EventInfo item) {
        Drawable normal;
        if (item.getEvent_type() == 3) {//紧急制动
            typeTextView.setText(mContext.getResources().getString(
                    R.string.brake));
            normal = mContext.getResources().getDrawable(R.drawable.ic_fragmentevent_brake);
        } else if (item.getEvent_type() == 4) {
            typeTextView.setText(mContext.getResources().getString(
                    R.string.lockvideo));
            normal = mContext.getResources().getDrawable(R.drawable.ic_fragmentevent_lock);
        } else if (item.getEvent_type() == 1) {
            typeTextView.setText(mContext.getResources().getString(
                    R.string.startcar));
            normal = mContext.getResources().getDrawable(R.drawable.ic_fragmentevent_fireball);
        } else if (item.getEvent_type() == 2) {
            typeTextView.setText(mContext.getResources().getString(
                    R.string.stopcar));
            normal = mContext.getResources().getDrawable(R.drawable.ic_fragmentevent_flameout);
        } else if (item.getEvent_type() == 5) {
            typeTextView.setText(mContext.getResources().getString(
                    R.string.speedfast));
            normal = mContext.getResources().getDrawable(R.drawable.ic_fragmentevent_speedfast);
        } else if (item.getEvent_type() == 6) {
            typeTextView.setText(mContext.getResources().getString(
                    R.string.speedslow));
            normal = mContext.getResources().getDrawable(R.drawable.ic_fragmentevent_speedslow);
        } else if (item.getEvent_type() == 7) {
            typeTextView.setText(mContext.getResources().getString(
                    R.string.normalvideo));
            normal = mContext.getResources().getDrawable(R.drawable.ic_fragmentevent_normal);
        } else if(item.getEvent_type() == 103) {
            typeTextView.setText(mContext.getResources().getString(
                    R.string.zhuapai));
            normal = mContext.getResources().getDrawable(R.drawable.ic_fragmentevent_zhuapai);
        } else {
            typeTextView.setText(mContext.getResources().getString(
                    R.string.normalvideo));
            normal = mContext.getResources().getDrawable(R.drawable.ic_fragmentevent_normal);
        }
        // setCompoundDrawables draws using the drawable's bounds, so the bounds are set to its
        // intrinsic size first.
        normal.setBounds(0, 0, normal.getIntrinsicWidth(), normal.getIntrinsicHeight());
        typeTextView.setCompoundDrawables(normal, null, null, null);
    }

    /**
     * Receives row actions by adapter position. The adapter itself changes no data for these
     * actions.
     */
    public interface EventActionListener {
        void onCollect(int position);

        void onShare(int position);

        void onDetail(int position);
    }
}
