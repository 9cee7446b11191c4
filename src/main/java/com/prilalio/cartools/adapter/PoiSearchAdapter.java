/*
 * Lists AMap POI search results by title and snippet, with extra fields when the navigation layout
 * is used.
 */
package com.prilalio.cartools.adapter;

import com.amap.api.services.core.PoiItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prilalio.kkcar.R;

import java.util.List;

public class PoiSearchAdapter extends BaseQuickAdapter<PoiItem, BaseViewHolder> {
    public PoiSearchAdapter(int layoutResId, List<PoiItem> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, PoiItem item) {
        helper.setText(R.id.tvAddress, item.getSnippet());
        helper.setText(R.id.tvName, item.getTitle());
        // Only this layout adds a 1-based rank (position 0 shows "1"), the distance with an "m"
        // suffix and a click hook on ivNavi that reaches the adapter's child-click listener.
        if (mLayoutResId == R.layout.item_poisearch_navi) {
            helper.setText(R.id.tvPosition, String.valueOf(helper.getLayoutPosition() + 1));
            helper.setText(R.id.tvDistance, item.getDistance() + "m");
            helper.addOnClickListener(R.id.ivNavi);
        }
    }
}
