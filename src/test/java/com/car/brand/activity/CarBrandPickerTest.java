/*
 * Drives the car-brand picker through Robolectric against the test server. The first test follows
 * DeviceBindActivity's brand field through the brand, series and type screens, building each
 * screen from the intent the previous one started. It then checks the text and model code the form
 * shows after it resumes. The second test checks that brands are grouped under letter headers and
 * that a second visit lists them from the on-disk cache with the server gone.
 */
package com.car.brand.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.prilalio.cartools.activity.DeviceBindActivity;
import com.prilalio.kkcar.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Collections;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import stubs.server.StandInServer;
import testutil.TestServer;
import testutil.TestUsers;

/** J14: the car-brand picker (brand -> series -> type) on the vehicle library, cached on disk. */
@RunWith(RobolectricTestRunner.class)
public class CarBrandPickerTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // The picker screens request data as a logged-in user, so registration and login come
        // first.
        TestUsers.registerAndLogIn(server, "13800001401", "abc123");
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void searchedBrandSeriesAndTypeGiveTheModelCode() throws Exception {
        ActivityController<DeviceBindActivity> controller = Robolectric.buildActivity(DeviceBindActivity.class).setup();
        DeviceBindActivity bind = controller.get();
        bind.findViewById(R.id.tv_carbrand).performClick();
        // Robolectric does not start activities itself; the brand screen is built from the intent
        // the bind screen's click recorded.
        CarManSelCarBrandActivity brand = Robolectric.buildActivity(CarManSelCarBrandActivity.class,
                shadowOf(bind).getNextStartedActivity()).setup().get();
        // The adapter is set only once the brand list has loaded, so this waits for the server
        // reply.
        assertTrue(TestServer.waitFor(() -> brand.mAdapter != null));

        brand.searchView.setText("汽车");
        assertEquals(View.VISIBLE, brand.searchListView.getVisibility());
        // Exactly one brand matches the search text, and it is shown in the separate search list.
        assertEquals(1, brand.searchListView.getAdapter().getCount());
        brand.searchListView.performItemClick(null, 0, 0);

        CarManSelCarSeriersActivity series = Robolectric.buildActivity(CarManSelCarSeriersActivity.class,
                shadowOf(brand).getNextStartedActivity()).setup().get();
        assertEquals("品牌: 测试汽车", series.tv_from.getText().toString());
        assertTrue(TestServer.waitFor(() -> series.mAdapter != null));
        ((ListView) series.findViewById(R.id.lv_list)).performItemClick(null, 0, 0);
        CarManSelCarTypeActivity type = Robolectric.buildActivity(CarManSelCarTypeActivity.class,
                shadowOf(series).getNextStartedActivity()).setup().get();
        assertEquals("车系: 测试SUV", type.tv_from.getText().toString());
        assertTrue(TestServer.waitFor(() -> type.mAdapter != null));
        ((ListView) type.findViewById(R.id.lv_list)).performItemClick(null, 0, 0);

        // all three picker screens close; the form reads the choice when it comes back
        assertTrue(brand.isFinishing() && series.isFinishing() && type.isFinishing());
        // Pausing and resuming the bind screen runs its resume path, which reads the choice the
        // pickers left.
        controller.pause().resume();
        assertEquals("测试汽车测试SUV2021款 2.0T 四驱", bind.carBrandText.getText().toString());
        // The model code comes from the chosen type, not from the displayed text.
        assertEquals("0201002", bind.vehcode);
    }

    @Test
    public void brandsAreGroupedByLetterAndReadFromTheCacheNextTime() throws Exception {
        CarManSelCarBrandActivity first = Robolectric.buildActivity(CarManSelCarBrandActivity.class).setup().get();
        assertTrue(TestServer.waitFor(() -> first.mAdapter != null));
        StickyListHeadersListView list = first.findViewById(R.id.car_type_list);
        // getHeaderId returns a long, so the char is compared as its numeric code; 'C' is 67.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals('C', ((StickyListHeadersAdapter) list.getAdapter()).getHeaderId(0));
        assertEquals('S', ((StickyListHeadersAdapter) list.getAdapter()).getHeaderId(1));
        // Only one brand request reached the server on the first visit.
        assertEquals(1, Collections.frequency(server.received(), "api/v1/Vehicle/Brand"));
        File cache = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cdb_api");
        assertTrue(cache.isDirectory() && cache.list().length > 0);

        // no server any more: the second visit lists the brands from the cache
        server.stop();
        // Nulled so tearDown skips stopping a server that is already stopped.
        server = null;
        CarManSelCarBrandActivity second = Robolectric.buildActivity(CarManSelCarBrandActivity.class).setup().get();
        assertTrue(TestServer.waitFor(() -> second.mAdapter != null));
        // The same two brands as the first visit, now read without any server.
        assertEquals(2, second.mCarBrandList.size());
        assertEquals("测试汽车", second.mCarBrandList.get(0).NameCN);
    }
}
