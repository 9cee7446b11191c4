/*
 * Helpers for a small key-value file cache plus storage paths, folder sizes and clean-up. An
 * instance resolves <filesDir>/mg_api as diskCacheDir and creates it. cache writes a value as
 * UTF-8 to a file inside that folder named by the MD5 hex of its key, and getJsonByKey reads it
 * back through readString. Static helpers report storage paths and SDK levels and sum or delete
 * folder trees. judgetAppVersion compares the stored version code with the current one and, when
 * it has changed, empties a package-named folder under the external files directory through
 * deleteFolderFile.
 */
package com.prilalio.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import app.log.Logger;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件工具类
 */
public class FileUtles {

    public static final String TAG = "FileUtles";
    public Context mContext;
    public File diskCacheDir;
    /**
     * 默认存储文件夹名称
     */
    public static final String DEFAULT_DISK_CACHE_NAME = "mg_api";

    /**
     * Leaves mContext and diskCacheDir null, so setDiskCacheDir must be called before cache or
     * getJsonByKey, which dereference diskCacheDir.
     */
    public FileUtles() {

    }

    public FileUtles(Context context) {
        mContext = context;
        // Any failure here is swallowed and leaves diskCacheDir unset; mkdirs also creates missing
        // parents, and its result is not checked.
        try {
            File cacheDir = getDiskCacheDir(mContext, DEFAULT_DISK_CACHE_NAME);
            diskCacheDir = cacheDir;
            if (diskCacheDir != null) {
                if (!diskCacheDir.exists()) {
                    diskCacheDir.mkdirs();
                }
            }
        } catch (Exception e) {
        }
    }

