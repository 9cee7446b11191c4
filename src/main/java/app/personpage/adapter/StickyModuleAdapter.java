/*
 * Provides one row of photo and video tabs in a vlayout DelegateAdapter and keeps the tab last
 * tapped highlighted. Binding stores the tab text views and underline views in fields and
 * registers the adapter as their click listener. onClick first passes the view to itemListener,
 * then recolors the tabs and swaps the underlines by view id; reset puts the photo tab back to
 * selected. Both need a prior bind, since the fields are null until then.
 */
package app.personpage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilalio.kkcar.R;

import app.person.listener.OnViewClickListener;
import app.util.FeatureFlags;

import com.alibaba.android.vlayout.DelegateAdapter.Adapter;
import com.alibaba.android.vlayout.LayoutHelper;

/**
 * 功能描述:
 * 个人中心吸顶标签adapter
 */

public class StickyModuleAdapter extends Adapter<StickyModuleAdapter.StickyModuleViewHolder> implements View.OnClickListener {
    public Context mContext;
    public LayoutHelper stateHolder;
    public OnViewClickListener itemListener;
    /**
     * Copies of the bound holder's views so onClick and reset can restyle them outside a bind.
     */
    public TextView photoTabText, videoTabText;
    public View photoLine, videoLine;

    public StickyModuleAdapter(Context context, LayoutHelper stateHolder) {
        mContext = context;
        this.stateHolder = stateHolder;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return stateHolder;
    }

    @Override
    public StickyModuleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_stickymodule, parent, false);
        return new StickyModuleViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(StickyModuleViewHolder holder, int position) {
        // Both tabs share this adapter as listener; onClick tells them apart by view id.
        StickyModuleViewHolder.getPhotoTab(holder).setOnClickListener(this);
        StickyModuleViewHolder.getVideoTab(holder).setOnClickListener(this);

        photoTabText = StickyModuleViewHolder.getPhotoTab(holder);
        videoTabText = StickyModuleViewHolder.getVideoTab(holder);
        photoLine = StickyModuleViewHolder.getPhotoLine(holder);
        videoLine = StickyModuleViewHolder.getVideoLine(holder);
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    public void setItemListener(OnViewClickListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public void onClick(View v) {
        // The listener is called before the restyling below, so it runs while the previous tab
        // still looks selected.
        if (itemListener != null) {
            itemListener.onViewClick(v);
        }
        // The tapped tab gets the custionactionbar_bg color and a visible underline, the other
        // gets the fixed 0xff666666 color and its underline GONE; other ids are only forwarded.
        switch (v.getId()) {
            case R.id.tvTakePhoto:
                photoTabText.setTextColor(mContext.getResources().getColor(R.color.custionactionbar_bg));
                videoTabText.setTextColor(0xff666666);
                photoLine.setVisibility(View.VISIBLE);
                videoLine.setVisibility(View.GONE);
                break;
            case R.id.tvTakeVideo:
                videoTabText.setTextColor(mContext.getResources().getColor(R.color.custionactionbar_bg));
                photoTabText.setTextColor(0xff666666);
                videoLine.setVisibility(View.VISIBLE);
                photoLine.setVisibility(View.GONE);
                break;
        }
    }

    public void reset() {
        // When FeatureFlags.isSupported() returns true, reset changes nothing and the current
        // selection stays.
        if(!FeatureFlags.isSupported()) {
            photoTabText.setTextColor(mContext.getResources().getColor(R.color.custionactionbar_bg));
            videoTabText.setTextColor(0xff666666);
            photoLine.setVisibility(View.VISIBLE);
            videoLine.setVisibility(View.GONE);
        }
    }

    /**
     * Finds both tab labels and their underline views once per inflated view.
     */
    public static class StickyModuleViewHolder extends RecyclerView.ViewHolder {
        public TextView photoTabText, videoTabText;
        public View photoLine, videoLine;

        public StickyModuleViewHolder(View itemView) {
            super(itemView);
            photoTabText = (TextView) itemView.findViewById(R.id.tvTakePhoto);
            videoTabText = (TextView) itemView.findViewById(R.id.tvTakeVideo);
            photoLine = itemView.findViewById(R.id.photo_line);
            videoLine = itemView.findViewById(R.id.video_line);
        }

        public static TextView getPhotoTab(StickyModuleViewHolder holder) {
            return holder.photoTabText;
        }

        public static TextView getVideoTab(StickyModuleViewHolder holder) {
            return holder.videoTabText;
        }

        public static View getPhotoLine(StickyModuleViewHolder holder) {
            return holder.photoLine;
        }

        public static View getVideoLine(StickyModuleViewHolder holder) {
            return holder.videoLine;
        }
    }
}
