/*
 * Checks the feedback screen that is reached from the about page, with a logged-in user registered
 * on the test server for each test. setUp opens the about screen, clicks its feedback row and
 * builds FeedBackActivity from the Intent that click started, so the screen receives exactly what
 * the about page passes. One test picks two photos through a simulated picker result, submits, and
 * reads the server's stored feedback. The other submits with no description and expects a refusal
 * with nothing stored. tearDown cancels queued Volley requests before it stops the server.
 */
package com.prilalio.cartools.activity.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.prilalio.cartools.activity.AboutActivity;
import com.prilalio.kkcar.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPickerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.net.VolleyHelper;
import stubs.server.StandInServer;
import testutil.TestServer;
import testutil.TestUsers;

/**
 * J41: feedback from the about page - description, contacts and photos from the picker go to the server; an
 * empty description is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedBackTest {

    /**
     * Started in setUp and stopped in tearDown for every test.
     */
    private StandInServer server;
    private FeedBackActivity feedback;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        TestUsers.registerAndLogIn(server, "13800000701", "abc123");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.rl_feed_back).performClick();
        Intent intent = shadowOf(about).getNextStartedActivity();
        // Built from the about page's Intent rather than a blank one.
        feedback = Robolectric.buildActivity(FeedBackActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        // requests still under way must not answer into the next test
        VolleyHelper.getRequestQueue().cancelAll(request -> true);
        server.stop();
    }

    /** Two photos in the phone's camera folder. */
    private ArrayList<String> photosOnThePhone() throws Exception {
        // Both files are copies of the same stub image, placed in the public DCIM folder; mkdirs
        // creates the folder when it is missing, and Files.copy throws if a target file already
        // exists.
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        ArrayList<String> paths = new ArrayList<String>();
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            File photo = new File(dcim, name);
            Files.copy(new File("stubs/server/files/ad.jpg").toPath(), photo.toPath());
            paths.add(photo.getPath());
        }
        return paths;
    }

    @Test
    public void aFeedbackWithPhotosReachesTheServer() throws Exception {
        // the grid's add cell opens the picker for up to 4 photos; it answers with the two picked
        feedback.photoGrid.performItemClick(null, feedback.photoGrid.getAdapter().getCount() - 1, 0);
        // The picker must be PhotoPickerActivity, started with a limit of 4 photos.
        Intent pick = shadowOf(feedback).getNextStartedActivity();
        assertEquals(PhotoPickerActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(4, pick.getIntExtra(PhotoPickerActivity.EXTRA_MAX_COUNT, 0));
        // receiveResult hands the feedback screen an OK result carrying the two paths, as if the
        // user had picked them in the picker.
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(PhotoPickerActivity.KEY_SELECTED_PHOTOS, photosOnThePhone()));
        // The selection is applied asynchronously; afterwards the grid has 3 cells, the two photos
        // plus the add cell.
        assertTrue(TestServer.waitFor(() -> feedback.photoPicker.getSelectedPhotos().size() == 2));
        assertEquals(3, feedback.photoGrid.getAdapter().getCount());

        feedback.feedbackDescEdit.setText("导航时偶尔闪退");
        feedback.phoneEdit.setText("13800000701");
        feedback.findViewById(R.id.btn_submit).performClick();
        // Submitting uploads in the background, and the screen finishing is taken as the sign that
        // it completed.
        assertTrue(TestServer.waitFor(feedback::isFinishing));
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // Exactly one feedback must be stored, with the typed text, a photo count of 2 and the
        // app's package name.
        List<Map<String, Object>> received = server.feedback();
        assertEquals(1, received.size());
        assertEquals("导航时偶尔闪退", received.get(0).get("desc"));
        assertEquals(2, ((Number) received.get(0).get("photos")).intValue());
        assertEquals("com.prilalio.kkcar", received.get(0).get("package"));
    }

    @Test
    public void anEmptyDescriptionIsRefused() throws Exception {
        // Only the phone number is filled in. The refusal is checked at once with no wait, and the
        // screen must stay open with nothing stored on the server.
        feedback.phoneEdit.setText("13800000701");
        feedback.findViewById(R.id.btn_submit).performClick();
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        assertTrue(server.feedback().isEmpty());
    }
}
