/*
 * Shares a square video through ShareManager in the same steps as the event helper.
 * loadThumbAndShare fetches the thumbnail URL asynchronously, and SquareShareListener calls share
 * with the bitmap or with null. shareSquareInfo builds the icon and a detail URL from ten fields
 * of the SquareInfo. It then picks the ShareManager call by shareType, saving a JPEG first for the
 * path-based types.
 */
package app.share.media;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.prilalio.cartools.bean.SquareInfo;
import com.prilalio.cartools.util.FileUtils;
import com.prilalio.kkcar.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import app.net.ServerApi;
import app.util.BitmapUtils;
import app.util.ShareManager;

import java.io.File;
import java.io.IOException;

/**
 * 广场视频分享工具类
 */
public class SquareShareHelper {
    public static void share(Activity activity, SquareInfo mSquareInfo, int shareType, Bitmap thumb, int shareMode) {
        shareSquareInfo(activity, mSquareInfo, shareType, thumb, shareMode);
    }

    /**
     * 分享视频信息
     */
    public static void shareSquareInfo(Activity activity, SquareInfo mSquareInfo, int shareType, Bitmap thumb, int shareMode) {
        //处理图标
        Bitmap b = thumb;
        // Null, passed after a failed or cancelled thumbnail load, falls back to the bundled share
        // logo.
        if (b == null) {
            b = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_logo_forshare);
        }
        // ServerApi assembles the detail URL from these arguments in this order: video, thumbnail,
        // avatar, description, shoot time, the view, loved and comment counts, user name and video
        // id.
        String url = ServerApi.getSquareDetailUrl(
                mSquareInfo.getVediourl(),
                mSquareInfo.getThumurl(),
                mSquareInfo.getUseravatar(),
                mSquareInfo.getVediodesc(),
                mSquareInfo.getShoottime(),
                mSquareInfo.getViewcount(),
                mSquareInfo.getLovedcount(),
                mSquareInfo.getCommentcount(),
                mSquareInfo.getUsername(),
                mSquareInfo.getVedioid()
        );
        Log.v("SquareShareVideoTools", "SquareShareVideoTools encode:" + url);

        // The icon is cropped with cropCenterSquare at 120, and the video logo, scaled to 80 by
        // scaleToHeight, is overlaid on it.
        b = BitmapUtils.cropCenterSquare(b, 120F);
        Bitmap bk = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_video_share_logo);
        bk = BitmapUtils.scaleToHeight(bk, 80F);
        b = BitmapUtils.overlayBitmap(b, bk);

        // The video description is the share text in every case; values outside 1 to 4 share
        // nothing, and shareMode is used only by the type 1 call.
        switch (shareType) {
            case 1:
                ShareManager.getInstance(activity).shareUrl(url, activity.getResources().getString(R.string.square_video_share_name), mSquareInfo.getVediodesc(), b, shareMode);
                break;
            // Types 3 and 2 need a saved JPEG; if saving throws, the trace is printed and that
            // share is skipped.
            case 3:
                try {
                    String imagePath = saveShareImage(activity, b);
                    ShareManager.getInstance(activity).publishWithImagePath(activity, activity.getResources().getString(R.string.square_video_share_name), mSquareInfo.getVediodesc(), url, imagePath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    String imagePath = saveShareImage(activity, b);
                    ShareManager.getInstance(activity).shareWithImagePath(activity, activity.getResources().getString(R.string.square_video_share_name), mSquareInfo.getVediodesc(), url, imagePath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                ShareManager.getInstance(activity).shareWithBitmap(activity, activity.getResources().getString(R.string.square_video_share_name), mSquareInfo.getVediodesc(), b, url);
                break;
        }
    }

    /**
     * Writes the bitmap at JPEG quality 100 to a temp file named from the current millisecond,
     * e.g. 123456.jpg, deleting any file already at that path first.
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
    public static void loadThumbAndShare(SquareInfo info, Activity activity, int shareType, int shareMode) {
        ImageLoader.getInstance().loadImage(info.getThumurl(), new SquareShareListener(activity, info, shareType, shareMode));
    }
}
