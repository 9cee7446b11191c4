/*
 * List adapter that shows each string in a row with a delete icon and reports taps on that icon by
 * row position through OnDeleteListener. It keeps its own items list alongside ArrayAdapter's
 * storage. addAll and clear update both lists, but getView reads rows only from items, so the two
 * must stay in step. Row views are recycled through a holder stored as the view's tag.
 */
package app.data.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilalio.kkcar.R;

import java.util.Collection;
import java.util.List;

/**
 * 带删除图标的文本适配器
 */
public class DeletableTextAdapter extends ArrayAdapter<String> implements View.OnClickListener {

    public int itemLayoutId;
    public LayoutInflater mInflater;
    public OnDeleteListener deleteListener;
    public List<String> items;

    /**
     * Passes no layout; mInflater, itemLayoutId and items must be set before any list method or
     * getView runs.
     */
    protected DeletableTextAdapter(Context context) {
        super(context, 0);
    }

    @Override
    public void addAll(Collection<? extends String> collection) {
        items.addAll(collection);
        super.addAll(collection);
    }

    @Override
    public void clear() {
        items.clear();
        super.clear();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(itemLayoutId, null);
            holder = new ItemViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        holder.numberView.setText(items.get(position));
        // The position is rewritten on every bind because a recycled icon still carries the tag of
        // the row it showed before.
        holder.delete.setTag(position);
        holder.delete.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_delete:
                if (deleteListener != null) {
                    // The tag set in getView is an Integer, so the cast unboxes the row position
                    // that was bound last.
                    deleteListener.onDelete((int)v.getTag());
                }
                break;
        }
    }

    private class ItemViewHolder {

        public TextView numberView;
        public ImageView delete;

        public ItemViewHolder(View view) {
            this.numberView = (TextView) view.findViewById(R.id.tv_num);
            this.delete = (ImageView) view.findViewById(R.id.iv_delete);
        }
    }

    public interface OnDeleteListener {
        void onDelete(int position);
    }
}
