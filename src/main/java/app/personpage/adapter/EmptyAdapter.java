/*
 * Supplies one placeholder row to a vlayout DelegateAdapter, showing either a photo or a video
 * empty-state image chosen from the type field. The row's layout comes from the LayoutHelper given
 * at construction, and setType rebinds the row so a new choice takes effect.
 */
package app.personpage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prilalio.kkcar.R;

import app.person.listener.OnViewClickListener;
import app.util.FeatureFlags;

import com.alibaba.android.vlayout.DelegateAdapter.Adapter;
import com.alibaba.android.vlayout.LayoutHelper;

/**
 * 功能描述:
 * 空界面
 */

public class EmptyAdapter extends Adapter<EmptyAdapter.EmptyViewHolder> implements View.OnClickListener {
    public ImageView emptyImage;
    public Context mContext;
    public LayoutHelper stateHolder;
    public OnViewClickListener itemListener;
    /**
     * 0 selects the photo drawable and any other value the video one, which is the reverse of
     * MediaAdapter.type, where 1 means photos and 0 videos.
     */
    public int type=0;//0是图片 ，1是视频

    public EmptyAdapter(Context context, LayoutHelper stateHolder, int type) {
        mContext = context;
        this.stateHolder = stateHolder;
        this.type = type;
    }

    public void setType(int type) {
        this.type = type;
        // Requests a rebind of the single row so the image changes at once; without it the old
        // image stays until the row is bound again.
        notifyDataSetChanged();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return stateHolder;
    }

    @Override
    public EmptyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_empty, parent, false);
        return new EmptyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(EmptyViewHolder holder, int position) {
        // The field keeps the image view of the most recently bound holder.
        emptyImage = EmptyViewHolder.getImageView(holder);
        // When FeatureFlags.isSupported() returns true no image is set, so the view keeps whatever
        // the layout or an earlier bind gave it.
        if (!FeatureFlags.isSupported()) {
            if (type == 0) {
                emptyImage.setImageResource(R.drawable.error_photo_empty_bg);
            } else {
                emptyImage.setImageResource(R.drawable.error_video_empty_bg);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Exactly one row whatever the type.
        return 1;
    }

    @Override
    public void onClick(View v) {
        // itemListener is a public field with no setter here, so clicks are forwarded only once a
        // caller has assigned it.
        if (itemListener != null) {
            itemListener.onViewClick(v);
        }
    }

    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public ImageView emptyImage;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            emptyImage=(ImageView) itemView.findViewById(R.id.ivEmpty);
        }

        public static ImageView getImageView(EmptyViewHolder holder){
            return holder.emptyImage;
        }
    }
}
