/*
 * Drives the two photo viewers under Robolectric. In the first test, the file manager's dash-cam
 * photo tab hands the tapped photo's list and index to the swiping viewer. In the second, a pushed
 * single photo opens the one-photo viewer. Each test waits for the share button to appear and then
 * checks the request added to WXAPIFactory.SENT_REQUESTS. Because that list is not cleared here,
 * the check compares its size before and after the click. openFileManager, tab, click, open and
 * server are inherited from FileScreens.
 */
package com.prilalio.cartools.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.prilalio.cartools.bean.PhotoInfo;
import com.prilalio.cartools.fragment.FragmentCloudPhotoManager;
import com.prilalio.cartools.fragment.FragmentPictureBrowser;
import com.prilalio.kkcar.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import testutil.TestServer;

/** J37: the photo viewers - a set of photos swiped in PictureBrowsersActivity, one photo in PictureBrowserActivity, shared. */
@RunWith(RobolectricTestRunner.class)
public class PictureBrowserTest extends FileScreens {

    @Test
    public void theDashCamsPhotosOpenAtTheTappedOneSwipeAndShareToWeChat() throws Exception {
        FileManagerActivity2 manager = openFileManager();
        final FragmentCloudPhotoManager photos = tab(manager, 0, 1);
        // The tab loads its list from the server in the background. Waiting for exactly two
        // entries fixes the list and index the next assertions expect.
        assertTrue(TestServer.waitFor(() -> photos.photos.size() == 2));
        // Tapping the right-hand photo must start the viewer with the whole list and index 1, the
        // second entry.
        click(photos, R.id.iv_right_photo);
        Intent intent = shadowOf(manager).getNextStartedActivity();
        ArrayList<PhotoInfo> infos = intent.getParcelableArrayListExtra("infos");
        assertEquals(2, infos.size());
        assertEquals(1, intent.getIntExtra("index", -1));

        final PictureBrowsersActivity browser = open(PictureBrowsersActivity.class, intent);
        TextView index = (TextView) browser.findViewById(R.id.tv_index);
        // The counter is 1-based, so index 1 of a two-photo list reads "2/2". Moving to item 0
        // below must change it to "1/2".
        assertEquals("2/2", index.getText().toString());
        browser.mViewPager.setCurrentItem(0); // swipe back to the newest photo
        assertEquals("1/2", index.getText().toString());

        // instantiateItem on the FragmentStatePagerAdapter gives the fragment for position 0, so
        // its photo can be compared with the first entry of the extras.
        final FragmentPictureBrowser page = (FragmentPictureBrowser)
                ((FragmentStatePagerAdapter) browser.mViewPager.getAdapter()).instantiateItem(browser.mViewPager, 0);
        assertEquals(infos.get(0).getSrcPath(), page.photoInfo.getSrcPath());
        // the share button shows once the photo has loaded from the dash-cam
        assertTrue(TestServer.waitFor(() -> page.shareButton.getVisibility() == View.VISIBLE));
        // Counting the queue first makes the size check and the get(sent) below refer only to the
        // request this click adds.
        int sent = WXAPIFactory.SENT_REQUESTS.size();
        page.shareButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_weixin).performClick();
        assertEquals(sent + 1, WXAPIFactory.SENT_REQUESTS.size());
        BaseReq request = WXAPIFactory.SENT_REQUESTS.get(sent);
        // The session button must queue an image message in the session scene. The second test's
        // friends button gives the timeline scene instead.
        assertTrue(((SendMessageToWX.Req) request).message.mediaObject instanceof WXImageObject);
        assertEquals(SendMessageToWX.Req.WXSceneSession, ((SendMessageToWX.Req) request).scene);
    }

    @Test
    public void aPushedPhotoOpensSharesToMomentsAndBackLeadsToTheLocalFiles() throws Exception {
        // Only the source path is set, pointing at the server's newest photo. That is all the
        // viewer needs to load it.
        PhotoInfo pushed = new PhotoInfo();
        pushed.setSrcPath(server.url() + "dashcam/photo/" + NEWEST_PHOTO);
        // as the shake-alarm push dialog opens it (MainPhotoDialogListener2)
        final PictureBrowserActivity viewer = open(PictureBrowserActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PictureBrowserActivity.class)
                        .putExtra("info", pushed).putExtra("from", "jpush"));
        assertTrue(TestServer.waitFor(() -> viewer.shareButton.getVisibility() == View.VISIBLE));
        int sent = WXAPIFactory.SENT_REQUESTS.size();
        viewer.shareButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_weixin_friends).performClick();
        assertEquals(sent + 1, WXAPIFactory.SENT_REQUESTS.size());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) WXAPIFactory.SENT_REQUESTS.get(sent)).scene);

        // Back on a photo opened with from "jpush" must finish the viewer and start the file
        // manager with page 4. The file manager then lands on pager item 1.
        viewer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(viewer.isFinishing());
        Intent next = shadowOf(viewer).getNextStartedActivity();
        assertEquals(FileManagerActivity2.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getIntExtra("page", 0));
        FileManagerActivity2 files = open(FileManagerActivity2.class, next);
        assertEquals(1, files.mViewPager.getCurrentItem());
    }
}
