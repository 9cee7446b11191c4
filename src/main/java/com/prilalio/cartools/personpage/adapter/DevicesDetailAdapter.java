/*
 * Binds each alarm record of a device detail result to one list row: convert fills the row's icon,
 * description, location and time, and setImageView picks the icon from the record's alarm type.
 * The rows come from the list passed to the constructor and use the given layout resource, which
 * must contain the ivIcon, tvDesc, tvLocation and tvDate views.
 */
package com.prilalio.cartools.personpage.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prilalio.cartools.personpage.bean.DeviceDetailBean;
import com.prilalio.kkcar.R;

import java.util.List;

/**
 * 设备详情适配器
 */
public class DevicesDetailAdapter extends BaseQuickAdapter<DeviceDetailBean.ResultBean.AlarmInfoBean, BaseViewHolder> {

    /**
     * layoutResId is the row layout inflated for every item, and data is the list of alarm records
     * the base adapter shows.
     */
    public DevicesDetailAdapter(int layoutResId, List<DeviceDetailBean.ResultBean.AlarmInfoBean> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, DeviceDetailBean.ResultBean.AlarmInfoBean item) {

        ImageView ivIcon = helper.getView(R.id.ivIcon);
        setImageView(ivIcon,item);

        helper.setText(R.id.tvDesc, item.getAlarmDesc());
        // The fixed label comes first; a null Cur_Location is still shown, as the text "null",
        // because Java string concatenation turns null into that text.
        helper.setText(R.id.tvLocation, "位置 ："+ item.getCur_Location());
        helper.setText(R.id.tvDate, item.getGPSTime());

    }

    public void setImageView(ImageView view, DeviceDetailBean.ResultBean.AlarmInfoBean item) {

        // The int type is turned into text so it can be matched against the String constants, e.g.
        // AlarmTypeID 1006 becomes "1006", matches ALARMTYPE_1006 and sets dd_icon_1006. Those
        // constants must stay compile-time constants for these case labels to compile, and an ID
        // not listed here leaves the view's background as it was.
        switch (String.valueOf(item.getAlarmTypeID())) {
            case DeviceDetailBean.ALARMTYPE_1040:
                view.setBackgroundResource(R.drawable.dd_icon_1040);
                break;
            case DeviceDetailBean.ALARMTYPE_1006:
                view.setBackgroundResource(R.drawable.dd_icon_1006);
                break;
            case DeviceDetailBean.ALARMTYPE_1077:
                view.setBackgroundResource(R.drawable.dd_icon_1077);
                break;
            case DeviceDetailBean.ALARMTYPE_1003:
                view.setBackgroundResource(R.drawable.dd_icon_1003);
                break;
            case DeviceDetailBean.ALARMTYPE_1002:
                view.setBackgroundResource(R.drawable.dd_icon_1002);
                break;
            // Types 100 and 0 use two icons that share a base name and differ only by the _1 and
            // _0 suffix.
            case DeviceDetailBean.ALARMTYPE_100:
                view.setBackgroundResource(R.drawable.dd_icon_100_1);
                break;
            case DeviceDetailBean.ALARMTYPE_0:
                view.setBackgroundResource(R.drawable.dd_icon_100_0);
                break;
            case DeviceDetailBean.ALARMTYPE_200:
                view.setBackgroundResource(R.drawable.dd_icon_200);
                break;

            case DeviceDetailBean.ALARMTYPE_1000:
                view.setBackgroundResource(R.drawable.dd_icon_1000);
                break;
            case DeviceDetailBean.ALARMTYPE_300:
                view.setBackgroundResource(R.drawable.dd_icon_300);
                break;
        }

    }
}
