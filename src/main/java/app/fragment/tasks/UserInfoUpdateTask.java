/*
 * Writes the current user's profile fields from GlobalUserInfo into the local user table, off the
 * main thread.
 */
package app.fragment.tasks;

import android.os.AsyncTask;

import com.j256.ormlite.stmt.UpdateBuilder;
import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.bean.UserInfo;
import com.prilalio.cartools.fragment.FragmentPerson;

import java.sql.SQLException;

public class UserInfoUpdateTask extends AsyncTask<Void, Void, Void> {
    public final FragmentPerson.UserInfoCallback userInfoCallback;

    public UserInfoUpdateTask(FragmentPerson.UserInfoCallback userInfoCallback) {
        this.userInfoCallback = userInfoCallback;
    }

    @Override
    public Void doInBackground(Void... params) {
        UpdateBuilder<UserInfo, Integer> updateBuilder = UserInfo.getDao().updateBuilder();
        try {
            // Only the row whose userid matches the logged-in user changes. Alias name, avatar,
            // sex and city are the only columns set, each read fresh from GlobalUserInfo. A SQL
            // error is printed, and the task still returns null without telling the callback.
            updateBuilder.where().eq("userid", GlobalUserInfo.getUserInfo().getUserid());
            updateBuilder.updateColumnValue("aliasname", GlobalUserInfo.getUserInfo().getAliasname());
            updateBuilder.updateColumnValue("avatar", GlobalUserInfo.getUserInfo().getAvatar());
            updateBuilder.updateColumnValue("sex", GlobalUserInfo.getUserInfo().getSex());
            updateBuilder.updateColumnValue("city", GlobalUserInfo.getUserInfo().getCity());
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
}
