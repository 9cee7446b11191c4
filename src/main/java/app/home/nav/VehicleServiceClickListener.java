/*
 * Opens the vehicle-service management page in BrowserActivity and picks the tab to show from the
 * id of the clicked row. The chosen index is stored in the public field and passed as the
 * showIndex parameter. The page opens only when user info exists and has a non-empty object id.
 */
package app.home.nav;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.activity.BrowserActivity;
import com.prilalio.cartools.homepage.NewHomeFragment;
import com.prilalio.kkcar.R;
import app.net.ApiUrls;

public class VehicleServiceClickListener implements View.OnClickListener {
    private final NewHomeFragment fragment;

    /**
     *                 1 维修
     *                 2 保险
     *                 3 年检
     *
     */
    public int selectedIndex;

    public VehicleServiceClickListener(NewHomeFragment fragment) {
        this.fragment = fragment;
        // Starts at 0, and 0 is what gets sent if the first click comes from a view that matches
        // none of the three ids.
        this.selectedIndex = 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_repair:
                selectedIndex = 1;
                break;
            case R.id.ll_insure:
                selectedIndex = 2;
                break;
            case R.id.ll_inspect:
                selectedIndex = 3;
                break;
            // An unmatched view id leaves selectedIndex at its previous value, so the last tab
            // chosen is reused.
            default:
        }
        // Without user info or an object id, the index is still updated but no page opens.
        if (GlobalUserInfo.getUserInfo() != null && !TextUtils.isEmpty(GlobalUserInfo.getUserInfo().getObjectidStr())) {
            Intent intent = new Intent(NewHomeFragment.getFragmentContext(fragment), BrowserActivity.class);
            // Example: after a tap on the insure row with an object id of 7, the URL ends in
            // verhicleManagment.aspx?objectid=7&showIndex=2.
            intent.putExtra("url", ApiUrls.apiBaseUrl + "znml/H5/verhicleService/verhicleManagment.aspx?objectid="
                    + GlobalUserInfo.getUserInfo().getObjectidStr()+"&showIndex="+selectedIndex);
            fragment.startActivity(intent);
        }
    }
}
