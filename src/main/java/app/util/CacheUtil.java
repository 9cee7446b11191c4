/*
 * Measures and empties the app's cache folders; getCacheDirs supplies the internal folder plus the
 * external one when it exists, and both other methods walk that same list.
 */
package app.util;

import android.content.Context;

import com.car.brand.util.FileUtles;
import com.prilalio.cartools.util.FileUtils;

import java.io.File;

/**
 * 缓存: the app's cache folders, internal and external (ImageLoader keeps its disk cache there).
 */
public class CacheUtil {

    public static String getCacheSize(Context context) {
        long size = 0;
        for (File dir : getCacheDirs(context)) {
            // Sizes are summed before one formatting step, so the text covers both folders
            // together.
            size += FileUtles.getFolderSize(dir);
        }
        return FileUtils.formatFileSize(size);
    }

    /**
     * Deletes what the cache folders hold; the folders stay.
     */
    public static void clearCache(Context context) {
        for (File dir : getCacheDirs(context)) {
            File[] files = dir.listFiles();
            // listFiles gives null for a folder that can't be read, so that folder is skipped.
            if (files == null) {
                continue;
            }
            for (File file : files) {
                // Failed deletions are not reported.
                if (file.isDirectory()) {
                    FileUtils.deleteDirectory(file.getAbsolutePath());
                } else {
                    file.delete();
                }
            }
        }
    }

    public static File[] getCacheDirs(Context context) {
        File external = context.getExternalCacheDir();
        // With no external cache available, only the internal folder is returned.
        if (external == null) {
            return new File[]{context.getCacheDir()};
        }
        return new File[]{context.getCacheDir(), external};
    }
}