    private String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns a signed byte into 0 to 255, so -1 becomes "ff"; single
            // digits get a leading zero, so 0x0A becomes "0a" and every byte yields two
            // characters.
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * 看看系统版本是否在2.2以上
     */
    public static boolean hasFroyo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }

    /**
     * 看看系统版本是否在2.3.0以上
     */
    public static boolean hasGingerbread() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /**
     * 根据缓存的全局唯一性的匹配码进行md5加密处理
     *
     * @param key 缓存地址
     * @return 新的存储地址
     */
    private String hashKeyForDisk(String key) {
        String cacheKey;
        try {
            final MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(key.getBytes());
            // An MD5 digest is 16 bytes, so the file name is 32 lowercase hex characters, and the
            // same key always maps to the same file.
            cacheKey = bytesToHexString(mDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            // Used when MD5 is unavailable: the decimal String hashCode, which may be negative and
            // can be the same for different keys.
            cacheKey = String.valueOf(key.hashCode());
        }
        return cacheKey;
    }

    /**
     * 获得app内部存储下的缓存文件目录
     *
     * @param uniqueName 存储根缓存的文件名
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        File file;
        try {
            // Builds a path under internal app storage without creating it; on any exception null
            // is returned instead of throwing.
            final String cachePath = context.getFilesDir().getAbsolutePath();
            File rxcxmd5 = new File(cachePath + "/" + uniqueName);
            return rxcxmd5;
        } catch (Exception e) {
            file = null;
            e.printStackTrace();
        }
        return file;
    }

    /**
     * SD卡不能被移除的外存是否可用
     */
    @SuppressLint("NewApi")
    public static boolean isExternalStorageRemovable() {
        if (hasGingerbread()) {
            return Environment.isExternalStorageRemovable();
        }
        // Before Gingerbread the platform call is not used, so storage is reported as removable.
        return true;
    }

    /** 获取外置SD卡的路径，不一定是可用的 */
    public List<String> getExtSDCardPath() {
        List<String> lResult = new ArrayList<>();
        Process proc = null;
        BufferedReader br = null;
        try {
            Runtime rt = Runtime.getRuntime();
            proc = rt.exec("mount");
            InputStream is = proc.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            br = new BufferedReader(isr);
            String line;
            while ((line = br.readLine()) != null) {
                // Each output line of the mount command is scanned; for "/dev/x /storage/extSdCard
                // vfat rw" the second space-separated field, "/storage/extSdCard", is kept if it
                // is a directory. An exception ends the scan and returns the paths found so far.
                if (line.contains("extSdCard")) {
                    String extPath = line.split(" ")[1];
                    if (new File(extPath).isDirectory()) {
                        lResult.add(extPath);
                    }
                }
            }
            isr.close();
        } catch (Exception e) {
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
            if (proc != null) {
                try {
                    // The child process's streams are closed and the process is destroyed whether
                    // or not the scan succeeded.
                    proc.getOutputStream().close();
                    proc.getErrorStream().close();
                } catch (IOException e) {
                }
                proc.destroy();
            }
        }
        return lResult;
    }

    /**
     * 获取外部缓存目录
     */
    public static File getExternalCacheDir(Context context) {
        if (hasFroyo()) {
            // From Froyo on, the platform path is used, which can be null when external storage is
            // unavailable; older versions get the path built by hand below.
            return context.getExternalCacheDir();
        }
        // 获取系统的APP目录
        final String cacheDir = "/Android/data/" + context.getPackageName() + "/cache/";
        return new File(Environment.getExternalStorageDirectory().getPath() + cacheDir);
    }

    /**
     * 获取文件夹下的文件大小
     */
    public static long getFolderSize(File file) {
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            // listFiles returns null for a plain file or an unreadable folder; the exception is
            // then caught and the size summed so far is returned. A folder holding a 100-byte file
            // and a subfolder with a 50-byte file gives 150.
            for (int i = 0; i < fileList.length; i++) {
                // 如果下面还有文件
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 删除文件夹下的文件信息
     *
     * @param filePath       要删除的路径
     * @param deleteThisPath 是否删除空的目录本身
     */
    public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
        // A null or empty path does nothing.
        if (!TextUtils.isEmpty(filePath)) {
            try {
                File file = new File(filePath);
                // 如果下面还有文件
                if (file.isDirectory()) {
                    File files[] = file.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        // Children are always deleted with deleteThisPath true, so nested folders
                        // are removed once emptied, while the top folder is kept when
                        // deleteThisPath is false.
                        deleteFolderFile(files[i].getAbsolutePath(), true);
                    }
                }
                if (!file.isDirectory()) {
                    file.delete();
                } else if (deleteThisPath) {
                    // A folder is removed only if it has become empty; a child that failed to
                    // delete keeps it in place.
                    if (file.listFiles().length == 0) {// 目录下没有文件或者目录，删除
                        file.delete();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /* 读取File下的内容*/
    private String readString(File file) {
        BufferedReader bufferedReader = null;
        FileInputStream fileInputStream = null;
        StringBuffer result = new StringBuffer();
        try {
            fileInputStream = new FileInputStream(file);
            bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream,
                "UTF-8"));

            int temp;
            // Reads one character at a time, decoding UTF-8, until read returns -1; a missing file
            // throws FileNotFoundException, an IOException, so null is returned.
            while ((temp = bufferedReader.read()) > -1) {
                result.append((char) temp);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {

            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result.toString();
    }

    /* 空实现,不写入任何内容*/
    public static void writeInfoToSdcard(String content) {
    }

    /* 根据关键字读取其中数据内容*/
    public String getJsonByKey(String key) {
        File cacheFile = new File(diskCacheDir.getAbsolutePath() + File.separator
            + hashKeyForDisk(key));
        // Returns null when no value was cached for the key or the file cannot be read.
        String result = readString(cacheFile);
        return result;
    }

    /* 根据关键字存储到文件中*/
    public boolean cache(String key, String value) throws IOException {
        String cacheFilePath = diskCacheDir.getAbsolutePath() + File.separator
            + hashKeyForDisk(key);
        FilterOutputStream out = null;
        boolean mIsOK = false;
        try {
            // FileOutputStream replaces any earlier value stored for the same key.
            out = new BufferedOutputStream(new FileOutputStream(cacheFilePath), 2014);
            out.write(value.getBytes("UTF-8"));
            // Set only after the write returns; open or encoding failures are printed and yield
            // false, while an IOException from close propagates to the caller.
            mIsOK = true;
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                out.close();
            }
        }
        return mIsOK;
    }

    /**
     * 设置存储的文件夹
     */
    public void setDiskCacheDir(File diskCacheDir) {
        this.diskCacheDir = diskCacheDir;
    }

    /**
     * 获取缓存目录地址
     */
    public File getDiskCacheDir() {
        return diskCacheDir;
    }

    /**
     * app版本更新时,删除sdcard下应用目录中的文件信息
     */
    public static synchronized void judgetAppVersion(Context mContext) {
        // The method is synchronized on the class, so concurrent calls compare and store the
        // version code one at a time.
        String appVersion = SDKVersionOperateUtil.getAppVersionCode(mContext);
        String appVersionCode = PreferenceUtil.getString("add_app_version_code", "");
        Logger.logWarnAt(FileUtles.TAG, "judgetAppVersion", "当前Doce= " + appVersion + " ==缓存appVersionCode= " + appVersionCode);
        //判断app版本是否发生了更新;
        boolean versionChange = false;
        // Stored "" with current "12" stores 12 and clears; stored "11" with current "12" stores
        // 12 and clears; stored "12" with current "12", or a current code that cannot be read,
        // changes nothing.
        if (TextUtils.isEmpty(appVersionCode)) {//为空,设置过去;
            if (!TextUtils.isEmpty(appVersion)) {//本地apk版本号正常
                Logger.logWarnAt(FileUtles.TAG, "judgetAppVersion", "缓存为空，但是app设置的正常," + "执行后面的操作,需要清空本地apk");
                versionChange = true;
                PreferenceUtil.commitString("add_app_version_code", appVersion);
            } else {//本地的版本号获取不到
                Logger.logWarnAt(FileUtles.TAG, "judgetAppVersion", "当前的版本为空无法执行,不需要清空本地apk");
            }
        } else {//不为空,和缓存信息对比
            if (!TextUtils.isEmpty(appVersion)) {//本地字符串正常了;
                if (!appVersionCode.equals(appVersion)) {
                    PreferenceUtil.commitString("add_app_version_code", appVersion);
                    versionChange = true;
                    Logger.logWarnAt(FileUtles.TAG, "judgetAppVersion", "当前和缓存的不一致,需要执行,需要清空本地apk");
                }
            }
        }
        Logger.logDebugAt(FileUtles.TAG, "judgetAppVersion", "版本是否有更新versionChange= " + versionChange);
        if (versionChange) {//清空sdcard下应用目录中的文件
            // Passing false keeps this package-named folder itself and deletes everything inside
            // it.
            String path = mContext.getExternalFilesDir(null) + "//" + VersionSystemInfoUtil.getPackageName(mContext);
            FileUtles.deleteFolderFile(path, false);
        }
    }

}
