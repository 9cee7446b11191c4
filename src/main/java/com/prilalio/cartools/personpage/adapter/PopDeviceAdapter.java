/*
 * Shows each PopDeviceBean as a row with its desc text, marking checked items with a visible check
 * icon and a theme text color.
 */
package com.prilalio.cartools.personpage.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prilalio.cartools.personpage.bean.PopDeviceBean;
import com.prilalio.kkcar.R;

import java.util.List;

/**
 * class:pop列表适配器
 */
public class PopDeviceAdapter extends BaseQuickAdapter<PopDeviceBean,BaseViewHolder> {


    public PopDeviceAdapter(int layoutResId, List<PopDeviceBean> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, PopDeviceBean item) {

        TextView tvItem = helper.getView(R.id.tvItem);
        tvItem.setText(item.getDesc());
        // Both branches set the icon visibility and the text color, so a reused row never keeps
        // the look of the item it showed before; INVISIBLE keeps the icon's space, so the text
        // does not shift.
        if(item.isCheck()){
            helper.getView(R.id.ivCheck).setVisibility(View.VISIBLE);
            tvItem.setTextColor(mContext.getResources().getColor(R.color.custionactionbar_bg));
        }else {
            helper.getView(R.id.ivCheck).setVisibility(View.INVISIBLE);
            tvItem.setTextColor(0xFF555555);
        }


    }
}
