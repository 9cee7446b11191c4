/*
 * Runs as the account screen's handler callback and reacts only to message 7777, which
 * AccountAnimationListener sends when the picker panel's animation ends. It first closes the photo
 * dialog if it is showing, then branches on the pick source and pick mode stored on the activity.
 * Sex updates go through ServerApi.updateUserInfo with the activity's shared bind callback,
 * keeping the user id, alias name and city from GlobalUserInfo.
 */
package app.ui.callbacks;

import android.os.Handler;
import android.os.Message;

import app.net.ServerApi;
import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.activity.AccountActivity;
import com.prilalio.cartools.bean.UserInfo;

public class AccountMessageHandler implements Handler.Callback {

    public final AccountActivity activity;

    public AccountMessageHandler(AccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 7777:
                // Checks for null before isShowing, so the message is safe to handle before the
                // photo dialog has ever been created.
                if (AccountActivity.getPhotoDialog(activity) != null && AccountActivity.getPhotoDialog(activity).isShowing())
                    AccountActivity.getPhotoDialog(activity).dismiss();
                // Pick mode 0 starts the picker; otherwise the choice updates the user's sex
                switch (AccountActivity.getPickSource(activity)) {
                    // Source 3 opens the album in mode 0 and otherwise requests sex 1; any source
                    // other than 3 or 4 does nothing.
                    case 3:
                        if (AccountActivity.getPickMode(activity) == 0) {
                            activity.startAlbumPick();
                        } else {
                            // The request is skipped when the stored sex is already 1, so
                            // repeating the current choice makes no server call; request type 1 is
                            // set on the shared callback before each call.
                            if (GlobalUserInfo.getUserInfo().getSex() != 1) {
                                UserInfo userInfo = GlobalUserInfo.getUserInfo();
                                AccountActivity.getBindCallback(activity).setRequestType(1);
                                ServerApi.updateUserInfo(activity.mContext, userInfo.getUserid(),
                                        userInfo.getAliasname(), null, 1, userInfo.getCity(),
                                        AccountActivity.getBindCallback(activity));
                            }
                        }
                        break;
                    // Source 4 mirrors source 3: mode 0 starts the camera capture and otherwise
                    // sex 0 is requested, again only when it differs from the stored value.
                    case 4:
                        if (AccountActivity.getPickMode(activity) == 0) {
                            AccountActivity.triggerCameraCapture(activity);
                        } else {
                            if (GlobalUserInfo.getUserInfo().getSex() != 0) {
                                UserInfo userInfo = GlobalUserInfo.getUserInfo();
                                AccountActivity.getBindCallback(activity).setRequestType(1);
                                ServerApi.updateUserInfo(activity.mContext, userInfo.getUserid(),
                                        userInfo.getAliasname(), null, 0, userInfo.getCity(),
                                        AccountActivity.getBindCallback(activity));
                            }
                        }
                        break;
                }
                break;
        }
        // Returning true for every message, known or not, keeps the Handler's own handleMessage
        // from being called.
        return true;
    }
}
