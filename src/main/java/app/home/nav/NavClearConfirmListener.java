/*
 * Runs when the user confirms the clear dialog. It removes the saved entries from the activity's
 * item list and gives that list back to the adapter. It then uses ORMLite to delete every stored
 * HomeNavInfoBean row for the current user id.
 */
package app.home.nav;

import com.j256.ormlite.dao.Dao;
import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.bean.HomeNavInfoBean;
import com.prilalio.cartools.homepage.HomeNavActivity;
import com.prilalio.cartools.widget.MGWarmDialog;

import java.sql.SQLException;
import java.util.List;

public class NavClearConfirmListener implements MGWarmDialog.MGWarmDialogListener {
    private final HomeNavActivity activity;

    public NavClearConfirmListener(HomeNavActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        // removeAll drops every item equal to one in the saved list and keeps every other entry in
        // place.
        HomeNavActivity.getItemList(activity).removeAll(HomeNavActivity.getSavedList(activity));
        HomeNavActivity.getAdapter(activity).setNewData(HomeNavActivity.getItemList(activity));
        Dao dao = HomeNavInfoBean.getDao();
        try {
            List query = dao.queryBuilder().where().eq("userid", GlobalUserInfo.getUserInfo().getUserid()).query();
            // Skips the delete call when the user has no stored rows.
            if (query != null && query.size() > 0) {
                dao.delete(query);
            }
        } catch (SQLException e) {
            // A database failure is only logged; the on-screen list has already been cleared by
            // then.
            e.printStackTrace();
        }
    }

    @Override
    public void onCancel() {

    }
}
