/*
 * Handles taps on MainActivity3's middle pop-up menu. Each tap rebuilds the menu data and, if the
 * pop window is showing, spins the close image and dismisses the window 100 ms later through
 * DismissDialogTask. The tapped item's image resource id then selects the action: a "coming soon"
 * dialog, a permission request continued by HomePermissionCallback, a device command through the
 * status or location presenter, or a share link through ShareManager. Most actions are gated by
 * activity.isclickable(), and the two capture commands also need the device to be online.
 */
package app.ui.callbacks;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.prilalio.cartools.activity.LiveStreamingActivity;
import com.prilalio.cartools.activity.MainActivity3;
import com.prilalio.cartools.bean.TabPopBean;
import com.prilalio.cartools.widget.MGWarmDialog;
import com.prilalio.kkcar.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.net.ServerApi;
import app.util.FeatureFlags;
import app.util.ShareManager;
import app.util.ToastUtil;

public class MainPopItemClickListener implements BaseQuickAdapter.OnItemClickListener {
    /**
     * DismissDialogTask and HomePermissionCallback reach the activity through this field of the
     * listener that created them.
     */
    public final MainActivity3 activity;

    public MainPopItemClickListener(MainActivity3 activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A fresh seven-entry list is built on every tap and handed to setPopData before the
        // tapped item is examined.
        List<TabPopBean> datas = new ArrayList<TabPopBean>(Arrays.asList(
                new TabPopBean(R.drawable.more_icon_photo, "抓拍图片"),
                new TabPopBean(R.drawable.more_icon_video, "抓拍视频"),
                new TabPopBean(R.drawable.more_icon_findcar, "一键寻车"),
                new TabPopBean(R.drawable.more_icon_sendlocation, "位置共享"),
                new TabPopBean(R.drawable.more_icon_tripshare, "行程共享"),
                new TabPopBean(R.drawable.more_icon_takepeople, "发起接人"),
                new TabPopBean(R.drawable.more_icon_expect, "敬请期待")));
        MainActivity3.setPopData(activity, datas);

        // The rotation starts at once and the dismiss is posted on the same view 100 ms later. If
        // the window is not showing, both steps are skipped and the action still runs.
        if (MainActivity3.getMiddlePopWindow(activity).isShowing()) {
            MainActivity3.getPopCloseImage(activity).startAnimation(MainActivity3.getRotateAnimation(activity));
            MainActivity3.getPopCloseImage(activity).postDelayed(new DismissDialogTask(this), 100);
        }

        // The action is chosen by the adapter item's drawable id, not by its position or label, so
        // each entry's behaviour follows its icon.
        switch (((TabPopBean) adapter.getItem(position)).getImageResId()) {
            case R.drawable.more_icon_expect:
                // Confirm-only dialog. MainWarmDialogListener's callbacks are empty, so confirming
                // triggers nothing further here.
                new MGWarmDialog(activity)
                        .setConfirmText("确定").showConfirmOnly()
                        .setContent("更多功能敬请期待！")
                        .setListener(new MainWarmDialogListener(this)).show();
                break;

            case R.drawable.more_icon_findcar:

                // When isclickable() returns false, the tap does nothing beyond the menu dismissal
                // above; the same rule applies to the other gated entries.
                if (activity.isclickable()) {
                    // Location, external storage and phone-state permissions are requested
                    // together. HomePermissionCallback starts find-car on grant and toasts on
                    // denial.
                    String[] permissionList = new String[]{
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.READ_PHONE_STATE
                    };

                    activity.requestPermission(permissionList, new HomePermissionCallback(this));
                }

                break;
            case R.drawable.more_icon_photo:
                if (activity.isclickable()) {
                    // If the device is offline, the "retry later" string is toasted and no command
                    // is sent.
                    if (MainActivity3.isDeviceInline(activity)) {
                        // The progress dialog shows the order-sending message before the status
                        // presenter's findCar request goes out. The "find_car" analytics event is
                        // recorded only on this online path.
                        activity.mProgressDialog.setMessage(activity.getResources().getString(R.string.order_sending));
                        activity.mProgressDialog.show();
                        MainActivity3.getStatusPresenter(activity).findCar();

                        com.umeng.analytics.MobclickAgent.onEvent(activity.mContext, "find_car");
                    } else {
                        ToastUtil.showToast(activity.mContext, activity.getResources().getString(R.string.device_uninline_retry_later), Toast.LENGTH_SHORT);
                    }
                }
                break;
            case R.drawable.more_icon_video:
                if (activity.isclickable()) {
                    // Uses the same online check as the entry above, but the request goes through
                    // the location presenter's sendOrder with the "reqing" message.
                    if (MainActivity3.isDeviceInline(activity)) {
                        activity.mProgressDialog.show();
                        activity.mProgressDialog.setMessage(activity.getResources().getString(R.string.reqing));
                        MainActivity3.getLocationPresenter(activity)
                                .sendOrder();
                    } else {
                        ToastUtil.showToast(activity.mContext, activity.getResources().getString(R.string.device_uninline_retry_later), Toast.LENGTH_SHORT);
                    }
                }
                break;
            case R.drawable.more_icon_real:
                // Opens LiveStreamingActivity directly, with no isclickable or online check.
                activity.startActivity(new Intent(activity.mContext, LiveStreamingActivity.class));
                break;
            case R.drawable.more_icon_tripshare:
                if (activity.isclickable()) {
                    // Trip sharing calls the status presenter's shareTrip behind a progress
                    // dialog; this entry makes no online check.
                    activity.mProgressDialog.setMessage(activity.getResources().getString(R.string.reqing));
                    activity.mProgressDialog.show();
                    MainActivity3.getStatusPresenter(activity).shareTrip();

                    com.umeng.analytics.MobclickAgent.onEvent(activity.mContext, "driving_share");
                }
                break;
            case R.drawable.more_icon_sendlocation:
                if (activity.isclickable()) {
                    // Shares the car location URL with the location title and description strings,
                    // then logs "location_send". No dialog is shown and no online check is made.
                    ShareManager.getInstance(activity.mContext).share(ServerApi.getCarLocationUrl(), activity.getResources().getString(R.string.location_share_title), activity.getResources().getString(R.string.location_share_des), 0);
                    com.umeng.analytics.MobclickAgent.onEvent(activity.mContext, "location_send");
                }
                break;
            case R.drawable.more_icon_takepeople:
                if (activity.isclickable()) {
                    // Also requires FeatureFlags.isSupported(); when it returns false the tap does
                    // nothing.
                    if (FeatureFlags.isSupported()) {
                        ShareManager.getInstance(activity.mContext)
                                .share(ServerApi.getPickUsersUrl(), activity.getResources().getString(R.string.pickuser_share_title), activity.getResources().getString(R.string.pickuser_share_des), 0);
                        com.umeng.analytics.MobclickAgent.onEvent(activity.mContext, "pick_up");
                    }
                }
                break;
            // Any icon id without a case is ignored.
            default:
                break;
        }
    }
}
