/*
 * Shares an event video through ShareManager. loadThumbAndShare fetches the event thumbnail
 * asynchronously, and EventShareListener then calls share with the loaded bitmap or with null.
 * shareEventInfo builds the icon and a share URL from the event's video URL. It then picks the
 * ShareManager call by shareType, saving a JPEG first where that call takes a file path.
 */
package app.share.media;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.prilalio.cartools.bean.EventInfo;
import com.prilalio.cartools.util.FileUtils;
import com.prilalio.kkcar.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import app.net.ServerApi;
import app.util.BitmapUtils;
import app.util.ShareManager;

import java.io.File;
import java.io.IOException;

/**
 * 事件视频分享工具类
 */
public class EventShareHelper {
    public static void share(Activity activity, EventInfo eventInfo, int shareType, Bitmap thumb, int shareMode) {
        shareEventInfo(activity, eventInfo, shareType, thumb, shareMode);
    }

    /**
     * 分享视频信息
     */
    public static void shareEventInfo(Activity activity, EventInfo eventInfo, int shareType, Bitmap thumb, int shareMode) {
        //处理图标
        Bitmap b = thumb;
        // A null thumb, which the listener passes after a failed or cancelled load, falls back to
        // the bundled share logo.
        if (b == null) {
            b = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_logo_forshare);
        }
        String url = ServerApi.getVideoShareUrl(eventInfo.getKey_video_url());

        // Every share type gets the same icon: cropped with cropCenterSquare at 120, with the
        // video logo scaled to 80 by scaleToHeight and overlaid on it.
        b = BitmapUtils.cropCenterSquare(b, 120F);
        Bitmap bk = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_video_share_logo);
        bk = BitmapUtils.scaleToHeight(bk, 80F);
        b = BitmapUtils.overlayBitmap(b, bk);

        // Values other than 1 to 4 match no case, so nothing is shared; shareMode is used only by
        // the type 1 call.
        switch (shareType) {
            case 1:
                ShareManager.getInstance(activity).shareUrl(url, activity.getResources().getString(R.string.event_video_share_title), eventInfo.getAddress(), b, shareMode);
                break;
            // Types 3 and 2 take a file path rather than a bitmap; if saving the JPEG throws, the
            // trace is printed and nothing is shared.
            case 3:
                try {
                    String imagePath = saveShareImage(activity, b);
                    ShareManager.getInstance(activity).publishWithImagePath(activity, activity.getResources().getString(R.string.event_video_share_title), eventInfo.getAddress(), url, imagePath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    String imagePath = saveShareImage(activity, b);
                    ShareManager.getInstance(activity).shareWithImagePath(activity, activity.getResources().getString(R.string.event_video_share_title), eventInfo.getAddress(), url, imagePath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                ShareManager.getInstance(activity).publishWithBitmap(activity, activity.getResources().getString(R.string.event_video_share_title), eventInfo.getAddress(), b, url);
                break;
        }
    }

    /**
     * Saves at JPEG quality 100 under a name taken from the current millisecond, e.g. 123456.jpg,
     * and deletes any file already at that path before writing.
     */
    public static String saveShareImage(Activity activity, Bitmap bp) throws IOException {
        String imagePath = FileUtils.getTempFilePath(activity, System.currentTimeMillis() + ".jpg");
        File file = new File(imagePath);
        if (file.exists()) {
            file.delete();
        }
        BitmapUtils.saveJpeg(activity, imagePath, bp, 100);
        return imagePath;
    }


    /**
     * 加载缩略图并分享
     */
    public static void loadThumbAndShare(EventInfo info, Activity activity, int shareType, int shareMode) {
        ImageLoader.getInstance().loadImage(info.getKey_thum_url(), new EventShareListener(activity, info, shareType, shareMode));
    }
}
