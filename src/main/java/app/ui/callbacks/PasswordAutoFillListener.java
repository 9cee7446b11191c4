/*
 * Fills the login password field when the user picks a saved user name from the suggestion list.
 */
package app.ui.callbacks;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.prilalio.cartools.activity.LoginActivity;

public class PasswordAutoFillListener implements AdapterView.OnItemClickListener{
	private final LoadUsersTask task;

	public PasswordAutoFillListener(LoadUsersTask loadUsersTask) {
		task = loadUsersTask;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String selection = (String) parent.getItemAtPosition(position);
		// The selection is used only if it appears in the activity's user-name list.
		if (task.loginActivity.getUserNameList() == null || !task.loginActivity.getUserNameList().contains(selection)) {
			return;
		}
		// The user-name list and the user list are treated as parallel, so an index in one picks
		// the matching user in the other.
		int itemPosition = task.loginActivity.getUserNameList().indexOf(selection);
		if (task.loginActivity.getUserList() == null) {
		} else {
			// TextUtils.isEmpty also covers null, so a missing saved password clears the field
			// instead of passing null to setText.
			task.loginActivity.getPasswordView().setText(TextUtils.isEmpty(task.loginActivity.getUserList()
					.get(itemPosition).getLoginpassword()) ? "" : task.loginActivity.getUserList()
					.get(itemPosition).getLoginpassword());// use setText
		}
	}

}
