/*
 * Feeds a list view with car tour rows, each showing a title, a description and an image loaded by
 * Universal Image Loader. The caller's list is kept by reference, not copied, so the count, items
 * and rows all read whatever it holds at redraw time. Row views are recycled through a ViewHolder
 * stored in each view's tag.
 */
package app.square.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilalio.cartools.square.bean.CarTourInfo;
import com.prilalio.kkcar.R;

import app.util.BitmapUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CarTourAdapter extends BaseAdapter {

    private List<CarTourInfo> mData;
    private Context mContext;
    private LayoutInflater mInflater;
    private DisplayImageOptions displayOptions;

    public CarTourAdapter(Context context, List<CarTourInfo> data) {
        this.mContext = context;
        this.mData = data;
        mInflater = LayoutInflater.from(context);
        // Built once here and reused for every row's image request.
        displayOptions = BitmapUtils.createVideoOptions();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int pos) {
        return mData.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The position doubles as the id, so an id follows the slot, not the tour, when the list
        // changes.
        return pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is offered. Its holder is attached through
        // the tag so later reuses skip the findViewById lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.fragment_car_tour_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CarTourInfo cti = mData.get(position);
        holder.title.setText(cti.getTitle());
        holder.description.setText(cti.getDesc());
        ImageLoader.getInstance().displayImage(cti.getAdimage(), holder.icon, displayOptions);
        return convertView;
    }

    private class ViewHolder {
        private TextView title;
        private TextView description;
        private ImageView icon;

        private ViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.iv_icon);
            title = (TextView) view.findViewById(R.id.tv_title);
            description = (TextView) view.findViewById(R.id.tv_des);
        }
    }
}
