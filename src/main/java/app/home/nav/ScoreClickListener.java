/*
 * Opens a driving-score web page on click. When the feature flag is on and the fragment's package
 * text reads the no-plan-data label, it opens a location-service activation page in
 * WVBrowserActivity instead. That page is given the ICCID, the device IMEI and the user id.
 * Otherwise it starts BrowserActivity on the score page, keyed by the user's object id.
 */
package app.home.nav;

import android.content.Intent;
import android.view.View;

import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.activity.BrowserActivity;
import com.prilalio.cartools.activity.feedback.WVBrowserActivity;
import com.prilalio.cartools.homepage.NewHomeFragment;
import com.prilalio.sdk.VersionSystemInfoUtil;

import app.net.ApiUrls;
import app.util.FeatureFlags;

public class ScoreClickListener implements View.OnClickListener {
    private final NewHomeFragment fragment;

    public ScoreClickListener(NewHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (FeatureFlags.isSupported()) {
            // The branch depends on the exact label text, so changing that label elsewhere changes
            // which page opens.
            if (NewHomeFragment.getPackageText(fragment).getText().equals("无套餐数据")) {
                // The query is built by plain concatenation: iccid from the fragment, imei from
                // the device, isSkip fixed at 0, and userCode set to the logged-in user id.
                String url = ApiUrls.apiBaseUrl + "other/locationServiceOpen.html?iccid="
                        + NewHomeFragment.getIccid(fragment) + "&imei=" +
                        VersionSystemInfoUtil.getIMEI(fragment.getContext()) + "&isSkip=0&userCode=" +
                        GlobalUserInfo.getUserInfo().getUserid();
                WVBrowserActivity.start(fragment.getContext(), url);
            } else {
                // The score URL path is split across two literals; joined, it reads
                // znml/H5/score/sco-drive.aspx?objectId= followed by the object id.
                Intent intent = new Intent(NewHomeFragment.getFragmentContext(fragment), BrowserActivity.class);
                intent.putExtra("url", ApiUrls.apiBaseUrl + "znml/H5/score/sco-drive."
                        + "aspx?objectId=" + GlobalUserInfo.getUserInfo()
                        .getObjectidStr());
                fragment.startActivity(intent);
            }
        } else {
            // With the flag off the package text is not read, and the score page always opens.
            Intent intent = new Intent(NewHomeFragment.getFragmentContext(fragment), BrowserActivity.class);
            intent.putExtra("url", ApiUrls.apiBaseUrl + "znml/H5/score/sco-drive."
                    + "aspx?objectId=" + GlobalUserInfo.getUserInfo()
                    .getObjectidStr());
            fragment.startActivity(intent);
        }
    }
}
