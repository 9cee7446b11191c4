package app.install;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The app's folder on external storage, which InstallRecorder writes its record into.
 */
public class FileStorage {

    public static boolean isAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Created when missing.
     */
    public static File getDataDirectory() {
        File dir = new File(Environment.getExternalStorageDirectory(), "prilalio/cartools");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static OutputStream openOutput(File file) throws IOException {
        return new FileOutputStream(file);
    }
}
