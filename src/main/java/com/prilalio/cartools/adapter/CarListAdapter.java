/*
 * Binds vehicle rows for a RecyclerView through BaseQuickAdapter. Each row shows a Glide-loaded
 * brand logo, a brand and series label, the vehicle number and a selection mark for the current
 * user's vehicle. Each time the list is set or extended, the whole list goes to
 * VehicleBean.updateObjectList.
 */
package com.prilalio.cartools.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.bean.VehicleBean;
import com.prilalio.kkcar.R;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

import java.util.Collection;
import java.util.List;

public class CarListAdapter extends BaseQuickAdapter<VehicleBean.ResultBean, BaseViewHolder> {
    public Context context;

    public CarListAdapter(int layoutResId, List<VehicleBean.ResultBean> data, Context context) {
        super(layoutResId, data);
        this.context = context;
        // The initial list is registered here too, so VehicleBean has the rows before any later
        // addData or setNewData call.
        VehicleBean.updateObjectList(data);
    }

    @Override
    public void convert(BaseViewHolder helper, VehicleBean.ResultBean item) {
        // brand logo, with the empty logo as placeholder and error image
        DrawableTypeRequest imageRequest = Glide.with(mContext)
                .load(item.getLogoURL());
        imageRequest.placeholder(R.drawable.car_logo_empty);
        imageRequest.error(R.drawable.car_logo_empty);
        imageRequest.into((ImageView) helper.getView(R.id.brand_logo));
        // The label is hidden only when both names are empty; with brand "A" and series "B" it
        // reads "A B".
        if (TextUtils.isEmpty(item.getBrandName()) && TextUtils.isEmpty(item.getSeriesName())) {
            helper.getView(R.id.brandName).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.brandName).setVisibility(View.VISIBLE);
            helper.setText(R.id.brandName, item.getBrandName() + " " + item.getSeriesName());
        }
        // With no user info the selection mark is not touched, so it keeps whatever visibility the
        // reused view had.
        if (GlobalUserInfo.getUserInfo() != null) {
            if (item.getObjectID().equals(GlobalUserInfo.getUserInfo().getObjectidStr())) {
                helper.getView(R.id.ivSelect).setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the mark's space reserved, so unselected rows lay out like the
                // selected one.
                helper.getView(R.id.ivSelect).setVisibility(View.INVISIBLE);
            }
        }
        helper.setText(R.id.vehicleNum, item.getVehicleNum());
    }

    @Override
    public void addData(Collection<? extends VehicleBean.ResultBean> newData) {
        super.addData(newData);
        // getData() is passed rather than newData so the update sees the full combined list, not
        // just the appended part.
        VehicleBean.updateObjectList(getData());
    }

    @Override
    public void setNewData(List<VehicleBean.ResultBean> data) {
        super.setNewData(data);
        VehicleBean.updateObjectList(getData());
    }
}
