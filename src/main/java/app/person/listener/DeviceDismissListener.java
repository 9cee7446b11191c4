/*
 * On popup dismissal, calls dimTabOf on the owning activity, first for tab index 1 and then for
 * tab index 0.
 */
package app.person.listener;

import android.widget.PopupWindow;

import com.prilalio.cartools.personpage.DeviceDetailActivity;

public class DeviceDismissListener implements PopupWindow.OnDismissListener
{
    public final DeviceDetailActivity activity;
    
    public DeviceDismissListener(DeviceDetailActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onDismiss()
    {
        DeviceDetailActivity.dimTabOf(activity, 1);
        DeviceDetailActivity.dimTabOf(activity, 0);
    }
}
