/*
 * Runs after a call-permission request. On a grant it shows a confirm dialog whose title and
 * listener are chosen by callType: 1 is the 4S store, 2 emergency, 3 insurance and 4 customer
 * service. Each listener then dials a number read from the fragment.
 */
package app.servicepage;

import com.prilalio.cartools.servicepage.ServicePageFragment;
import com.prilalio.cartools.widget.MGWarmDialog;

import e.o.b.u.permission.PermissionCallback;

/**
 * 电话类型
 */
public class CallTypeDialogAction implements PermissionCallback {

    /**
     * Public so the confirm listeners can reach the fragment's number views and start the call
     * from it.
     */
    public final ServicePageFragment fragment;
    public final int callType;

    public CallTypeDialogAction(ServicePageFragment fragment, int callType) {
        this.fragment = fragment;
        this.callType = callType;
    }

    @Override
    public void onGranted() {
        // Any callType outside 1 to 4 shows no dialog, so a grant has no visible effect.
        if (callType == 3) {
                new MGWarmDialog(fragment.getActivity())
                    .setTitle("是否拨打保险电话")
                    .setConfirmText("确定")
                    .setListener(new InsuranceCallConfirmListener(this)).show();
        }//拨打紧急救援

        else if (callType == 2) {
            new MGWarmDialog(fragment.getActivity())
                    .setTitle("是否拨打紧急电话")
                    .setConfirmText("确定")
                    .setListener(new EmergencyCallConfirmListener(this)).show();
        }//拨打4S店电话

        else if (callType == 1) {
            new MGWarmDialog(fragment.getActivity())
                    .setTitle("是否拨打4S电话")
                    .setConfirmText("确定")
                    .setListener(new FourSCallConfirmListener(this)).show();
        } else if (callType == 4) {
            new MGWarmDialog(fragment.getActivity())
                    .setTitle("是否拨打客服电话")
                    .setConfirmText("确定")
                    .setListener(new ServiceCallConfirmListener(this)).show();
        }
    }

    /**
     * A denial shows nothing and places no call.
     */
    @Override
    public void onDenied(String[] deniedPermissions) {
    }
}
