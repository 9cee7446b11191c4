/*
 * Builds the shared OkHttp client that stamps every request with a User-Agent made of package
 * name, version code, version name and a SIM identifier, and supplies helpers for MD5 hex digests
 * of strings and files and for launching the system APK installer. initVersionSDK must run before
 * requests go through HttpClientManager, since it also initialises PreferenceUtil. openFile is the
 * entry point for installing a downloaded APK. On API 26+ it first checks the unknown-sources
 * permission and, when that is missing, sends the user to the settings screen instead of
 * installing. Otherwise it delegates to installApk, which picks a FileProvider or file Uri by API
 * level.
 */
package com.prilalio.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import app.log.Logger;

import app.net.okhttp.utils.HttpClientManager;
import app.net.okhttp.utils.log.LogInterceptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SDKVersionOperateUtil {
    public static final String TAG = "SDKVersionOperateUtil";
    //初始化okhttpclient
    public static void initOkhttpClient(final Context applicaionContext, String base_url) {
        //初始化SharedPreferences
        PreferenceUtil.init(applicaionContext);
        //设置OkHttpClient
        HttpClientManager.setClient(new OkHttpClient.Builder()
                .addInterceptor(new LogInterceptor("TAG"))
                .connectTimeout(15000, TimeUnit.MILLISECONDS)
                .readTimeout(15000, TimeUnit.MILLISECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {

                        // The header is rebuilt inside the interceptor, so every request queries
                        // the package manager and telephony service again, including the
                        // synchronized SIM lookup.
                        Request request = chain
                                .request()
                                .newBuilder()
                                .addHeader("User-Agent", getUploaUserAgent(applicaionContext))
                                .build();
                        // Only the User-Agent header is added; the rest of the request passes
                        // through unchanged.
                        return chain.proceed(request);
                    }
                })
                .build());
    }
    //初始化SDK
    public static void initVersionSDK(Context applicationContext, String base_url) {
        initOkhttpClient(applicationContext, base_url);
    }

    /**
     * 判断系统SIM_ICCID码
     */
    public static synchronized String judgetSystemICCID(Context context) {

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Neither telephony call is wrapped in a try block, so any failure from them, such as a
        // missing phone-state permission, propagates to the caller and from there out of the HTTP
        // interceptor.
        String sim_iccid = telephonyManager.getSimSerialNumber();

        String sim_imsi = telephonyManager.getSubscriberId();
        Log.d(TAG, "sim_iccid= " + sim_iccid + "  =sim_imsi= " + sim_imsi);

        String sim_card_iccid = "";
        // The IMSI is tried only when the ICCID is empty; a non-empty but placeholder ICCID
        // returns "" at once without falling back.
        if (!TextUtils.isEmpty(sim_iccid)) {
            // A run of twenty zeros or twenty F characters anywhere in the ICCID marks it as a
            // placeholder, not a real card.
            if (sim_iccid.contains("00000000000000000000") || sim_iccid.contains("FFFFFFFFFFFFFFFFFFFF")) {
                return "";
            } else {
                sim_card_iccid = sim_iccid.trim().toUpperCase();
            }
        } else {
            //如果sim_iccid码没有取到，取sim_imsi
            if (!TextUtils.isEmpty(sim_imsi)) {
                // An IMSI containing fifteen zeros is treated the same way as a placeholder ICCID.
                if (sim_imsi.contains("000000000000000")) {
                    //没有取到SIM_ICCID码
                    return "";
                } else {
                    sim_card_iccid = sim_imsi.trim().toUpperCase();
                }
            } else {
                //如果iMSI也为空，什么也不做，sim_card_iccid还是空，没有取到SIM_ICCID码
            }
        }
        // Never null: the result is an upper-cased, trimmed ICCID or IMSI, or "" when neither is
        // usable.
        return sim_card_iccid;
    }

    /**
     * 下面的工具类主要是为了获取MD5的唯一标识Key而已
     */
    /**
     * 把byte转为字符串
     *
     * @param b
     * @return
     */
    public static String byteToArrayString(byte b) {
        // Widening to int keeps the sign, so adding 256 maps negatives into 0..255; for example,
        // byte -1 becomes 255, giving m=15, n=15 and "ff".
        int ret = b;
        if (ret < 0) {
            ret += 256;
        }
        // The high nibble is ret / 16 and the low nibble is ret % 16; for example, byte 10 gives
        // m=0, n=10 and "0a".
        int m = ret / 16;
        int n = ret % 16;
        return strDigits[m] + strDigits[n];
    }

    /**
     * Lookup table indexed by a nibble value from 0 to 15, producing lowercase hex.
     */
    public static final String strDigits[] = {"0", "1", "2", "3", "4", "5",
            "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

    /**
     * 把字节数组转换成字符串
     *
     * @param bByte
     * @return
     */
    public static String byteToString(byte[] bByte) {
        // Two hex characters per byte, so a 16-byte MD5 digest becomes 32 characters; an empty
        // array yields "".
        StringBuffer sBuffer = new StringBuffer();
        for (int i = 0; i < bByte.length; i++) {
            sBuffer.append(byteToArrayString(bByte[i]));
        }
        return sBuffer.toString();
    }

    /**
     * 利用Java原生的摘要计算MD5
     *
     * @param content 需要计算的内容
     * @return
     */
    public static String getMD5Code(String content) {
        String result = null;
        try {
            // If MD5 is unavailable, the caught exception leaves this copy of the input as the
            // return value instead of a digest; a null content throws before any of this.
            result = new String(content);
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so non-ASCII input hashes according to
            // that charset.
            byte[] resultByte = md.digest(content.getBytes());
            result = byteToString(resultByte);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 取包名
     */
    public static String getPackageName(Context context) {
        // Returns "" rather than null if the context call throws.
        String packageName = "";
        try {
            packageName = context.getPackageName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageName;
    }

    /**
     * 取VersionCode
     */
    public static String getAppVersionCode(Context context) {
        // Stays 0 if the lookup throws, so the caller receives "0".
        int mversionCode = 0;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            mversionCode = pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return String.valueOf(mversionCode);
    }

    public static String getAppVersionName(Context context) {
        String mversionName = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            mversionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null versionName from the package info is turned into "".
        return TextUtils.isEmpty(mversionName) ? "" : mversionName;
    }


    /**
     * 作用：配置头文件信息
     *
     * @param context
     * @return
     */
    public static String getUploaUserAgent(Context context) {

        // Yields something like "pkg/12/1.2.0/ICCID"; when no SIM id is found, the last segment is
        // empty and the string ends with "/".
        final StringBuilder builderUserAgent = new StringBuilder();
        // 包名/版本号/版本名/ICCID

        builderUserAgent.append(getPackageName(context) + "/");
        builderUserAgent.append(getAppVersionCode(context) + "/");
        builderUserAgent.append(getAppVersionName(context) + "/");
        builderUserAgent.append(judgetSystemICCID(context));
        Log.d(TAG, "Head信息= " + builderUserAgent.toString());
        return builderUserAgent.toString();
    }

    /**
     * 安装apk
     */
    public static void installApk(File file, Context context) {
        // A missing or null file is only logged; nothing is thrown and no installer opens.
        if (file == null || !file.exists()) {
            Logger.logWarnAt(TAG, "openFile", "根据文件，打开apk并安装,发现文件不存在了");
        } else {
            Logger.logWarnAt(TAG, "openFile", "openFile=dir= " + file.getPath());
            Intent intent = new Intent();
            // NEW_TASK lets a non-Activity context start the installer.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);

            Uri uri;
            // 适配安卓7.0
            if (Build.VERSION.SDK_INT >= 24) {
                //参数2 为清单文件中provider节点的authorities，这里使用包名
                uri = FileProvider.getUriForFile(context, getPackageName(context), file);
                // Without this read grant, the installer could not open the content Uri.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);

        }
    }

    /**
     * @param file    apk文件
     * @param context
     */
    public static void openFile(File file, Context context) {

        /**
         * 适配8.0 兼容8.0需要先判断是否有安装未知来源应用的权限：
         */
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            //先获取是否有安装未知来源应用的权限
            boolean haveInstallPermission;
            // Queries whether this app may request package installs; this method exists only from
            // API 26, hence the version check around it.
            haveInstallPermission = context.getPackageManager().canRequestPackageInstalls();
            if (!haveInstallPermission) {//没有权限
                //此方法需要API>=26才能使用
                //打开应用设置界面
                Uri packageURI = Uri.parse("package:" + getPackageName(context));
                // This branch installs nothing. The context must be an Activity, or the cast
                // fails, and request code 10012 is what the host Activity sees in
                // onActivityResult.
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                ((Activity) context).startActivityForResult(intent, 10012);
            } else {//有权限 直接安装
                // Permission granted, so the same path as on older releases is taken.
                installApk(file, context);
            }
        } else {
            //直接安装
            installApk(file, context);
        }
    }

    /**
     * 获取文件MD5值
     *
     * @param file
     * @return
     */
    public static String getFileMD5(File file) {
        // Returns null for a path that does not exist or is a directory.
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Reads 1024-byte chunks, feeding only the bytes actually read into the digest.
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while opening or reading gives null rather than a partial digest.
            return null;
        }
        return bytesToHexString(digest.digest());
    }

    /**
     * 根据字节数组生成16进制字符串
     *
     * @param src
     * @return
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        // Unlike byteToString, null or empty input returns null, not "".
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            // Masking with 0xFF turns the signed byte into 0..255; a single-digit result is
            // zero-padded, so 10 becomes "0a".
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }
}
