/*
 * A draggable list adapter over CollectorListBean.ResultBean records; each row gets the record's
 * address and name.
 */
package com.prilalio.cartools.adapter;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prilalio.cartools.bean.CollectorListBean;
import com.prilalio.kkcar.R;

import java.util.List;

public class CollectorAdapter extends BaseItemDraggableAdapter<CollectorListBean.ResultBean, BaseViewHolder> {
    public CollectorAdapter(int layoutResId, List<CollectorListBean.ResultBean> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, CollectorListBean.ResultBean item) {
        helper.setText(R.id.tvAddress, item.getPOIAddr());
        helper.setText(R.id.tvName, item.getPOIName());
    }
}
