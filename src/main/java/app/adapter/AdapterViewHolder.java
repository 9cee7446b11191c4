/*
 * Caches a row's child views in a SparseArray keyed by id, so findViewById runs once per id. The
 * holder attaches itself to the row as its tag, and ViewHolderAdapter reads that tag back to reuse
 * the holder when the row is recycled.
 */
package app.adapter;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One row's views, found once by id and kept.
 */
public class AdapterViewHolder {

    public final View convertView;
    public final SparseArray<View> views = new SparseArray<View>();

    public AdapterViewHolder(View convertView) {
        this.convertView = convertView;
        convertView.setTag(this);
    }

    public View getView(int viewId) {
        View view = views.get(viewId);
        // A missing id stores null, so later calls for that id search the row again.
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public void setText(int viewId, String text) {
        ((TextView) getView(viewId)).setText(text);
    }

    public void setImageDrawable(int viewId, Drawable drawable) {
        ((ImageView) getView(viewId)).setImageDrawable(drawable);
    }
}
