/*
 * Date-range picker listener that holds the device-bind activity it was created for; a selected
 * date changes no state.
 */
package app.ui.callbacks;

import com.prilalio.cartools.activity.DeviceBindActivity;

import java.util.Date;

// 日期选择回调
public class DeviceBindDateListener implements DateRangePicker.DateSelectedListener {
    public final DeviceBindActivity activity;

    public DeviceBindDateListener(DeviceBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSelected(Date candidate) {
    }
}
