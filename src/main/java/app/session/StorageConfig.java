/*
 * Points path at the app cache directory plus a trailing slash; a null context leaves path
 * unchanged.
 */
package app.session;

import android.content.Context;

public class StorageConfig {

    public static String path = null;

    public static void init(Context context) {

        if (context == null) {
            return;
        }

        path = context.getCacheDir().getAbsolutePath() + "/";
    }
}
