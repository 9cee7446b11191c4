/*
 * Chooses how a downloaded update APK is installed. checkApkUpgrade asks CheckVersionUtil to check
 * and download, and its callback hands the APK path to Upgrade, which dispatches on the channel
 * string to a vendor broadcast intent or to a pm install subprocess. The broadcast routes report
 * success as soon as the file exists and the broadcast is sent. The pm route judges success from
 * the command's output. When the chosen route returns false, isInstallOrResertApk falls back to
 * the system installer through SDKVersionOperateUtil.openFile, or to a non-silent check when no
 * path came back.
 */
package com.prilalio.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class SlientUpgradeSDKUtils {

    /**
     * 包名
     */
    public static final String EXTRA_PACKAGE_INSTALL = "packageName";
    /**
     * 安装package的action
     */
    public static final String ACTION_APK_INSTALL = "android.intent.action.SILENCE_INSTALL";
    /**
     * 路径
     */
    public static final String EXTRA_PATH_INSTALL = "appPath";
    /**
     * Class名字
     */
    public static final String EXTRA_CLASS_INSTALL = "className";
    public static final String TAG = "SlientUpgradeSDKUtils";
    /**
     * SZZX渠道静默安装
     */
    public static final String SZZX = "szzx";
    /**
     * SZ_PUFD渠道静默安装
     */
    public static final String SZ_PUFD = "szpufd";
    /**
     * ZQC渠道静默安装
     */
    public static final String ZQC = "zqc";
    /**
     * android系统使用带“-i packageName”参数的静默安装(包括升级和安装)方式
     */
    public static final String System = "system";
    /**
     * Created lazily by getInstance; the method-level lock serialises creation.
     */
    public static SlientUpgradeSDKUtils instance;

    /**
     * 单例
     *
     * @return
     */
    public static synchronized SlientUpgradeSDKUtils getInstance() {
        if (instance == null) {
            synchronized (SlientUpgradeSDKUtils.class) {
                if (instance == null) {
                    instance = new SlientUpgradeSDKUtils();
                }
            }
        }
        return instance;
    }

    /**
     * ZQC渠道静默升级
     *
     * @param context
     * @param packageName 包名
     * @param apk_path    apk路径
     */
    public static boolean ZQCpgrade(Context context, String packageName, String apk_path) {
        // False only when the file is missing; otherwise true once the broadcast is sent, with no
        // confirmation that installation happened.
        final File apkFile = new File(apk_path);
        if (!apkFile.exists()) {
            Logger.logDebug(TAG, "ZQCpgrade++下载的文件不存在了");
            return false;
        }

        Intent intent = new Intent();
        final String packgeName = "com.zqc.package.silentinstaller";
        intent.setAction(packgeName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // An explicit component sends the broadcast to one receiver inside the system package
        // installer, while the action carries the installer string.
        ComponentName cname = new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.SilentInstallReceiver");
        intent.setComponent(cname);
        // These local names shadow the class constants of the same name, so this intent uses the
        // keys "package_name" and "file_path", not "packageName" and "appPath".
        String EXTRA_PACKAGE_INSTALL = "package_name";
        intent.putExtra(EXTRA_PACKAGE_INSTALL, packageName);
        String EXTRA_PATH_INSTALL = "file_path";
        intent.putExtra(EXTRA_PATH_INSTALL, apk_path);

        context.sendBroadcast(intent);
        return true;
    }

    /**
     * SZZX渠道静默升级
     *
     * @param context
     * @param packageName
     * @param apk_path
     * @param forceState 强制升级状态
     */
    public static boolean ZXUpgrade(Context context, String packageName, String apk_path, int forceState) {
        // Same contract as the ZQC route: false only for a missing file, true after the broadcast
        // is sent.
        File apkfile = new File(apk_path);
        if (!apkfile.exists()) {
            return false;
        }
        Intent it = new Intent("xy.android.silent.install");
        String ins_apk_pkgname = "ins_apk_pkgname";
        it.putExtra(ins_apk_pkgname, packageName);
        String ins_apk_pathname = "ins_apk_pathname";
        it.putExtra(ins_apk_pathname, apk_path);
        String force_apk_state = "force_apk_state";
        // Sent as an int extra; the Upgrade dispatcher always passes 1.
        it.putExtra(force_apk_state, forceState);
        context.sendBroadcast(it);
        return true;
    }

    /**
     * SZZX渠道卸载
     *
     * @param context
     * @param packageName
     */
    public static void ZXUninstall(Context context, String packageName) {
        // No file check and no result: the broadcast is fired and the method returns.
        String USER_UNINS_DATA_ACTION = "xy.android.xyapk.uninstall";
        Intent intent = new Intent(USER_UNINS_DATA_ACTION);
        String KEY_UNINS_APK_PKGNAME = "unins_apk_pkgname";
        intent.putExtra(KEY_UNINS_APK_PKGNAME, packageName);
        context.sendBroadcast(intent);
    }

    /**
     * 通过系统pm命令静默安装
     *
     * @param apk_path
     * @param context
     */
    public static boolean SystemUpgrade(String apk_path, Context context) {
        final String packageName = SDKVersionOperateUtil.getPackageName(context);
        // In pm install, -i names this app as the installer, --user 0 targets the primary user, -r
        // replaces an existing install and -d allows a lower version code.
        String[] args = {"pm", "install", "-i", packageName, "--user", "0", "-r", "-d", apk_path};
        ProcessBuilder processBuilder = new ProcessBuilder(args);
        Process process = null;
        InputStream errIs = null;
        InputStream inIs = null;
        String result = "";
        try {
            Logger.logDebugAt(TAG, "SystemUpgrade", "执行系统静默升级= " + apk_path + "  =packageName= " + packageName);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            process = processBuilder.start();
            errIs = process.getErrorStream();
            int read;
            // stderr is read to its end first, then a newline, then stdout, so both outputs land
            // in one buffer for the success test.
            while ((read = errIs.read()) != -1) {
                baos.write(read);
            }
            baos.write('\n');
            inIs = process.getInputStream();
            while ((read = inIs.read()) != -1) {
                baos.write(read);
            }
            byte[] data = baos.toByteArray();
            // Decoded with the default charset; only a substring test follows, so the exact
            // encoding matters little for ASCII output.
            result = new String(data);
            Logger.logDebugAt(TAG, "SystemUpgrade", "执行系统静默升级++result= " + result);
        } catch (IOException e) {
            e.printStackTrace();
            Logger.logDebugAt(TAG, "SystemUpgrade", "执行系统静默升级++IOException");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logDebugAt(TAG, "SystemUpgrade", "执行系统静默升级++Exception");
        } finally {
            try {
                if (errIs != null) {
                    errIs.close();
                }
                if (inIs != null) {
                    inIs.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (process != null) {
                // The process is destroyed in finally on every path, after its streams are closed.
                process.destroy();
            }
        }
        // Success is decided purely by the text "Success" or "success" appearing in the combined
        // output; an exception leaves result as "", which yields false.
        if (result.contains("Success") || result.contains("success")) {
            Logger.logDebugAt(TAG, "SystemUpgrade", "执行系统静默升级++最终判断结果result=" + true);
            return true;
        } else {
            Logger.logDebugAt(TAG, "SystemUpgrade", "执行系统静默升级++最终判断结果result=" + false);
            return false;
        }
    }

    /**
     * SZ_PUFD渠道静默安装
     *
     * @param context
     * @param packageName
     * @param apk_path
     * @param classname   静默安装，安装完后打开的Activity界面
     */
    public boolean installPfdApk(Context context, String packageName, String apk_path, String classname) {
        // Unlike the other channel methods this is an instance method, and it uses the class-level
        // extra keys.
        File apkfile = new File(apk_path);
        if (!apkfile.exists()) {
            Logger.logDebug(TAG, "installPfdApk++下载的文件不存在了");
            return false;
        }
        // classname is sent as the Activity to open after installation.
        Intent intent = new Intent(ACTION_APK_INSTALL);
        intent.putExtra(EXTRA_PACKAGE_INSTALL, packageName);
        intent.putExtra(EXTRA_PATH_INSTALL, apk_path);
        intent.putExtra(EXTRA_CLASS_INSTALL, classname);
        context.sendBroadcast(intent);
        return true;
    }

    /**
     * 检查版本并按渠道进行静默升级或普通升级
     *
     * @param mcontext
     * @param appkey
     * @param registerImei   不为空，就用自己的，为空取系统的
     * @param forceSlientUpgrade    是否静默强制升级，true为强制升级，false为普通升级
     * @param strSlientInstall      为空，不走静默了，走普通通知升级 ；不为空，走对应的适应静默升级,zx szzx
     * @param authority 应用配置的authority
     */
    public synchronized void checkApkUpgrade(final Context mcontext, final String appkey, final String registerImei, final boolean forceSlientUpgrade, final String strSlientInstall, final String authority) {
        // The system IMEI is used only when registerImei is empty, and only the forced silent
        // branch passes this value on; the other calls send registerImei as given.
        final String imei = TextUtils.isEmpty(registerImei) ? VersionSystemInfoUtil.getIMEI(mcontext) : registerImei;
        final String packageName = SDKVersionOperateUtil.getPackageName(mcontext);
        // Forced with a channel runs a silent upgrade with fallback. Forced without a channel runs
        // a plain check. Not forced with a channel runs the same silent flow. Not forced and no
        // channel does nothing.
        if (forceSlientUpgrade) {
            //表示是可以支持静默升级方式
            if (!TextUtils.isEmpty(strSlientInstall)) {
                /**
                 * 静默升级的处理办法
                 */
                Logger.logErrorWithTag(TAG, "开始静默升级");
                // The fourth argument is true here and false in the plain branches; the callback
                // decides between the channel install and the fallback.
                CheckVersionUtil.getInstance().checkApkVersion(mcontext, appkey, imei, true, new CheckVersionUtil.CheckVersionInterface() {
                    @Override
                    public void autoLoadApkSucess(String path, String version_name) {
                        //静默升级，成功
                        if (Upgrade(strSlientInstall, mcontext, packageName, path)) {
                            Logger.logErrorWithTag(TAG, "静默升级成功，走System统一渠道++path= " + path);
                            //不需要再做其它的操作了
                        } else {
                            //静默升级，失败，直接弹出系统的安装界面进行安装
                            Logger.logErrorWithTag(TAG, "静默升级失败,System统一渠道，直接弹出系统的安装界面进行安装++path= " + path);
                            isInstallOrResertApk(path, appkey, registerImei, mcontext, authority);
                        }
                    }
                });
            } else {
                //普通统一的升级
                Logger.logErrorWithTag(TAG, "开始普通升级");
                // The callback only logs, so whatever the plain check does happens inside
                // CheckVersionUtil.
                CheckVersionUtil.getInstance().checkApkVersion(mcontext, appkey, registerImei, false, new CheckVersionUtil.CheckVersionInterface() {
                    @Override
                    public void autoLoadApkSucess(String path, String version_name) {
                        Logger.logErrorWithTag(TAG, "普通升级完毕");
                        //不需要再做其它的操作了
                    }
                });
            }
            // Returning here keeps the non-forced silent block below from starting a second check.
            return;
        }
        if (!TextUtils.isEmpty(strSlientInstall)) {
            /**
             * 静默升级的处理办法
             */
            Logger.logErrorWithTag(TAG, "开始静默升级");
            // Same silent flow as the forced branch, but passing registerImei unchanged instead of
            // the IMEI fallback.
            CheckVersionUtil.getInstance().checkApkVersion(mcontext, appkey, registerImei, true, new CheckVersionUtil.CheckVersionInterface() {
                @Override
                public void autoLoadApkSucess(String path, String version_name) {
                    //静默升级，成功
                    if (Upgrade(strSlientInstall, mcontext, packageName, path)) {
                        Logger.logErrorWithTag(TAG, "静默升级成功，走SZZX或者其它的渠道++path= " + path);
                        //不需要再做其它的操作了
                    } else {
                        //静默升级，失败，直接弹出系统的安装界面进行安装
                        Logger.logErrorWithTag(TAG, "静默升级失败,SZZX或者其它的渠道，直接弹出系统的安装界面进行安装++path= " + path);
                        isInstallOrResertApk(path, appkey, registerImei, mcontext, authority);
                    }
                }
            });
        }
    }

    /**
     * @param path
     * @param appkey
     * @param registerImei
     * @param mcontext
     * @param authority    应用配置的authority
     */
    private void isInstallOrResertApk(String path, String appkey, String registerImei, Context mcontext, String authority) {
        File file = new File(path);
        // An empty path means no downloaded APK, so a non-silent check is started instead of an
        // install.
        if (TextUtils.isEmpty(path)) {
            //本地没有apk，重新走普通升级
            Logger.logErrorWithTag(TAG, "静默升级失败，本地无apk，重新进行普通升级,registerImei= " + registerImei);
            CheckVersionUtil.getInstance().checkApkVersion(mcontext, appkey, registerImei, false, new CheckVersionUtil.CheckVersionInterface() {
                @Override
                public void autoLoadApkSucess(String path, String version_name) {
                    Logger.logErrorWithTag(TAG, "isInstallOrResertApk++普通升级完毕");
                    //不需要再做其它的操作了
                }
            });
        } else {
            //本地有apk，直接安装
            Logger.logErrorWithTag(TAG, "静默升级失败，本地有apk，直接安装,registerImei= " + registerImei);
            // Goes through the permission check, so on API 26+ without install permission this
            // opens settings rather than the installer and needs an Activity context.
            SDKVersionOperateUtil.openFile(file, mcontext);
        }
    }

    /**
     * 按渠道执行静默升级，返回是否成功
     *
     * @param strSlientInstall
     * @param context
     * @param packageName
     * @param path
     * @return
     */
    private boolean Upgrade(String strSlientInstall, Context context, String packageName, String path) {
        // Callers reach this only with a non-empty channel; an unrecognised value falls to default
        // and returns false, which triggers the installer fallback.
        switch (strSlientInstall) {
            case SZZX:
                // Force state 1 is always passed for this channel.
                return ZXUpgrade(context, packageName, path, 1);
            case ZQC:
                return ZQCpgrade(context, packageName, path);
            case SZ_PUFD:
                // The Activity launched after installation is fixed here, not taken from the
                // caller.
                return installPfdApk(context, packageName, path, "com.prilalio.smart.ui.activity.StartActivity");
            case System:
                return SystemUpgrade(path, context);
            default:
                break;
        }
        return false;
    }
}
