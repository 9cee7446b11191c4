/*
 * Handles a click in the popup list of DeviceDetailActivity. Tab index 0 selects a device and any
 * other tab selects an alarm type. In either case a click on the entry that is already selected is
 * ignored. Otherwise the clicked item's value becomes the filter, its check mark moves from the
 * old entry to the new one, the tab label shows its description, the position is stored as the new
 * selection, the activity refreshes and the popup closes.
 */
package app.person.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.prilalio.cartools.personpage.DeviceDetailActivity;
import com.prilalio.cartools.personpage.bean.PopDeviceBean;

public class DevicePopupClickListener implements BaseQuickAdapter.OnItemClickListener {
    public final DeviceDetailActivity deviceActivity;

    public DevicePopupClickListener(DeviceDetailActivity deviceActivity) {
        this.deviceActivity = deviceActivity;
    }

    @Override
    public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position)
    {
        if (DeviceDetailActivity.getTabIndex(deviceActivity) == 0)
        {
            // getDeviceTotal holds the index of the selected device entry, so clicking that entry
            // again returns before any refresh.
            if (DeviceDetailActivity.getDeviceTotal(deviceActivity) == position)
            {
                return;
            }
            DeviceDetailActivity.setObjectId(deviceActivity, ((PopDeviceBean) DeviceDetailActivity.getDeviceItems(deviceActivity).get(position)).getValue());
            ((PopDeviceBean) DeviceDetailActivity.getDeviceItems(deviceActivity).get(position)).setCheck(true);
            ((PopDeviceBean) DeviceDetailActivity.getDeviceItems(deviceActivity).get(DeviceDetailActivity.getDeviceTotal(deviceActivity))).setCheck(false);
            DeviceDetailActivity.getDeviceTabText(deviceActivity).setText(((PopDeviceBean) DeviceDetailActivity.getDeviceItems(deviceActivity).get(position)).getDesc());
            DeviceDetailActivity.setDeviceTotal(deviceActivity, position);
            // onRefresh runs only after the new object id and index are stored, so the reload uses
            // the new selection.
            deviceActivity.onRefresh();
            DeviceDetailActivity.getPopupWindow(deviceActivity).dismiss();
        }
        else
        {
            if (DeviceDetailActivity.getAlarmTotal(deviceActivity) == position)
            {
                return;
            }
            // The value comes from the adapter's data, while the check mark and the label come
            // from getAlarmItems, both indexed by the same position.
            DeviceDetailActivity.setAlarmTypeId(deviceActivity, ((PopDeviceBean)quickAdapter.getData().get(position)).getValue());
            ((PopDeviceBean) DeviceDetailActivity.getAlarmItems(deviceActivity).get(position)).setCheck(true);
            ((PopDeviceBean) DeviceDetailActivity.getAlarmItems(deviceActivity).get(DeviceDetailActivity.getAlarmTotal(deviceActivity))).setCheck(false);
            DeviceDetailActivity.getAlarmTabText(deviceActivity).setText(((PopDeviceBean) DeviceDetailActivity.getAlarmItems(deviceActivity).get(position)).getDesc());
            // Example: with entry 0 selected, a click on entry 2 checks entry 2, unchecks entry 0
            // and stores 2 here.
            DeviceDetailActivity.setAlarmTotal(deviceActivity, position);
            deviceActivity.onRefresh();
            DeviceDetailActivity.getPopupWindow(deviceActivity).dismiss();
        }
    }
}
