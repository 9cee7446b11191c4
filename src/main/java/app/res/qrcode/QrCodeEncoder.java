/*
 * Turns text into a QR code saved as a JPEG file. ZXing's matrix is copied pixel by pixel into a
 * bitmap as black or the background color. An optional logo is then stretched over the centre, and
 * the bitmap is compressed to the path. Encoding or file errors return false.
 */
package app.res.qrcode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 生成二维码图片 (ZXing), 中间放一个图标, 保存为 JPEG 文件
 */
public class QrCodeEncoder {

    /**
     * @param content         二维码内容
     * @param width           宽 (像素)
     * @param height          高 (像素)
     * @param logo            中间的图标, 可为 null
     * @param filePath        保存路径
     * @param backgroundColor 背景色 (码点为黑色)
     * @return 是否保存成功
     */
    public static boolean encode(String content, int width, int height, Bitmap logo, String filePath, int backgroundColor) {
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // 中间有图标遮挡, 用最高的纠错等级
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // A margin of 1 keeps a one-module quiet zone around the code, narrower than ZXing's
        // default.
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // The pixel array is row-major: with width 300, pixel (10, 2) is stored at 2 *
                    // 300 + 10 = 610.
                    pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : backgroundColor;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            if (logo != null) {
                // 图标占二维码宽度的五分之一, 居中
                float size = width / 5f;
                // With width 500 the logo is a 100-pixel square spanning 200 to 300. The height
                // only centres it vertically and does not change its size.
                RectF rect = new RectF((width - size) / 2, (height - size) / 2, (width + size) / 2, (height + size) / 2);
                // A null source rect draws the whole logo, scaled into rect.
                new Canvas(bitmap).drawBitmap(logo, null, rect, null);
            }
            FileOutputStream out = new FileOutputStream(filePath);
            boolean saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            return saved;
        } catch (WriterException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after an encoding or file error.
        return false;
    }
}
