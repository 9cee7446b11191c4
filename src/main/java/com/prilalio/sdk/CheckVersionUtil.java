/*
 * Asks an update server over HTTP POST whether a newer app version exists, then downloads the
 * package silently, opens an update dialog activity, or reports the result to a caller's callback.
 * One lazily created instance holds the shared state. deviceid is set by each check and reused by
 * the status-report methods, and isAllLoadApkSucess is a busy flag that makes automatic checks
 * return early while one is in flight. The checks read and clear a persisted "isSuccessDownload"
 * marker to report upgrade status, and store the offered version code for the next comparison.
 * Both download paths first reuse a cached package whose MD5 matches the server's.
 */
package com.prilalio.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.prilalio.sdk.sdkui.WindowVersionFlowActivity;

import app.log.Logger;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Request;

public class CheckVersionUtil {

    /**
     * Log tag shared by every Logger and Log call in this class, including those inside the
     * anonymous callbacks.
     */
    public static final String TAG = "CheckVersionUtil";
    /**
     * Holds the progress formatter. Each download's onStart creates a fresh "#.#" instance, which
     * onLoading then uses, so both download paths write this one field.
     */
    public DecimalFormat decimalFormat;

    // 升级服务地址由系统属性 stubs.server.url 给出 (替身服务器的 onlineupdate/, 见 README)
    public String NEW_URL_API_HTTP_HOST = System.getProperty("stubs.server.url", "http://127.0.0.1:8080/") + "onlineupdate/";
    public String check_newversion = NEW_URL_API_HTTP_HOST + "check_newversion";
    public String check_app_newversion = NEW_URL_API_HTTP_HOST + "check_app_newversion";
    public String download_status_upload = NEW_URL_API_HTTP_HOST + "download_status_upload";
    public String upgrade_status_upload = NEW_URL_API_HTTP_HOST + "upgrade_status_upload";

    /**
     * Lazily created by getInstance(); the status reports inside the callbacks also go through
     * getInstance() rather than this, which reaches the same object.
     */
    public static CheckVersionUtil instance;
    /**
     * Set true only when a check response parses with error 0; it is reset in onBefore, onError
     * and every failing onResponse branch, and onAfter only logs which branch it took.
     */
    public boolean isFromPrilalioUpdateOK;
    /**
     * Busy flag despite its name: onBefore of an automatic or colored check sets it true, and it
     * is cleared on network error, non-zero error code, parse failure, cache hit in the silent
     * path and any download completion. While true, automatic checks return immediately.
     */
    public boolean isAllLoadApkSucess;
    /**
     * Device id last used for a check. The two status-report methods fall back to the IMEI only
     * when this is still empty, so they normally send whatever id the most recent check chose.
     */
    public String deviceid;

