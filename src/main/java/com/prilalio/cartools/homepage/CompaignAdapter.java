/*
 * Binds each ad entry to a list row. It loads the ad image through Glide into the row's image view
 * and shows the title and creation time as text.
 */
package com.prilalio.cartools.homepage;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prilalio.cartools.homepage.bean.HomePageBean;
import com.prilalio.kkcar.R;

import com.bumptech.glide.Glide;

import java.util.List;

public class CompaignAdapter extends BaseQuickAdapter<HomePageBean.AdListBean, BaseViewHolder> {

    /**
     * Context passed to Glide.with for every image request.
     */
    public Context context;

    public CompaignAdapter(int layoutResId, List<HomePageBean.AdListBean> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    public void convert(BaseViewHolder helper, HomePageBean.AdListBean item) {
        // BaseQuickAdapter calls this once per bound row; the Glide load is asynchronous, so the
        // image can appear after the texts.
        Glide.with(context).load(item.getAdImage()).into((ImageView) helper.getView(R.id.iv_compagin));
        ((TextView) helper.getView(R.id.tv_compagin_title)).setText(item.getTitle());
        ((TextView) helper.getView(R.id.tv_date)).setText(item.getCreateTime());
    }
}
