/*
 * Loads stored users with the default login type off the main thread and wires them into the login
 * screen's user name field as a dropdown. The results replace the activity's user list and are
 * appended to its name list, then an ArrayAdapter over the name list, a PasswordAutoFillListener
 * and a LoginTextWatcher are attached to the field.
 */
package app.ui.callbacks;

import android.os.AsyncTask;
import android.widget.ArrayAdapter;

import com.j256.ormlite.dao.Dao;
import com.prilalio.cartools.activity.LoginActivity;
import com.prilalio.cartools.bean.UserInfo;

import java.sql.SQLException;
import java.util.List;

public class LoadUsersTask extends AsyncTask<Void, Void, List<UserInfo>> {

    public final LoginActivity activity;
    /**
     * Holds the same activity as the field above; the listeners built in onPostExecute receive
     * this task as their link back to the screen.
     */
    public final LoginActivity loginActivity;

    public LoadUsersTask(LoginActivity activity) {
        this.activity = activity;
        this.loginActivity = activity;
    }

    @Override
    public List<UserInfo> doInBackground(Void... voids) {
        Dao<UserInfo, Integer> dao = UserInfo.getDao();
        try {
            // A query failure returns null, which onPostExecute treats like an empty result.
            return dao.queryBuilder().where().eq("logintype", UserInfo.LOGTIN_TYPE_DEFAULT).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onPostExecute(List<UserInfo> users) {
        // With no users nothing is set up, so the field keeps whatever adapter and listeners it
        // already had.
        if (users != null && users.size() > 0) {
            LoginActivity.getUserList(activity).clear();
            LoginActivity.getUserList(activity).addAll(users);
            for (UserInfo user : users) {
                LoginActivity.getUserNameList(activity).add(user.getUsername());
            }

            // The adapter is built over the activity's name list itself, so the dropdown shows
            // that list's current contents.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_dropdown_item_1line, LoginActivity.getUserNameList(activity));
            LoginActivity.getUserNameView(activity).setAdapter(adapter);
            LoginActivity.getUserNameView(activity).setOnItemClickListener(new PasswordAutoFillListener(this));
            LoginActivity.getUserNameView(activity).setTextWatcher(new LoginTextWatcher(this));
        }
    }
}
