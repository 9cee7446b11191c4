/*
 * Keeps a single session id string in a file named mrecognizer_sessionid under the directory set
 * by StorageConfig.init, using Java object serialization. load reads the string back into the
 * static sessionId, and saveSessionId updates that field and rewrites the file. Both do nothing
 * until StorageConfig.path is set, and both are synchronized on the class, so a load and a save
 * cannot interleave. Read, write and close errors are logged and swallowed.
 */
package app.session;

import voice.log.AppLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class SessionIdStore {

    public static String sessionId;

    public synchronized static void load() {

        if (StorageConfig.path == null) {
            return;
        }

        String filePath = StorageConfig.path + "mrecognizer_sessionid";
        File file = new File(filePath);

        // A missing file is normal before the first save, and it leaves sessionId unchanged.
        if (!file.exists()) {
            return;
        }

        ObjectInputStream in = null;
        InputStream is = null;

        try {
            is = new FileInputStream(file);
            in = new ObjectInputStream(is);
            // The cast runs before the assignment, so a failed read or a stored object that is not
            // a String is logged below and leaves sessionId as it was.
            sessionId = (String) in.readObject();
        } catch (Exception e) {
            AppLog.a("File read error", e);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }

                if (in != null) {
                    in.close();
                }
            } catch (IOException ex) {
                AppLog.a("Failed to close file", ex);
            }
        }

    }


    public synchronized static void saveSessionId(String id) {

        if (StorageConfig.path == null) {
            return;
        }

        // The in-memory id changes before any file work, so it is updated even when writing fails.
        sessionId = id;

        String filePath = StorageConfig.path + "mrecognizer_sessionid";
        File file = new File(filePath);
        // If creation fails, FileOutputStream below still tries to open or create the file, and
        // any failure there is logged.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                AppLog.a("File creation error", e);
            }
        }

        ObjectOutputStream out = null;

        OutputStream os = null;

        try {
            os = new FileOutputStream(file);
            out = new ObjectOutputStream(os);
            out.writeObject(sessionId);
            out.close();

        } catch (Exception e) {
            AppLog.a("File write error", e);
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                AppLog.a("Failed to close file", e);
            }
        }
    }

}
