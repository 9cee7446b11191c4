/*
 * Saves one UserInfo on a background thread and reports the outcome to a listener on the main
 * thread. doInBackground stores the user id in preferences, replaces any database rows that have
 * the same userid with the given object, and sets it as the global user. onPostExecute then calls
 * onSuccess with an empty JSONObject or onError with an empty VolleyError.
 */
package account.tasks;

import android.os.AsyncTask;

import com.j256.ormlite.dao.Dao;
import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.bean.UserInfo;

import com.android.volley.VolleyError;
import app.util.PreferenceUtil2;

import java.sql.SQLException;
import java.util.List;

import org.json.JSONObject;

@SuppressWarnings({"rawtypes", "unchecked"})
public class SaveUserTask extends AsyncTask<UserInfo, Void, Boolean> {

  private final GlobalUserInfo.FetchUserInfoListener listener;

  public SaveUserTask(GlobalUserInfo.FetchUserInfoListener listener) {
    this.listener = listener;
  }

  @Override
  public Boolean doInBackground(UserInfo... infos) {
    boolean saved = false;
    // With null or empty input nothing is saved, and the listener gets onError.
    if (infos == null || infos.length <= 0) {
      return saved;
    }
    UserInfo info = infos[0];
    Dao dao = UserInfo.getDao();
    try {
      PreferenceUtil2.commitInt("peference_current_user_uid", info.getUserid());
      // Removes earlier rows for this userid before the insert below.
      List query = dao.queryBuilder().where().eq("userid", info.getUserid()).query();
      if (query != null && query.size() > 0) {
        dao.delete(query);
      }
      dao.createIfNotExists(info);
      GlobalUserInfo.setUserInfo(info);
    } catch (SQLException e) {
      e.printStackTrace();
      return saved;
    }
    return true;
  }

  @Override
  public void onPostExecute(Boolean bool) {
    if (bool) {
      // getListener may return null, so each branch checks it before calling.
      if (GlobalUserInfo.FetchUserInfoListener.getListener(listener) != null) {
        GlobalUserInfo.FetchUserInfoListener.getListener(listener).onSuccess(new JSONObject());
      }
    } else if (GlobalUserInfo.FetchUserInfoListener.getListener(listener) != null) {
      GlobalUserInfo.FetchUserInfoListener.getListener(listener).onError(new VolleyError());
    }
  }
}
