/*
 * Fills each row with a TabPopBean's image and title.
 */
package com.prilalio.cartools.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prilalio.cartools.bean.TabPopBean;
import com.prilalio.kkcar.R;

import java.util.List;

public class MiddleTabPopAdapter extends BaseQuickAdapter<TabPopBean, BaseViewHolder> {
    public MiddleTabPopAdapter(int layoutResId, List<TabPopBean> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, TabPopBean item) {
        // The image is set as the view's background resource, not as an ImageView source, so it is
        // scaled to fill the view's bounds.
        helper.getView(R.id.iv_pop).setBackgroundResource(item.getImageResId());
        ((TextView) helper.getView(R.id.tv_pop)).setText(item.getTitle());
    }
}
