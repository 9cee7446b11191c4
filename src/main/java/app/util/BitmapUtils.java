package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.prilalio.kkcar.R;

import app.image.BitmapDecoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * ImageLoader options used by the lists, and the bitmap operations of the share pictures.
 */
public class BitmapUtils {

    /**
     * 视频/图片缩略图: the default video picture while loading, for an empty URI and on failure.
     */
    public static DisplayImageOptions createVideoOptions() {
        return createOptionsWithResource(R.drawable.ic_video_default);
    }

    /**
     * 头像: transparent until loaded, corners rounded by radiusPx.
     */
    public static DisplayImageOptions createRoundedOptions(int radiusPx) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnFail(R.color.transparent);
        builder.showImageOnLoading(R.color.transparent);
        builder.showImageForEmptyUri(R.color.transparent);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.bitmapConfig(Bitmap.Config.ARGB_8888);
        builder.displayer(new RoundedBitmapDisplayer(radiusPx));
        return builder.build();
    }

    public static DisplayImageOptions createOptionsWithResource(int resId) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnFail(resId);
        builder.showImageOnLoading(resId);
        builder.showImageForEmptyUri(resId);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.bitmapConfig(Bitmap.Config.ARGB_8888);
        return builder.build();
    }

    /**
     * Cached in memory and on disk, no placeholder.
     */
    public static DisplayImageOptions getOptions() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.bitmapConfig(Bitmap.Config.ARGB_8888);
        return builder.build();
    }

    /**
     * Writes the bitmap as a JPEG to path, replacing any file there.
     */
    public static void saveJpeg(Context context, String path, Bitmap bitmap, int quality) throws IOException {
        File file = new File(path);
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
        } finally {
            out.close();
        }
    }

    /**
     * 剪裁得到短边的正方形（居中）, scaled to size x size. Always a new bitmap; the source is left
     * as it is.
     */
    public static Bitmap cropCenterSquare(Bitmap source, float size) {
        int side = Math.min(source.getWidth(), source.getHeight());
        int left = (source.getWidth() - side) / 2;
        int top = (source.getHeight() - side) / 2;
        int target = Math.round(size);
        Bitmap result = Bitmap.createBitmap(target, target, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        canvas.drawBitmap(source, new Rect(left, top, left + side, top + side), new Rect(0, 0, target, target), paint);
        return result;
    }

    /**
     * Scaled to the given height, keeping the aspect ratio.
     */
    public static Bitmap scaleToHeight(Bitmap source, float height) {
        int targetHeight = Math.round(height);
        int targetWidth = Math.round(source.getWidth() * height / source.getHeight());
        return Bitmap.createScaledBitmap(source, targetWidth, targetHeight, true);
    }

    /**
     * A copy of background with overlay drawn in its centre (the video logo on a thumbnail).
     */
    public static Bitmap overlayBitmap(Bitmap background, Bitmap overlay) {
        Bitmap result = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(background, 0, 0, null);
        canvas.drawBitmap(overlay, (background.getWidth() - overlay.getWidth()) / 2f,
                (background.getHeight() - overlay.getHeight()) / 2f, null);
        return result;
    }

    /**
     * A new bitmap with the corners rounded by radius pixels; outside the corners is transparent.
     */
    public static Bitmap roundCorners(Bitmap source, int radius) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, rect, rect, paint);
        return result;
    }

    /**
     * The left part (fromLeft) or the right part of the bitmap, ratio of its width wide, at least
     * one pixel.
     */
    public static Bitmap clipByRatio(Bitmap source, float ratio, boolean fromLeft) {
        int width = Math.max(1, Math.round(source.getWidth() * ratio));
        int left = fromLeft ? 0 : source.getWidth() - width;
        return Bitmap.createBitmap(source, left, 0, width, source.getHeight());
    }

    /**
     * left and right side by side, top-aligned.
     */
    public static Bitmap combineHorizontal(Bitmap left, Bitmap right) {
        Bitmap result = Bitmap.createBitmap(left.getWidth() + right.getWidth(),
                Math.max(left.getHeight(), right.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(left, 0, 0, null);
        canvas.drawBitmap(right, left.getWidth(), 0, null);
        return result;
    }

    /**
     * Decodes the file sampled down to about the screen's size.
     */
    public static Bitmap decodeScreenSizedBitmap(Context context, String path) {
        return BitmapDecoder.decodeSampledBitmap(path, context.getResources().getDisplayMetrics().widthPixels,
                context.getResources().getDisplayMetrics().heightPixels);
    }
}