    /**
     * The method is already synchronized, so the inner double check adds nothing beyond the same
     * guarantee: the first caller creates the instance and every later caller gets that object.
     */
    public static synchronized CheckVersionUtil getInstance() {
        if (instance == null) {
            synchronized (CheckVersionUtil.class) {
                if (instance == null) {
                    instance = new CheckVersionUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Receives the local path of an MD5-verified package and the server's version code, from
     * either a cached file or a fresh silent download.
     */
    public interface CheckVersionInterface {
        void autoLoadApkSucess(String downApkPath, String version_code);
    }

    /**
     * Lifecycle of checkHasHighVersion: upgradeStart from onBefore and upgradeEnd from onAfter. In
     * between, upgradeVersion is called on success, or upgradeError for a network error, a
     * non-zero error code or a parse failure. An empty response body produces neither middle call.
     */
    public interface CheckUpgradeInterface {
        void upgradeStart();

        void upgradeVersion(String version);

        void upgradeError(String error);

        void upgradeEnd();
    }

    /**
     * Progress callbacks for the dialog-driven download. onLoadFailure covers network failure, MD5
     * mismatch and exceptions raised while setting up the download.
     */
    public interface UpgradeUIInterface {
        void startOnLoadApk();

        void loadApkProgress(String progress, long total, long current);

        void autoLoadApkSucess(String downApkPath, String version_code);

        void onLoadFailure(String error);
    }

    /**
     * 版本检测，isNeededAuto 为 true 时自动下载，否则弹出更新提示框
     */
    public synchronized void checkApkVersion(final Context context, final String appKey, String deviceid, final boolean isNeededAuto, final CheckVersionInterface checkVersionInter) {
        FileUtles.judgetAppVersion(context);
        final String versioncode = VersionSystemInfoUtil.getAppVersionCode(context);
        // An empty caller id falls back to the IMEI. The chosen id is kept in the field, so later
        // status reports without an id of their own reuse it.
        if (TextUtils.isEmpty(deviceid)) {
            this.deviceid = VersionSystemInfoUtil.getIMEI(context);
        } else {
            this.deviceid = deviceid;
        }
        // The marker is true only after an MD5-verified download. On the next check the installed
        // version code is compared with the stored offered code: downloaded "12" and the device
        // now reporting "12" sends status "0", while still "11" sends "1". The marker is then
        // cleared even if upgradeApkStatus returned early for an empty appKey, so each download is
        // reported at most once.
        final SharedPreferences sharedPreferences = context.getSharedPreferences("checkversion", context.MODE_PRIVATE);
        boolean isSuccessDownload = sharedPreferences.getBoolean("isSuccessDownload", false);
        String downloadVersionCode = sharedPreferences.getString("SuccessDownloadVersion", null);
        Logger.logDebug(TAG, "checkApkVersion2222", "isSuccessDownload= " + isSuccessDownload + "&downloadVersionCode=" + downloadVersionCode + "++versioncode=" + versioncode);
        if (isSuccessDownload && !TextUtils.isEmpty(downloadVersionCode)) {
            if (versioncode.equals(downloadVersionCode)) {
                getInstance().upgradeApkStatus(context, appKey, downloadVersionCode, "0");
            } else {
                getInstance().upgradeApkStatus(context, appKey, downloadVersionCode, "1");
            }
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putBoolean("isSuccessDownload", false);
            edit.commit();
        }

        Logger.logDebug(TAG, "", "555isAllLoadApkSucess= " + isAllLoadApkSucess + "  =isNeededAuto= " + isNeededAuto + " ==intodeviceImei= " + deviceid + " =getIMEI= " + this.deviceid + "  ==appkey= " + appKey);

        // Only automatic checks honour the busy flag. The else branch resets it so a dialog-driven
        // check always proceeds.
        if (isNeededAuto) {
            if (isAllLoadApkSucess) {
                Logger.logDebug(TAG, "checkApkVersion", "post版本检测,任务正在执行，不处理其它的逻辑");
                return;
            }
        } else {
            //是在弹框位置下载失败了，需要再次点击下载的，所以要初始化成false
            isAllLoadApkSucess = false;
        }
        // This return happens after the busy-flag handling but before onBefore, so the flag keeps
        // whatever value it had on entry.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(this.deviceid)) {
            Logger.logDebug(TAG, "checkApkVersion", "版本检测,提供的appkey为空或者deviceid为空，无法进行版本检测");
            return;
        } else {
            //清空弹框动态修改的配色信息
            PreferenceUtil.commitString("phoneDialogBg", "");
            PreferenceUtil.commitString("phoneTitleColorBg", "");
            PreferenceUtil.commitString("phoneContentColorBg", "");
            PreferenceUtil.commitString("phoneUpdateColorBg", "");
            PreferenceUtil.commitString("phoneNextColorBg", "");
        }

        // Same three form fields as the other checks. The version code is the installed one, which
        // the server compares against its own offering.
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceid", this.deviceid);
        params.put("appkey", appKey);
        params.put("versioncode", versioncode);
        Logger.logDebug(TAG, "checkApkVersion", "post版本检测params= " + params.toString());
        Logger.logDebug(TAG, "checkApkVersion", "post版本检测url= " + check_newversion);
        // Callback order is onBefore, then onError or onResponse, then onAfter. The busy flag is
        // therefore raised before the request is sent and lowered by the outcome branches.
        VersionTheSheyOkHttp.post(check_newversion, params, new StringCallback() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                // Marks the check as running before any network work, so a second automatic check
                // arriving meanwhile returns at the busy guard.
                isFromPrilalioUpdateOK = false;
                isAllLoadApkSucess = true;//任务正在执行，不处理其它的逻辑
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                // Only logs which path follows; it changes no state.
                Logger.logDebug(TAG, "onAfter", "post版本检测结束,isFromAcmecoUpdateOK= " + isFromPrilalioUpdateOK);
                if (!isFromPrilalioUpdateOK) {
                    Logger.logDebug(TAG, "onAfter", "进入Bugly升级");
                } else {
                    Logger.logDebug(TAG, "onAfter", "不会进入Bugly升级");
                }
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                // Clearing the busy flag here lets the next automatic check run after a network
                // failure.
                isFromPrilalioUpdateOK = false;
                isAllLoadApkSucess = false;
                Logger.logDebug(TAG, "onError", "post版本检测，执行出错error= " + e.getMessage() + " =isFromAcmecoUpdateOK= " + isFromPrilalioUpdateOK);
            }

            @Override
            public void onResponse(String response, int i) {
                Logger.logDebug(TAG, "onResponse", "post版本检测回调结果response= " + response);
                // An empty body leaves both flags as onBefore set them.
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                try {
                    // Error 0 means an update is offered. Its version code is stored as
                    // SuccessDownloadVersion right away, before any download, and becomes the
                    // value the next check compares with the installed code.
                    VersionInfo versionInfo = JSON.parseObject(response, VersionInfo.class);
                    if (versionInfo != null && versionInfo.getError() == 0) {
                        VersionInfo.ResultBean resultBean = versionInfo.getResult();
                        // The appKey is attached to the result before it is handed to the download
                        // or the dialog, which have no other source for it.
                        resultBean.setAppKey(appKey);
                        SharedPreferences sharedPreferences1 = context.getSharedPreferences("checkversion", context.MODE_PRIVATE);
                        SharedPreferences.Editor edit1 = sharedPreferences1.edit();
                        edit1.putString("SuccessDownloadVersion", resultBean.getVersion_code());
                        Logger.logDebug(TAG, "onResponse", "post版本检测成功" + resultBean.getVersion_code());
                        edit1.commit();
                        isFromPrilalioUpdateOK = true;
                        // In automatic mode the busy flag stays true until the silent download or
                        // its cache check finishes. In dialog mode the full versionInfo goes to
                        // the activity and the flag stays true until a later call resets it.
                        if (isNeededAuto) {
                            if (resultBean != null) {
                                xutilesNeededAutoLoadApk(context, appKey, resultBean, checkVersionInter);
                            } else {
                                Log.d(TAG, "versionInfo.getResult() == null");
                                isAllLoadApkSucess = false;
                            }
                        } else {
                            Log.d(TAG, "versionInfo++进入弹框");
                            startToWindowActivity(context, WindowVersionFlowActivity.class, versionInfo);
                        }
                    } else {
                        // A non-zero error code means no newer version. Both flags are lowered so
                        // the next automatic check may run.
                        isFromPrilalioUpdateOK = false;
                        isAllLoadApkSucess = false;
                        Logger.logDebug(TAG, "onResponse", "post版本检测回调结果,没有可更新的版本(返回状态码为非0)");
                    }
                } catch (Exception e) {
                    // Catches parse errors and any exception thrown while handling the parsed
                    // result, resetting both flags the same way.
                    isFromPrilalioUpdateOK = false;
                    isAllLoadApkSucess = false;
                    Logger.logDebug(TAG, "onResponse", "post版本检测回调结果error= " + e.getMessage());
                }
            }
        });
    }
    /**
     * 检测是否有新的版本，有则回调版本名并弹出更新提示框
     */
    public synchronized void checkHasHighVersion(final Context context, final String appKey, String deviceid, final CheckUpgradeInterface checkUpgradeInterface) {
        // Unlike the other checks, this one does not touch the busy flag, the download marker or
        // the dialog colors. It only reports through the callback and opens the dialog on success.
        final String versioncode = VersionSystemInfoUtil.getAppVersionCode(context);
        if (TextUtils.isEmpty(deviceid)) {
            this.deviceid = VersionSystemInfoUtil.getIMEI(context);
        } else {
            this.deviceid = deviceid;
        }

        Log.d(TAG, "intodeviceImei= " + deviceid + " =getIMEI= " + this.deviceid + "  ==appkey= " + appKey);

        // Returns without invoking any callback, so the caller sees not even upgradeStart.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(this.deviceid)) {
            Logger.logDebug(TAG, "checkHasHighVersion", "检测是否有新的版本,提供的appkey为空或者deviceid为空，无法进行版本检测");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceid", this.deviceid);
        params.put("appkey", appKey);
        params.put("versioncode", versioncode);
        Logger.logDebug(TAG, "checkHasHighVersion", "检测是否有新的版本++post版本检测params= " + params.toString());
        // Posts to the same check_newversion endpoint as checkApkVersion, so both receive the same
        // kind of VersionInfo response.
        VersionTheSheyOkHttp.post(check_newversion, params, new StringCallback() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                if (checkUpgradeInterface != null) {
                    checkUpgradeInterface.upgradeStart();
                }
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                Logger.logDebug(TAG, "onAfter", "检测是否有新的版本+++检测结束");
                if (checkUpgradeInterface != null) {
                    checkUpgradeInterface.upgradeEnd();
                }
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                Logger.logDebug(TAG, "onError", "检测是否有新的版本+++检测，执行出错error= " + e.getMessage());
                if (checkUpgradeInterface != null) {
                    checkUpgradeInterface.upgradeError(e.getMessage());
                }
            }

            @Override
            public void onResponse(String response, int i) {
                Logger.logDebug(TAG, "onResponse", "检测是否有新的版本+++response= " + response);
                // Here only upgradeStart and upgradeEnd reach the caller.
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                try {
                    VersionInfo versionInfo = JSON.parseObject(response, VersionInfo.class);
                    if (versionInfo != null && versionInfo.getError() == 0) {
                        Logger.logDebug(TAG, "checkHasHighVersion", "post版本检测成功");
                        VersionInfo.ResultBean resultBean = versionInfo.getResult();
                        // The version name is reported to the callback before the dialog activity
                        // starts.
                        resultBean.setAppKey(appKey);
                        if (checkUpgradeInterface != null) {
                            checkUpgradeInterface.upgradeVersion(resultBean.getVersion_name());
                        }
                        startToWindowActivity(context, WindowVersionFlowActivity.class, versionInfo);
                    } else {
                        Logger.logDebug(TAG, "checkHasHighVersion", "检测是否有新的版本+++,没有可更新的版本(返回状态码为非0)");
                        if (checkUpgradeInterface != null) {
                            // The fixed text passed here means no newer software exists.
                            checkUpgradeInterface.upgradeError("不存在更新的软件");
                        }
                    }
                } catch (Exception e) {
                    Logger.logDebug(TAG, "checkHasHighVersion", "检测是否有新的版本+++回调结果error= " + e.getMessage());
                    if (checkUpgradeInterface != null) {
                        checkUpgradeInterface.upgradeError(e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * 带弹框配色的版本检测，isNeededAuto 为 true 时自动下载，否则弹出更新提示框
     */
    public synchronized void checkPhoneAppVersion(final Context context, final String appKey, String dialogBg, String titleColorBg, String contentColorBg,
                                                  String updateColorBg, String nextColorBg, String deviceid, final boolean isNeededAuto, final CheckVersionInterface checkVersionInter) {
        // Same flow as checkApkVersion, with two differences: it saves caller-supplied dialog
        // colors instead of clearing them, and it posts to check_app_newversion.
        FileUtles.judgetAppVersion(context);
        final String versioncode = VersionSystemInfoUtil.getAppVersionCode(context);
        if (TextUtils.isEmpty(deviceid)) {
            this.deviceid = VersionSystemInfoUtil.getIMEI(context);
        } else {
            this.deviceid = deviceid;
        }

        // Reports and clears the previous download marker exactly as checkApkVersion does: status
        // "0" when the installed code equals the stored one, "1" otherwise.
        final SharedPreferences sharedPreferences = context.getSharedPreferences("checkversion", context.MODE_PRIVATE);
        boolean isSuccessDownload = sharedPreferences.getBoolean("isSuccessDownload", false);
        String downloadVersionCode = sharedPreferences.getString("SuccessDownloadVersion", null);
        Logger.logDebug(TAG, "888checkApkVersion", "isSuccessDownload= " + isSuccessDownload + "&downloadVersionCode=" + downloadVersionCode + "++versioncode=" + versioncode);
        if (isSuccessDownload && !TextUtils.isEmpty(downloadVersionCode)) {
            if (versioncode.equals(downloadVersionCode)) {
                getInstance().upgradeApkStatus(context, appKey, downloadVersionCode, "0");
            } else {
                getInstance().upgradeApkStatus(context, appKey, downloadVersionCode, "1");
            }

            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putBoolean("isSuccessDownload", false);
            edit.commit();
        }
        Logger.logDebug(TAG, "", "666isAllLoadApkSucess= " + isAllLoadApkSucess + "  =isNeededAuto= " + isNeededAuto + " ==intodeviceImei== " + deviceid + " =getIMEI= " + this.deviceid + "  ==appkey= " + appKey);
        // Automatic calls return while a check or download is busy; dialog calls reset the flag so
        // they always proceed.
        if (isNeededAuto) {
            if (isAllLoadApkSucess) {
                Logger.logDebug(TAG, "checkApkVersion", "post版本检测,任务正在执行，不处理其它的逻辑");
                return;
            }
        } else {
            //是在弹框位置下载失败了，需要再次点击下载的，所以要初始化成false
            isAllLoadApkSucess = false;
        }

        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(this.deviceid)) {
            Logger.logDebug(TAG, "checkApkVersion", "版本检测,提供的appkey为空或者deviceid为空，无法进行版本检测");
            return;
        } else {

            // Colors are persisted only after validation passes, so a rejected call leaves the
            // previous colors in place. The values are stored exactly as passed, empty ones
            // included.
            PreferenceUtil.commitString("phoneDialogBg", dialogBg);
            PreferenceUtil.commitString("phoneTitleColorBg", titleColorBg);
            PreferenceUtil.commitString("phoneContentColorBg", contentColorBg);
            PreferenceUtil.commitString("phoneUpdateColorBg", updateColorBg);
            PreferenceUtil.commitString("phoneNextColorBg", nextColorBg);
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("deviceid", this.deviceid);
        params.put("appkey", appKey);
        params.put("versioncode", versioncode);
        Logger.logDebug(TAG, "checkApkVersion", "post版本检测params= " + params.toString());
        Logger.logDebug(TAG, "checkApkVersion", "post版本检测url= " + check_app_newversion);
        // Same callbacks and flag handling as checkApkVersion; only the endpoint differs.
        VersionTheSheyOkHttp.post(check_app_newversion, params, new StringCallback() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                isFromPrilalioUpdateOK = false;
                isAllLoadApkSucess = true;//任务正在执行，不处理其它的逻辑
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                Logger.logDebug(TAG, "onAfter", "post版本检测结束,isFromAcmecoUpdateOK= " + isFromPrilalioUpdateOK);
                if (!isFromPrilalioUpdateOK) {
                    Logger.logDebug(TAG, "onAfter", "进入Bugly升级");
                } else {
                    Logger.logDebug(TAG, "onAfter", "不会进入Bugly升级");
                }
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                isFromPrilalioUpdateOK = false;
                isAllLoadApkSucess = false;
                Logger.logDebug(TAG, "onError", "post版本检测，执行出错error= " + e.getMessage() + " ==isFromAcmecoUpdateOK= " + isFromPrilalioUpdateOK);
            }

            @Override
            public void onResponse(String response, int i) {
                Logger.logDebug(TAG, "onResponse", "post版本检测回调结果response= " + response);
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                try {
                    VersionInfo versionInfo = JSON.parseObject(response, VersionInfo.class);
                    // Error 0 stores the offered version code for the next launch's comparison,
                    // then either downloads silently or opens the dialog.
                    if (versionInfo != null && versionInfo.getError() == 0) {
                        VersionInfo.ResultBean resultBean = versionInfo.getResult();
                        resultBean.setAppKey(appKey);
                        SharedPreferences sharedPreferences1 = context.getSharedPreferences("checkversion", context.MODE_PRIVATE);
                        SharedPreferences.Editor edit1 = sharedPreferences1.edit();
                        edit1.putString("SuccessDownloadVersion", resultBean.getVersion_code());
                        Logger.logDebug(TAG, "onResponse", "post版本检测成功" + resultBean.getVersion_code());
                        edit1.commit();
                        isFromPrilalioUpdateOK = true;
                        if (isNeededAuto) {
                            if (resultBean != null) {
                                xutilesNeededAutoLoadApk(context, appKey, resultBean, checkVersionInter);
                            } else {
                                Logger.logDebug(TAG, "onResponse", "versionInfo.getResult() == null");
                                isAllLoadApkSucess = false;
                            }
                        } else {
                            Logger.logDebug(TAG, "onResponse", "versionInfo++进入弹框");
                            startToWindowActivity(context, WindowVersionFlowActivity.class, versionInfo);
                        }
                    } else {
                        // A non-zero code lowers both flags so a later automatic check can run.
                        isFromPrilalioUpdateOK = false;
                        isAllLoadApkSucess = false;
                        Logger.logDebug(TAG, "onResponse", "post版本检测回调结果,没有可更新的版本(返回状态码为非0)");
                    }
                } catch (Exception e) {
                    isFromPrilalioUpdateOK = false;
                    isAllLoadApkSucess = false;
                    Logger.logDebug(TAG, "onResponse", "post版本检测回调结果error= " + e.getMessage());
                }
            }
        });
    }

    /**
     * 下载完成后，通知服务器上的状态
     *
     * @param appKey
     * @param version_code
     * @param s            状态
     */
    public void downUploadApkStatus(final Context context, final String appKey, final String version_code, final String s) {
        // Uses the field, not a parameter: the IMEI is looked up only if no check has set a device
        // id yet.
        if (TextUtils.isEmpty(this.deviceid)) {
            String imei = VersionSystemInfoUtil.getIMEI(context);
            this.deviceid = imei;
        }
        Logger.logDebug(TAG, "checkApkVersion", "下载后状态通知,deviceid= " + deviceid + "  =appkey= " + appKey);

        // An empty appKey or device id silently skips the report.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(this.deviceid)) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("deviceid", deviceid);
        params.put("appkey", appKey);
        // The download paths call this with status "0", and only after the MD5 check passes.
        params.put("status", s);
        params.put("versioncode", version_code);
        Logger.logDebug(TAG, "checkApkVersion", "post下载后状态通知到服务器params= " + params.toString());
        // The response is only logged; nothing is retried or stored, whatever the outcome.
        VersionTheSheyOkHttp.post(download_status_upload, params, new StringCallback() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                Logger.logDebug(TAG, "onBefore", "onBefore++post下载后状态通知到服务器,开始执行");
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                Logger.logDebug(TAG, "onAfter", "onAfter++post下载后状态通知到服务器结束");
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                Logger.logInfo(TAG, "onError", "post下载后状态通知到服务器，执行出错error= " + e.getMessage());
            }

            @Override
            public void onResponse(String response, int i) {
                Logger.logDebug(TAG, "onResponse", "post下载后状态通知到服务器回调结果response= " + response);
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                try {
                    // The reply is parsed as SDKVersionResult, where error 0 means the server
                    // accepted the status.
                    SDKVersionResult versionResult = JSON.parseObject(response, SDKVersionResult.class);
                    if (versionResult != null && versionResult.getError() == 0) {
                        Logger.logInfo(TAG, "onResponse", "post下载后状态通知到服务器回调结果成功");
                    } else {
                        Logger.logInfo(TAG, "onResponse", "post下载后状态通知到服务器回调结果出错了(返回状态码为非0)");
                    }
                } catch (Exception e) {
                    Logger.logInfo(TAG, "onResponse", "post下载后状态通知到服务器回调结果error= " + e.getMessage());
                }
            }
        });
    }

    /**
     * 通知服务器版本升级状态
     *
     * @param appKey
     * @param version_code
     * @param s            状态
     */
    public void upgradeApkStatus(final Context context, final String appKey, final String version_code, final String s) {
        // Same device-id fallback as downUploadApkStatus. The checks call this with "0" when the
        // installed code equals the downloaded one and "1" otherwise.
        if (TextUtils.isEmpty(this.deviceid)) {
            String imei = VersionSystemInfoUtil.getIMEI(context);
            this.deviceid = imei;
        }
        Logger.logDebug(TAG, "upgradeApkStatus", "版本升级状态通知到服务器,deviceid= " + deviceid + "  =appkey= " + appKey);

        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(this.deviceid)) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("deviceid", deviceid);
        params.put("appkey", appKey);
        params.put("status", s);
        params.put("versioncode", version_code);
        Logger.logDebug(TAG, "checkApkVersion", "post版本升级状态通知到服务器params= " + params.toString());
        // Fire-and-forget like the download report; failures are only logged.
        VersionTheSheyOkHttp.post(upgrade_status_upload, params, new StringCallback() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                Logger.logDebug(TAG, "onBefore", "onBefore++版本升级状态通知到服务器,开始执行");
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                Logger.logDebug(TAG, "onAfter", "onAfter++post版本升级状态通知到服务器结束");
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                Logger.logDebug(TAG, "onError", "版本升级状态通知到服务器，执行出错error= " + e.getMessage());
            }

            @Override
            public void onResponse(String response, int i) {
                Logger.logDebug(TAG, "onResponse", "post版本升级状态通知到服务器回调结果response= " + response);
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                try {
                    SDKVersionResult versionResult = JSON.parseObject(response, SDKVersionResult.class);
                    if (versionResult != null && versionResult.getError() == 0) {
                        Logger.logDebug(TAG, "onResponse", "post版本升级状态通知到服务器回调结果成功");
                    } else {
                        Logger.logDebug(TAG, "onResponse", "post版本升级状态通知到服务器回调结果出错了(返回状态码为非0)");
                    }
                } catch (Exception e) {
                    Logger.logDebug(TAG, "onResponse", "post版本升级状态通知到服务器回调结果error= " + e.getMessage());
                }
            }
        });
    }

    /**
     * 静默下载安装包，优先使用本地已下载且MD5一致的版本
     *
     * @param checkVersionInterface 下载成功的回调
     */
    public HttpHandler xutilesNeededAutoLoadApk(final Context mContext, final String appKey, final VersionInfo.ResultBean resultBean, final CheckVersionInterface checkVersionInterface) {
        // The inner catch handles ordinary exceptions by lowering the busy flag. The outer catch
        // swallows any other Throwable without lowering it. The method returns the download
        // handler, or null when the cache was used or setup failed.
        try {
            try {
                //下载地址
                final String packageAbstractPath = mContext.getExternalFilesDir(null) + "//" + VersionSystemInfoUtil.getPackageName(mContext);
                final String apkInstallPath = packageAbstractPath + File.separator + "acmeco.apk";

                // A true result means the callback has already been given the cached path, so no
                // download starts and the busy flag is lowered here.
                boolean isUsedLocalAPK = autoInstallFinalJudget(mContext, packageAbstractPath, apkInstallPath, resultBean, checkVersionInterface);
                Logger.logDebug(TAG, "onStart", "静默升级++优先本地检测++isUsedLocalAPK= " + isUsedLocalAPK);
                if (isUsedLocalAPK) {
                    isAllLoadApkSucess = false;
                    return null;
                }
                final String finalApkUrl = URLEncoder.encode(resultBean.getDownload_url(), "UTF-8").replaceAll("\\+", "%20").replaceAll("%3A", ":").replaceAll("%2F", "/").replaceAll("%3F", "?").replaceAll("%3D", "=").replaceAll("%26", "&");
                // The download writes to the same path the cache check reads.
                return new HttpUtils().download(finalApkUrl, apkInstallPath, true, false, new RequestCallBack<File>() {

                    @Override
                    public void onStart() {
                        // The formatter is created here and read in onLoading, so it depends on
                        // onStart running first.
                        decimalFormat = new DecimalFormat("#.#");
                        Logger.logDebug(TAG, "onStart", "正常++开始检测下载url= " + finalApkUrl);

                    }

                    @Override
                    public void onLoading(long total, long current, boolean bEnd) {
                        // Percent is current/total*100 in float, so 3,000,000 of 12,000,000 bytes
                        // logs "25". This path only logs progress.
                        Log.d(TAG, "正常++正在下载=" + decimalFormat.format(current * 1.0f / total * 100) + "%");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> response) {
                        // The busy flag is lowered before verification, so a mismatch still frees
                        // the next automatic check. On a mismatch the method returns without
                        // reporting status, setting the marker or calling back.
                        isAllLoadApkSucess = false;
                        final File resultFilePath = response.result;
                        String fileMD5Code = SDKVersionOperateUtil.getFileMD5(resultFilePath);
                        String serMD5 = resultBean.getMd5();
                        Logger.logWarn(TAG, "正常++fileMD5Code= " + fileMD5Code + "  =serMD5= " + serMD5 + " ==resultFilePath= " + resultFilePath.getAbsolutePath());
                        if (TextUtils.isEmpty(fileMD5Code) || TextUtils.isEmpty(serMD5) || !fileMD5Code.equals(serMD5)) {
                            Logger.logWarn(TAG, "正常++正在成功,返回下载存放路径=MD5验证不通过");
                            return;
                        }
                        // After a verified download, the server is told status "0" and the marker
                        // is set for the next check to report. Only then does the callback receive
                        // the path.
                        String versionCode = resultBean.getVersion_code();
                        getInstance().downUploadApkStatus(mContext, appKey, versionCode, "0");
                        SharedPreferences sharedPreferences = mContext.getSharedPreferences("checkversion", mContext.MODE_PRIVATE);
                        SharedPreferences.Editor edit = sharedPreferences.edit();
                        edit.putBoolean("isSuccessDownload", true);
                        edit.commit();
                        String resultString = resultFilePath.getPath();
                        Logger.logWarn(TAG, "正常++正在成功,返回下载存放路径= " + resultString + " ++versionCode= " + versionCode);
                        if (checkVersionInterface != null) {
                            checkVersionInterface.autoLoadApkSucess(resultString, versionCode);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String errorMsg) {
                        // After a failure, the cache check runs again. A matching file already at
                        // the path is handed to the callback; otherwise the directory is deleted,
                        // partial file included.
                        isAllLoadApkSucess = false;
                        Logger.logInfo(TAG, "onFailure", "出错了==error= " + errorMsg + "  == " + error.getExceptionCode());
                        autoInstallFinalJudget(mContext, packageAbstractPath, apkInstallPath, resultBean, checkVersionInterface);
                    }
                });
            } catch (Exception e) {
                // Setup errors, such as an unsupported encoding or a null download URL, end here
                // with the busy flag lowered.
                isAllLoadApkSucess = false;
                Logger.logWarn(TAG, "Exception==error= " + e.getMessage());
                return null;
            }
        } catch (Throwable e) {
            // 其它错误不向外抛出
        }
        return null;
    }

    /**
     * 带UI回调的下载安装包，优先使用本地已下载且MD5一致的版本
     *
     * @param upgradeInterface 下载过程的回调
     */
    public HttpHandler xutilesUILoadApk(final Context mContext, final String appKey, final VersionInfo.ResultBean resultBean, final UpgradeUIInterface upgradeInterface) {
        // Same nesting as the silent path, but a cache hit and the inner catch leave the busy flag
        // unchanged. All outcomes are reported through UpgradeUIInterface.
        try {
            try {
                //下载地址
                final String packageAbstractPath = mContext.getExternalFilesDir(null) + "//" + VersionSystemInfoUtil.getPackageName(mContext);
                final String apkInstallPath = packageAbstractPath + File.separator + "acmeco.apk";

                // A true result means autoLoadApkSucess was already called with the cached path.
                boolean isUsedLocalAPK = upgradeFinalJudget(packageAbstractPath, resultBean, apkInstallPath, upgradeInterface);
                Logger.logDebug(TAG, "onStart", "UI更新通道++优先本地检测++isUsedLocalAPK= " + isUsedLocalAPK);
                if (isUsedLocalAPK) {
                    return null;
                }
                // Same URL encoding as the silent path: encode everything, then restore ":", "/",
                // "?", "=" and "&", and use "%20" for spaces.
                final String finalApkUrl = URLEncoder.encode(resultBean.getDownload_url(), "UTF-8").replaceAll("\\+", "%20").replaceAll("%3A", ":").replaceAll("%2F", "/").replaceAll("%3F", "?").replaceAll("%3D", "=").replaceAll("%26", "&");
                return new HttpUtils().download(finalApkUrl, apkInstallPath, true, false, new RequestCallBack<File>() {

                    @Override
                    public void onStart() {
                        decimalFormat = new DecimalFormat("#.#");
                        Logger.logDebug(TAG, "xutilesUILoadApk", "onStart++开始检测下载url= " + finalApkUrl);
                        if (upgradeInterface != null) {
                            upgradeInterface.startOnLoadApk();
                        }
                    }

                    @Override
                    public void onLoading(long total, long current, boolean bEnd) {
                        // This string is what the UI shows. For 512 of 2048 bytes it is "25", and
                        // for 1 of 3 it is "33.3".
                        String progress = decimalFormat.format(current * 1.0f / total * 100);
                        Logger.logDebug(TAG, "onLoading", "onLoading++UI更新通道++正在下载=" + progress + "%" + "  =total= " + total + "  =current= " + current);
                        if (upgradeInterface != null) {
                            upgradeInterface.loadApkProgress(progress, total, current);
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> response) {
                        isAllLoadApkSucess = false;
                        final File resultFilePath = response.result;
                        String fileMD5Code = SDKVersionOperateUtil.getFileMD5(resultFilePath);
                        String serMD5 = resultBean.getMd5();
                        Logger.logWarn(TAG, "fileMD5Code= " + fileMD5Code + "  =onSuccess++UI更新通道++serMD5= " + serMD5 + " ==resultFilePath= " + resultFilePath.getAbsolutePath());
                        // A mismatched or unreadable checksum is reported as a load failure, and
                        // the marker is not set.
                        if (TextUtils.isEmpty(fileMD5Code) || TextUtils.isEmpty(serMD5) || !fileMD5Code.equals(serMD5)) {
                            if (upgradeInterface != null) {
                                upgradeInterface.onLoadFailure("UI更新通道++MD5验证不通过");
                            }
                            return;
                        }
                        // The marker is set before the callback, so a check started from within
                        // autoLoadApkSucess already sees it.
                        SharedPreferences sharedPreferences = mContext.getSharedPreferences("checkversion", mContext.MODE_PRIVATE);
                        SharedPreferences.Editor edit = sharedPreferences.edit();
                        edit.putBoolean("isSuccessDownload", true);
                        edit.commit();

                        String resultString = resultFilePath.getPath();
                        String versionCode = resultBean.getVersion_code();
                        Logger.logWarn(TAG, "UI更新通道++onSuccess++正在成功,返回下载存放路径= " + resultString + " ++versionCode= " + versionCode);
                        if (upgradeInterface != null) {
                            upgradeInterface.autoLoadApkSucess(resultString, versionCode);
                        }
                        // Unlike the silent path, the status report follows the callback.
                        getInstance().downUploadApkStatus(mContext, appKey, versionCode, "0");
                    }

                    @Override
                    public void onFailure(HttpException error, String errorMsg) {
                        // The failure is reported first; the cache check afterwards can still
                        // deliver autoLoadApkSucess if a verified file already sits at the path.
                        isAllLoadApkSucess = false;
                        Logger.logInfo(TAG, "onFailure", "UI更新通道++出错了==error= " + errorMsg + "  == " + error.getExceptionCode());
                        if (upgradeInterface != null) {
                            upgradeInterface.onLoadFailure(errorMsg);
                        }
                        upgradeFinalJudget(packageAbstractPath, resultBean, apkInstallPath, upgradeInterface);
                    }
                });
            } catch (Exception e) {
                Logger.logWarn(TAG, "Exception==error= " + e.getMessage());
                if (upgradeInterface != null) {
                    upgradeInterface.onLoadFailure(e.getMessage());
                }
                return null;
            }
        } catch (Throwable e) {
            // 其它错误不向外抛出
        }
        return null;
    }

    /**
     * 优先判断本地是否已经下载的版本
     *
     * @param packageAbstractPath
     * @param resultBean
     * @param apkInstallPath
     * @param upgradeInterface
     * @return 返回true代表不再执行下载, 返回false代表提供下载逻辑
     */
    private boolean upgradeFinalJudget(String packageAbstractPath, VersionInfo.ResultBean resultBean, String apkInstallPath, UpgradeUIInterface upgradeInterface) {
        // Decision: no directory returns false. A directory without the file is deleted and
        // returns false. A file whose MD5 differs from the server's, or where either sum is empty,
        // has its directory deleted and returns false. A matching file returns true only when a
        // callback exists; with a null callback it returns false and the caller downloads again.
        File file = new File(packageAbstractPath);
        if (file.exists()) {
            File file1 = new File(apkInstallPath);
            if (file1.exists()) {
                String fileMD5Code = SDKVersionOperateUtil.getFileMD5(file1);
                String serMD5 = resultBean.getMd5();
                Logger.logInfo(TAG, "onFailure", "UI更新通道++fileMD5Code= " + fileMD5Code + "  =serMD5= " + serMD5);
                // Both sums must be non-empty, so a server result without an md5 never counts as
                // cached.
                if (!TextUtils.isEmpty(fileMD5Code) && !TextUtils.isEmpty(serMD5) && fileMD5Code.equals(serMD5)) {
                    Logger.logInfo(TAG, "onFailure", "UI更新通道++MD5校验通过，直接使用");
                    if (upgradeInterface != null) {
                        upgradeInterface.autoLoadApkSucess(apkInstallPath, resultBean.getVersion_code());
                        return true;
                    }
                } else {
                    Logger.logInfo(TAG, "onFailure", "UI更新通道++MD5校验不通过，需要删除");
                    // The whole package directory is cleared, so the next download starts from an
                    // empty folder.
                    FileUtles.deleteFolderFile(packageAbstractPath, false);//删除文件夹的方法
                }
            } else {
                Logger.logInfo(TAG, "onFailure", "UI更新通道++检测本地下过的版本,有其它的版本，需要删除");
                FileUtles.deleteFolderFile(packageAbstractPath, false);//删除文件夹的方法
            }
        } else {
            Logger.logInfo(TAG, "onFailure", "UI更新通道++文件夹不存在，不需要检测是否有缓存版本");
        }
        return false;
    }

    /**
     * 优先判断本地是否已经下载的版本
     *
     * @param packageAbstractPath
     * @param apkInstallPath
     * @param resultBean
     * @param checkVersionInterface
     * @return 返回true代表不再执行下载, 返回false代表提供下载逻辑
     */
    private boolean autoInstallFinalJudget(final Context mContext, String packageAbstractPath, final String apkInstallPath, final VersionInfo.ResultBean resultBean, final CheckVersionInterface checkVersionInterface) {
        // Same decision table as upgradeFinalJudget, reporting through CheckVersionInterface
        // instead. It is reached from the silent download both before starting and after a
        // failure.
        File file = new File(packageAbstractPath);
        if (file.exists()) {
            File file1 = new File(apkInstallPath);
            if (file1.exists()) {
                String fileMD5Code = SDKVersionOperateUtil.getFileMD5(file1);
                String serMD5 = resultBean.getMd5();
                Logger.logInfo(TAG, "onFailure", "静默安装++fileMD5Code= " + fileMD5Code + "  =serMD5= " + serMD5);
                // A non-empty, equal pair of checksums is the only case that counts as a usable
                // cached package.
                if (!TextUtils.isEmpty(fileMD5Code) && !TextUtils.isEmpty(serMD5) && fileMD5Code.equals(serMD5)) {
                    Logger.logInfo(TAG, "onFailure", "静默安装++MD5校验通过，直接使用");
                    if (checkVersionInterface != null) {
                        checkVersionInterface.autoLoadApkSucess(apkInstallPath, resultBean.getVersion_code());
                        return true;
                    }
                } else {
                    Logger.logInfo(TAG, "onFailure", "静默安装++MD5校验不通过，需要删除");
                    FileUtles.deleteFolderFile(packageAbstractPath, false);//删除文件夹的方法
                }
            } else {
                Logger.logInfo(TAG, "onFailure", "静默安装++检测本地下过的版本,有其它的版本，需要删除");
                // A directory without the expected file is cleared so stale packages of other
                // versions don't remain.
                FileUtles.deleteFolderFile(packageAbstractPath, false);//删除文件夹的方法
            }
        } else {
            Logger.logInfo(TAG, "onFailure", "静默安装++文件夹不存在，不需要检测是否有缓存版本");
        }
        return false;
    }

    public static void startToWindowActivity(Context context, Class<?> targetClass, VersionInfo versionInfo) {
        // FLAG_ACTIVITY_NEW_TASK is required when the context is not an Activity, such as an
        // application context. CLEAR_TOP removes activities above an existing instance of the
        // target in its task.
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, targetClass);
        // The whole VersionInfo, including the appKey set on its result, travels under the
        // "versionInfo" key. This putExtra compiles only because VersionInfo is Serializable or
        // Parcelable.
        intent.putExtra("versionInfo", versionInfo);
        context.startActivity(intent);
    }
}
