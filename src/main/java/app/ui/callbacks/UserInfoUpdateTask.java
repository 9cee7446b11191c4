/*
 * Background task that copies the global user's alias name, avatar, sex and city into the local
 * database row whose userid matches the global user's id.
 */
package app.ui.callbacks;

import android.os.AsyncTask;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.activity.AccountActivity;
import com.prilalio.cartools.bean.UserInfo;

import java.sql.SQLException;

public class UserInfoUpdateTask extends AsyncTask<Void, Void, Void> {
	public final AccountActivity.UserInfoCallback callback;

	public UserInfoUpdateTask(AccountActivity.UserInfoCallback callback) {
		this.callback = callback;
	}

	@Override
	public Void doInBackground(Void... params) {
		
		//更新数据库用户信息
		Dao<UserInfo, Integer> dao = UserInfo.getDao();
		UpdateBuilder<UserInfo, Integer> updateBuilder = dao.updateBuilder();
		try {
			// Every value is read from GlobalUserInfo when doInBackground runs, so changes made to
			// it before then are saved; if no row has this userid, nothing is updated.
			updateBuilder.where().eq("userid", GlobalUserInfo.getUserInfo().getUserid());
			updateBuilder.updateColumnValue("aliasname", GlobalUserInfo.getUserInfo().getAliasname());
			updateBuilder.updateColumnValue("avatar", GlobalUserInfo.getUserInfo().getAvatar());
			updateBuilder.updateColumnValue("sex", GlobalUserInfo.getUserInfo().getSex());
			updateBuilder.updateColumnValue("city", GlobalUserInfo.getUserInfo().getCity());
			updateBuilder.update();
		} catch (SQLException e) {
			// A database error is only printed, and the task still finishes normally.
			e.printStackTrace();
		}
		
		return null;
	}
	
}
