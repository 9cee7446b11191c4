/*
 * Base pager adapter over a list: the page count is the list size, and subclasses build each
 * page's view through createView. Views are cached by position in a SparseArray and reused on
 * later requests. A page is detached from the container when it is destroyed but stays in the
 * cache.
 */
package app.ui.adapter;

import android.support.v4.view.PagerAdapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class ListPagerAdapter<T> extends PagerAdapter {
    public List<T> mData;

    /**
     * Position-to-view cache filled lazily by instantiateItem. Entries are never removed, so each
     * position's view is created at most once.
     */
    public SparseArray<View> mViews;

    public ListPagerAdapter(List<T> data){
        mData = data;
        // Sized from the list at construction as a capacity hint. A null list fails here with a
        // NullPointerException.
        mViews = new SparseArray<>(data.size());
    }

    @Override public Object instantiateItem(ViewGroup container, int position) {
        // Reuses the cached view when this position was shown before, so createView is called only
        // on the first request for a position.
        View view = mViews.get(position);
        if (view == null){
            view = createView(position);
            mViews.put(position, view);
        }
        container.addView(view);
        return view;
    }

    /**
     * Removes the cached view rather than the passed object. The two are the same instance,
     * because instantiateItem returns the view itself, and the cache keeps it for reuse.
     */
    @Override public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mViews.get(position));
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    /**
     * Identity comparison works because instantiateItem returns the page view itself as the key
     * object.
     */
    @Override public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Called once per position, from instantiateItem, when the cache has no view for that
     * position.
     */
    public abstract View createView(int position);
}
