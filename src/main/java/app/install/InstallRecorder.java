/*
 * Stores a non-empty string in two places: a file named ins.dat in the FileStorage data directory,
 * and a system setting. getInstance must run first because it stores the application context that
 * writeSystemSetting uses. Each write catches and prints its own exception, so a failure in the
 * file write does not stop the setting write.
 */
package app.install;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class InstallRecorder {
    public static Context appContext;
    public static InstallRecorder instance;

    public static InstallRecorder getInstance(Context context) {
        // The context is replaced on every call, while the singleton is created only once.
        appContext = context.getApplicationContext();
        if (instance == null) {
            instance = new InstallRecorder();
        }
        return instance;
    }

    public void save(String data) {
        if (!TextUtils.isEmpty(data)) {
            writeToFile(data);
            writeSystemSetting(data);
        }
    }

    public final void writeToFile(String data) {
        if (FileStorage.isAvailable()) {
            DataOutputStream out = null;
            try {
                File dir = FileStorage.getDataDirectory();
                File file = new File(dir, "ins.dat");
                if (!file.exists()) {
                    file.createNewFile();
                }
                OutputStream fos = FileStorage.openOutput(file);
                out = new DataOutputStream(fos);
                // writeUTF writes a two-byte length prefix followed by modified UTF-8. A string
                // that encodes to more than 65535 bytes throws UTFDataFormatException, which the
                // catch below prints.
                out.writeUTF(data);
                out.flush();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
    }

    public final void writeSystemSetting(String data) {
        try {
            // Writing to Settings.System needs the WRITE_SETTINGS permission; without it a
            // SecurityException is thrown and only printed here.
            Settings.System.putString(appContext.getContentResolver(), "sys_setting_tbs_qb_installer", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
