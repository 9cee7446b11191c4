/*
 * Builds, off the main thread, the list of installed navigation apps that a dialog shows.
 * doInBackground scans every installed package, keeps only two fixed package names, and copies
 * each match's label, package name, version and icon into a NavigationAppInfo. onPostExecute then
 * hands the list to the dialog on the main thread.
 */
package e.o.b.listener;

import android.content.pm.PackageInfo;
import android.os.AsyncTask;

import com.prilalio.cartools.widget.NavigationAppListDialog;

import java.util.ArrayList;
import java.util.List;

public class NavigationAppLoadTask extends AsyncTask<Void, Void, List<NavigationAppListDialog.NavigationAppInfo>> {
    public final NavigationAppListDialog dialog;

    public NavigationAppLoadTask(NavigationAppListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public List<NavigationAppListDialog.NavigationAppInfo> doInBackground(Void... params) {
        ArrayList<NavigationAppListDialog.NavigationAppInfo> navigationAppInfoList = new ArrayList<>();
        // Flags of 0 request no extra package details; the label and icon are loaded from each
        // package's application info.
        List<PackageInfo> packs = NavigationAppListDialog.getAppContext(dialog).getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packs.size(); i++) {
            PackageInfo p = packs.get(i);
            // Any other package is skipped, so the list is empty when neither is installed, and
            // matches keep package manager order.
            if (!p.packageName.equals("com.baidu.BaiduMap") && !p.packageName.equals("com.autonavi.minimap")) {
                continue;
            }
            NavigationAppListDialog.NavigationAppInfo info = new NavigationAppListDialog.NavigationAppInfo();
            info.appName = p.applicationInfo.loadLabel(NavigationAppListDialog.getAppContext(dialog).getPackageManager()).toString();
            info.packageName = p.packageName;
            info.versionName = p.versionName;
            info.versionCode = p.versionCode;
            info.appIcon = p.applicationInfo.loadIcon(NavigationAppListDialog.getAppContext(dialog).getPackageManager());
            navigationAppInfoList.add(info);
        }
        return navigationAppInfoList;
    }

    @Override
    public void onPostExecute(List<NavigationAppListDialog.NavigationAppInfo> navigationAppInfoList) {
        NavigationAppListDialog.populateAppList(dialog, navigationAppInfoList);

    }
}
