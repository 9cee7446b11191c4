/*
 * Tests the tracking web page screen. Each test logs in, opens LocationMonitorActivity with the
 * monitor page URL, checks that the web view loaded it, and waits for the navigation dialog's app
 * list. Links are passed straight to the web view client's shouldOverrideUrlLoading. A Baidu
 * direction link is taken over by the screen. With two map apps registered in the package manager
 * it shows a dialog listing both, and picking the AMap row starts that app with a route URI
 * carrying both points. With no apps it shows an install toast instead. Other links are left to
 * the page.
 */
package com.prilalio.cartools.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.prilalio.cartools.widget.NavigationAppListDialog;
import com.prilalio.kkcar.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.net.ApiUrls;
import stubs.server.StandInServer;
import testutil.TestServer;
import testutil.TestUsers;

/** J19: the car's tracking page; its Baidu direction link offers the installed navigation apps. */
@RunWith(RobolectricTestRunner.class)
public class LocationMonitorTest {
    /**
     * The origin and destination coordinates here are the values the slat and dlon checks below
     * compare against.
     */
    private static final String DIRECTION = "http://api.map.baidu.com/direction?origin=latlng:22.5431,114.0579|name:我的位置"
            + "&destination=latlng:22.5500,114.0600|name:车辆位置&mode=driving&region=深圳";
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        TestUsers.registerAndLogIn(server, "13800001901", "abc123", TestUsers.IMEI_ONLINE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void directionLinkOpensTheChosenNavigationAppWithBothPoints() throws Exception {
        // Packages are registered before the screen opens, because open() waits for the app list
        // to be filled.
        install("com.baidu.BaiduMap", "百度地图");
        install("com.autonavi.minimap", "高德地图");
        LocationMonitorActivity monitor = open();
        assertTrue(follow(monitor, DIRECTION));
        assertTrue(TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof NavigationAppListDialog));
        Dialog apps = ShadowDialog.getLatestDialog();
        ViewGroup rows = apps.findViewById(R.id.ll_list);
        // One row for each registered app, and no other rows.
        assertEquals(2, rows.getChildCount());

        for (int i = 0; i < rows.getChildCount(); i++) {
            // The row is picked by its label, so the order of rows does not matter.
            if ("高德地图".equals(((TextView) rows.getChildAt(i).findViewById(R.id.tv_name)).getText().toString())) {
                rows.getChildAt(i).performClick();
            }
        }
        Intent navigate = shadowOf(monitor).getNextStartedActivity();
        // The Intent is aimed at the chosen app's package.
        assertEquals("com.autonavi.minimap", navigate.getPackage());
        Uri route = navigate.getData();
        assertEquals("androidamap", route.getScheme());
        // both points, in the map's coordinates, named by the reverse geocoder
        assertEquals(monitor.getStartPoint().name, route.getQueryParameter("sname"));
        assertEquals(monitor.getEndPoint().name, route.getQueryParameter("dname"));
        // The tolerances, 0.01 for latitude and 0.02 for longitude, allow for conversion into the
        // map's coordinates.
        assertTrue(Math.abs(Double.parseDouble(route.getQueryParameter("slat")) - 22.5431) < 0.01);
        assertTrue(Math.abs(Double.parseDouble(route.getQueryParameter("dlon")) - 114.06) < 0.02);
        assertEquals("2", route.getQueryParameter("t"));
    }

    @Test
    public void withoutNavigationAppsTheLinkAsksToInstallOne() throws Exception {
        LocationMonitorActivity monitor = open();
        assertTrue(follow(monitor, DIRECTION));
        // Waits for any toast to appear, then checks its text.
        assertTrue(TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("请先安装百度地图或高德地图", ShadowToast.getTextOfLatestToast());
        // any other link is the page's own
        assertTrue(!follow(monitor, ApiUrls.apiBaseUrl + "znml/h5/wxpage/tracks/history.aspx"));
    }

    private static void install(String packageName, String label) {
        // A bare PackageInfo with an ApplicationInfo is enough for the package manager to list the
        // app.
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = packageName;
        // nonLocalizedLabel supplies the name the dialog shows and the test matches against.
        app.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
    }

    /** The tracking page as the car tab opens it. */
    private LocationMonitorActivity open() throws Exception {
        // The monitor page that open() loads for every test.
        String page = ApiUrls.apiBaseUrl + "znml/h5/wxpage/tracks/monitor.aspx?objectid=1001";
        LocationMonitorActivity monitor = Robolectric.buildActivity(LocationMonitorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LocationMonitorActivity.class).putExtra("url", page))
                .setup().get();
        // The web view was asked to load exactly this URL.
        assertEquals(page, shadowOf(pageView(monitor)).getLastLoadedUrl());
        // The list is filled from the installed packages and must be ready before any link is
        // followed.
        TestServer.waitFor(() -> monitor.navigationAppDialog.appList != null);
        return monitor;
    }

    /** A link tapped on the page: whether the screen took it over. */
    private static boolean follow(LocationMonitorActivity monitor, String url) {
        WebView page = pageView(monitor);
        // True means the screen handled the link itself, and false leaves it to the page.
        return shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
    }

    private static WebView pageView(LocationMonitorActivity monitor) {
        // The WebView is the first child of the R.id.webview container, not the container itself.
        return (WebView) ((ViewGroup) monitor.findViewById(R.id.webview)).getChildAt(0);
    }
}
