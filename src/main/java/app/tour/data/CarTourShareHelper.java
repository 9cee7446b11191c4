/*
 * Shares a car tour entry through ShareManager. loadAdImageAndShare fetches the entry's ad image
 * asynchronously, and CarTourShareListener calls share with the bitmap or with null. shareTourInfo
 * crops that image and takes the entry's own ad URL, title and description. It then picks the
 * ShareManager call by shareType, saving a JPEG first where the call takes a file path.
 */
package app.tour.data;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.prilalio.cartools.square.bean.CarTourInfo;
import com.prilalio.cartools.util.FileUtils;
import com.prilalio.kkcar.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import app.util.BitmapUtils;
import app.util.ShareManager;

import java.io.File;
import java.io.IOException;

public class CarTourShareHelper {
    public static void share(Activity activity, CarTourInfo carTourInfo,
                             int shareType, Bitmap adBitmap, int shareMode) {
        //分享信息
        shareTourInfo(activity, carTourInfo, shareType, adBitmap,
                shareMode);
    }

    /**
     * 分享信息
     */
    public static void shareTourInfo(Activity activity,
                                     CarTourInfo carTourInfo, int shareType, Bitmap adimage,
                                     int shareMode) {
        //处理图标
        Bitmap adBitmap = adimage;
        // Null, passed after a failed or cancelled image load, falls back to the bundled share
        // logo.
        if (adBitmap == null) {
            adBitmap = BitmapFactory.decodeResource(activity.getResources(),
                    R.drawable.ic_logo_forshare);
        }
        String adurl = carTourInfo.getAdurl();

        // Unlike the video helpers, only a crop with cropCenterSquare at 120 is applied; no video
        // logo is overlaid, and the ad URL is shared as given.
        adBitmap = BitmapUtils.cropCenterSquare(adBitmap, 120F);

        // Values outside 1 to 4 share nothing; shareMode reaches only the type 1 call.
        switch (shareType) {
            case 1:
                ShareManager.getInstance(activity).shareUrl(adurl,
                        carTourInfo.getTitle(), carTourInfo.getDesc(),
                        adBitmap, shareMode);
                break;
            // Types 3 and 2 need a saved JPEG; if saving throws, the trace is printed and nothing
            // is shared.
            case 3:
                try {
                    String imagePath = saveShareImage(activity, adBitmap);
                    ShareManager.getInstance(activity).publishWithImagePath(activity,
                            carTourInfo.getTitle(), carTourInfo.getDesc(),
                            adurl, imagePath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    String imagePath = saveShareImage(activity, adBitmap);
                    ShareManager.getInstance(activity).shareWithImagePath(activity,
                            carTourInfo.getTitle(), carTourInfo.getDesc(),
                            adurl, imagePath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                ShareManager.getInstance(activity).shareWithBitmap(activity,
                        carTourInfo.getTitle(), carTourInfo.getDesc(),
                        adBitmap, adurl);
                break;
        }
    }

    /**
     * Writes at JPEG quality 100 to a temp file named by the current millisecond, e.g. 123456.jpg,
     * first deleting any file already at that path.
     */
    public static String saveShareImage(Activity activity,
                                        Bitmap bp) throws IOException {
        String imagePath = FileUtils.getTempFilePath(activity,
                System.currentTimeMillis() + ".jpg");
        File file = new File(imagePath);
        if (file.exists()) {
            file.delete();
        }
        BitmapUtils.saveJpeg(activity, imagePath, bp, 100);
        return imagePath;
    }


    /**
     * 加载广告图片并分享
     */
    public static void loadAdImageAndShare(CarTourInfo carTourInfo,
                                           Activity activity, int shareType, int shareMode) {
        ImageLoader.getInstance().loadImage(carTourInfo.getAdimage(),
                new CarTourShareListener(activity, carTourInfo, shareType, shareMode));
    }
}
