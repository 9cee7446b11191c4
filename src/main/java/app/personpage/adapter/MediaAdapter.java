/*
 * Lays out a photo or video list as vlayout rows: each CustomBean in data becomes a date header or
 * a row of one or two thumbnails, and one footer row follows the last entry. getItemViewType picks
 * the row kind from each entry's first ImgBean, onCreateViewHolder inflates the matching layout,
 * and onBindViewHolder fills it. The type field is shared state: updateData sets it, binding a
 * thumbnail row can switch it to 0, and both click listeners read it to choose between the photo
 * preview and the video screen. The footer's load-more text depends on type together with the
 * matching footer flag.
 */
package app.personpage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilalio.cartools.personpage.bean.CustomBean;
import com.prilalio.kkcar.R;

import com.alibaba.android.vlayout.DelegateAdapter.Adapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

import app.person.listener.OnViewClickListener;

import java.util.List;

/**
 * 功能描述:
 * 媒体模块适配器
 */

public class MediaAdapter extends Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * 1 gives photo rows (no play buttons, image icons) and 0 video rows; starts at 1 before any
     * updateData call.
     */
    public int type = 1;//0是视频,1是照片
    /**
     * Both flags are inverted for the footer text: true hides it and false shows it.
     */
    public boolean photoFooterVisible = true;
    public boolean videoFooterVisible = true;
    public Context mContext;
    public LayoutHelper stateHolder;
    public OnViewClickListener itemListener;
    /**
     * Every entry's getImgBean() must be non-empty, since binding and getItemViewType read index 0
     * without checking.
     */
    public List<CustomBean> data;

    public MediaAdapter(Context mContext, LayoutHelper stateHolder, List<CustomBean> data) {
        this.mContext = mContext;
        this.stateHolder = stateHolder;
        this.data = data;
    }

    /**
     * Stores the caller's list itself and replaces the type, then asks for a full rebind.
     */
    public void updateData(List<CustomBean> data, int type) {
        this.data = data;
        notifyDataSetChanged();
        this.type = type;
    }


    public List<CustomBean> getData() {
        return data;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return stateHolder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The codes match getItemViewType: 1 date header, 2 thumbnail row, 3 footer.
        if (viewType == 1) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_date, parent, false);
            return new DateViewHolder(itemView);
        } else if (viewType == 2) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_video, parent, false);
            return new VideoViewHolder(itemView);
        } else if (viewType == 3) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_footer, parent, false);
            return new FooterViewHolder(itemView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DateViewHolder) {
            // A date header shows the date of its entry's first ImgBean.
            DateViewHolder.getDateText((DateViewHolder) holder).setText(data.get(position).getImgBean().get(0).getDate());
        } else if (holder instanceof VideoViewHolder) {
            VideoViewHolder videoHolder = (VideoViewHolder) holder;
            List<CustomBean.ImgBean> imgBeans = data.get(position).getImgBean();
            // A video URL on the first item switches the shared type to 0; nothing in this adapter
            // sets it back to 1 except updateData, so later rows, the footer and the click
            // listeners all see 0 from then on.
            if (imgBeans.get(0).getVideourl() != null) {
                type = 0;
            }
            // Both the placeholder and the error image use loading_bgview, so a failed load looks
            // the same as one still in progress.
            DrawableTypeRequest imageRequest = Glide.with(mContext).load(imgBeans.get(0).getImgurl());
            imageRequest.placeholder(R.drawable.loading_bgview);
            imageRequest.error(R.drawable.loading_bgview);
            imageRequest.into(VideoViewHolder.getLeftImage(videoHolder));
            // A new listener is made on each bind, holding this adapter and this row's list, so a
            // recycled view always opens the row it currently shows.
            VideoViewHolder.getLeftLayout(videoHolder).setOnClickListener(new FirstMediaClickListener(this,imgBeans));
            VideoViewHolder.getLeftText(videoHolder).setText(imgBeans.get(0).getDate());
            // The same holder serves both modes, so each branch sets every label, icon and play
            // button explicitly; skipping one would leave the other mode's state on a recycled
            // view.
            if (type == 1) {
                VideoViewHolder.getLeftVideoText(videoHolder).setVisibility(View.GONE);
                VideoViewHolder.getRightVideoText(videoHolder).setVisibility(View.GONE);
                VideoViewHolder.getRightIcon(videoHolder).setImageResource(R.drawable.mine_icon_image);
                VideoViewHolder.getLeftIcon(videoHolder).setImageResource(R.drawable.mine_icon_image);
                VideoViewHolder.getRightPlayButton(videoHolder).setVisibility(View.GONE);
                VideoViewHolder.getLeftPlayButton(videoHolder).setVisibility(View.GONE);
            } else if (type == 0) {
                VideoViewHolder.getRightVideoText(videoHolder).setVisibility(View.VISIBLE);
                VideoViewHolder.getLeftVideoText(videoHolder).setVisibility(View.VISIBLE);
                VideoViewHolder.getRightIcon(videoHolder).setImageResource(R.drawable.mine_icon_video);
                VideoViewHolder.getLeftIcon(videoHolder).setImageResource(R.drawable.mine_icon_video);
                VideoViewHolder.getRightPlayButton(videoHolder).setVisibility(View.VISIBLE);
                VideoViewHolder.getLeftPlayButton(videoHolder).setVisibility(View.VISIBLE);
            }
            // Only a list of exactly two fills the right cell; with one item (or more than two) it
            // is made INVISIBLE, which keeps its space in the row rather than collapsing it.
            if (imgBeans.size() == 2) {
                DrawableTypeRequest imageRequest2 = Glide.with(mContext).load(imgBeans.get(1).getImgurl());
                imageRequest2.placeholder(R.drawable.loading_bgview);
                imageRequest2.error(R.drawable.loading_bgview);
                imageRequest2.into(VideoViewHolder.getRightImage(videoHolder));
                // SecondMediaClickListener opens index 1, which exists here because the size is 2.
                VideoViewHolder.getRightLayout(videoHolder).setOnClickListener(new SecondMediaClickListener(this,imgBeans));
                VideoViewHolder.getRightText(videoHolder).setText(imgBeans.get(1).getDate());
                VideoViewHolder.getRightLayout(videoHolder).setVisibility(View.VISIBLE);
            } else {
                VideoViewHolder.getRightLayout(videoHolder).setVisibility(View.INVISIBLE);
            }
        } else if (holder instanceof FooterViewHolder) {
            {
                // Type 1 consults photoFooterVisible and type 0 videoFooterVisible; for example,
                // after setPhotoFooterVisible(false) with type 1 the load-more text is VISIBLE,
                // and after setPhotoFooterVisible(true) it is GONE.
                if (type == 1) {
                    if (!photoFooterVisible) {
                        FooterViewHolder.getLoadMoreText((FooterViewHolder) holder).setVisibility(View.VISIBLE);
                    } else {
                        FooterViewHolder.getLoadMoreText((FooterViewHolder) holder).setVisibility(View.GONE);
                    }
                } else if (type == 0) {
                    if (!videoFooterVisible) {
                        FooterViewHolder.getLoadMoreText((FooterViewHolder) holder).setVisibility(View.VISIBLE);
                    } else {
                        FooterViewHolder.getLoadMoreText((FooterViewHolder) holder).setVisibility(View.GONE);
                    }
                }

            }
        }
    }


    @Override
    public int getItemCount() {

        // A null or empty list gives no rows at all, so no footer either; otherwise one extra row,
        // e.g. 3 entries give 4 rows with the footer at position 3.
        if (data == null || data.size() == 0) {
            return 0;
        } else {
            return data.size() + 1;
        }

    }

    @Override
    public int getItemViewType(int position) {
        //position == data.size()显示Footer
        if (position == data.size()) {
            return 3;
        }
        // This runs only after the footer test, because data.get(data.size()) would be out of
        // range. A null image URL on the first ImgBean marks a date header; anything else is a
        // thumbnail row.
        if (data.get(position).getImgBean().get(0).getImgurl() == null) {
            return 1;//第一个是日期
        } else {
            return 2;//第二个显示两张图片
        }
    }

    @Override
    public void onClick(View v) {
        // Forwards only when the public itemListener field has been assigned.
        if (itemListener != null) {
            itemListener.onViewClick(v);
        }
    }

    public void setPhotoFooterVisible(boolean photoFooterVisible) {
        this.photoFooterVisible = photoFooterVisible;
        // Rebinds every row so the footer picks up the new flag.
        notifyDataSetChanged();
    }

    public void setVideoFooterVisible(boolean videoFooterVisible) {
        this.videoFooterVisible = videoFooterVisible;
        notifyDataSetChanged();
    }

    /**
     * Static accessors that let the click listeners read the adapter's type and Context at tap
     * time.
     */
    public static int getType(MediaAdapter mediaAdapter) {
        return mediaAdapter.type;
    }

    public static Context getContext(MediaAdapter mediaAdapter) {
        return mediaAdapter.mContext;
    }

    public boolean isPhotoFooterVisible() {
        return photoFooterVisible;
    }

    public boolean isVideoFooterVisible() {
        return videoFooterVisible;
    }

    /**
     * Holds a left and a right cell, each with image, date text, video label, play button, icon
     * and container, used for photo rows and video rows alike.
     */
    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        public ImageView rightImage, leftImage;
        public TextView rightText, rightVideoText;
        public TextView leftText, leftVideoText;
        public ImageView rightPlayButton, leftPlayButton;
        public ImageView rightIcon, leftIcon;
        public RelativeLayout rightLayout, leftLayout;

        public VideoViewHolder(View itemView) {
            super(itemView);
            rightText = (TextView) itemView.findViewById(R.id.tvRight);
            leftText = (TextView) itemView.findViewById(R.id.tvLeft);
            rightVideoText = (TextView) itemView.findViewById(R.id.tvVideoRight);
            leftVideoText = (TextView) itemView.findViewById(R.id.tvVideoLeft);
            rightImage = (ImageView) itemView.findViewById(R.id.ivRight);
            leftImage = (ImageView) itemView.findViewById(R.id.ivLeft);
            rightIcon = (ImageView) itemView.findViewById(R.id.ivIconRight);
            leftIcon = (ImageView) itemView.findViewById(R.id.ivIconLeft);
            rightPlayButton = (ImageView) itemView.findViewById(R.id.ivPlayRight);
            leftPlayButton = (ImageView) itemView.findViewById(R.id.ivPlayLeft);
            rightLayout = (RelativeLayout) itemView.findViewById(R.id.rlRight);
            leftLayout = (RelativeLayout) itemView.findViewById(R.id.rlLeft);
        }

        public static ImageView getLeftImage(VideoViewHolder holder) {
            return holder.leftImage;
        }

        public static ImageView getRightPlayButton(VideoViewHolder holder) {
            return holder.rightPlayButton;
        }

        public static ImageView getLeftPlayButton(VideoViewHolder holder) {
            return holder.leftPlayButton;
        }

        public static ImageView getRightImage(VideoViewHolder holder) {
            return holder.rightImage;
        }

        public static RelativeLayout getRightLayout(VideoViewHolder holder) {
            return holder.rightLayout;
        }

        public static TextView getRightText(VideoViewHolder holder) {
            return holder.rightText;
        }

        public static RelativeLayout getLeftLayout(VideoViewHolder holder) {
            return holder.leftLayout;
        }

        public static TextView getLeftText(VideoViewHolder holder) {
            return holder.leftText;
        }

        public static TextView getLeftVideoText(VideoViewHolder holder) {
            return holder.leftVideoText;
        }

        public static TextView getRightVideoText(VideoViewHolder holder) {
            return holder.rightVideoText;
        }

        public static ImageView getRightIcon(VideoViewHolder holder) {
            return holder.rightIcon;
        }

        public static ImageView getLeftIcon(VideoViewHolder holder) {
            return holder.leftIcon;
        }
    }

    /**
     * Holds the single text view of a date header row.
     */
    public static class DateViewHolder extends RecyclerView.ViewHolder {
        public TextView dateText;

        public DateViewHolder(View itemView) {
            super(itemView);
            dateText = (TextView) itemView.findViewById(R.id.tvDate);
        }

        public static TextView getDateText(DateViewHolder holder) {
            return holder.dateText;
        }
    }

    /**
     * Holds the load-more text of the footer row.
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public TextView loadMoreText;

        public FooterViewHolder(View itemView) {
            super(itemView);
            loadMoreText = (TextView) itemView.findViewById(R.id.click_load_txt);
        }

        public static TextView getLoadMoreText(FooterViewHolder holder) {
            return holder.loadMoreText;
        }
    }

}
