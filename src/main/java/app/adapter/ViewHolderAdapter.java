/*
 * Base list adapter that keeps its rows in a list. clear and addAll change that list and then call
 * notifyDataSetChanged. getView inflates a row only when the list has no recycled row to hand
 * back, wraps the row in an AdapterViewHolder, and leaves the binding of each item to the
 * subclass's convert. Each layout id given to the constructor counts as one view type.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of T: each row is inflated from layoutResIds[getItemViewType] (the
 * first one unless a subclass says otherwise) and filled by convert.
 */
public abstract class ViewHolderAdapter<T> extends BaseAdapter {

    public final Context context;
    public final int[] layoutResIds;
    public final List<T> items = new ArrayList<T>();

    public ViewHolderAdapter(Context context, int... layoutResIds) {
        this.context = context;
        this.layoutResIds = layoutResIds;
    }

    public abstract void convert(AdapterViewHolder holder, T data);

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void addAll(List<T> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it is only stable while the list keeps its order.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // getItemViewType indexes layoutResIds in getView, so a subclass must return a value from
        // 0 to this count minus 1. The BaseAdapter default of 0 always picks the first layout.
        return layoutResIds.length;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdapterViewHolder holder;
        if (convertView == null) {
            // attachToRoot is false so the ListView adds the row itself, while the parent still
            // supplies the layout params.
            convertView = LayoutInflater.from(context).inflate(layoutResIds[getItemViewType(position)], parent, false);
            holder = new AdapterViewHolder(convertView);
        } else {
            // A recycled row has the holder that its AdapterViewHolder constructor stored as the
            // tag.
            holder = (AdapterViewHolder) convertView.getTag();
        }
        convert(holder, getItem(position));
        return convertView;
    }
}
