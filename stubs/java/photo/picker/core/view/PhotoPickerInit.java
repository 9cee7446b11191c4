// Stand-in for the photo picker library's start-up call (photo.picker.core.view.PhotoPickerInit), written from the
// project's callers: sizes the thumbnails to a quarter of the screen width.
package photo.picker.core.view;

import android.content.Context;

public final class PhotoPickerInit {

    private static int thumbnailSize = 200;

    private PhotoPickerInit() {
    }

    public static void init(Context context) {
        thumbnailSize = Math.max(1, context.getResources().getDisplayMetrics().widthPixels / 4);
    }

    public static int getThumbnailSize() {
        return thumbnailSize;
    }
}
