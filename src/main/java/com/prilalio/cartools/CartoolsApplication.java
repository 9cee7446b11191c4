/*
 * Android application subclass that installs multidex support and, when the process starts,
 * initializes in a fixed order the crash reporter, local database, preference stores, speech
 * service, two HTTP clients, the user session, the image loader, push, analytics, upgrade logging
 * and caches. It also keeps an ordered list of activities that callers add and remove through
 * putActivity and removeActivity, with the newest entry treated as the top. The list is created in
 * onCreate, so the activity-list methods cannot be used before the application is created.
 */
package com.prilalio.cartools;

import android.app.Activity;
import android.content.Context;
import android.support.multidex.MultiDexApplication;

import cn.jpush.android.api.JPushInterface;

import com.car.brand.util.PreferenceUtilSDK;
import com.iflytek.cloud.SpeechUtility;
import com.prilalio.kkcar.R;
import com.prilalio.sdk.SDKVersionOperateUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.TbsDownloader;
import com.umeng.analytics.MobclickAgent;

import app.net.ServerApi;
import app.net.VolleyHelper;
import app.common.core.util.CacheManager;
import app.util.DatabaseHelper;
import app.util.PreferenceUtil2;
import app.util.SpHelper;
import app.log.Logger;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CartoolsApplication extends MultiDexApplication {

    /**
     * Ordered by insertion: the last element is the top activity and the one before it is the
     * previous one. It is null until onCreate assigns it, so a list method called earlier throws
     * NullPointerException.
     */
    public List<Activity> activities;

    public void putActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Matches by exact runtime class through equals, so subclasses of cls do not match. Because
     * the loop keeps overwriting target, the most recently added matching instance is finished and
     * removed, and earlier instances of the same class stay in the list.
     */
    public void removeActivityByName(Class cls) {
        Activity target = null;
        for (Activity activity : activities) {
            if (activity.getClass().equals(cls))
                target = activity;
        }
        if (target != null) {
            target.finish();
            activities.remove(target);
        }
    }

    /**
     * Returns the most recently added activity, or null when the list is empty.
     */
    public Activity getTopActivity() {
        if (activities.size() > 0)
            return activities.get(activities.size() - 1);
        return null;
    }

    /**
     * Returns the entry just below the top, so for a list [A, B, C] it gives B; with fewer than
     * two entries it returns null.
     */
    public Activity getLastActivity() {
        if (activities.size() > 1)
            return activities.get(activities.size() - 2);
        return null;
    }

    @Override
    public void attachBaseContext(Context base) {
        android.support.multidex.MultiDex.install(this);
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        activities = new ArrayList<>();
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        DatabaseHelper.init(getApplicationContext());
        PreferenceUtil2.init(this);
        SpeechUtility.createUtility(this, "appid=" + getString(R.string.app_id));
        VolleyHelper.init(this);
        ServerApi.initAppKey(this);
        GlobalUserInfo.init(this);
        initImageLoaderWithCache();
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        initOkGo();
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        Logger.init(this, true, "任车行升级日志");
        SDKVersionOperateUtil.initVersionSDK(this, "YOUR_SDK_TOKEN");// 在这里写上自己的TOKEN 则写上,如果没有注销掉该行代码
        TbsDownloader.needDownload(getApplicationContext(), false);
        PreferenceUtilSDK.init(this);
        initImageLoader(this);
        SpHelper.init(this);
        CacheManager.getInstance().init(getApplicationContext());
    }

    public final void initImageLoader(Context context) {
        // Lighter configuration: thread priority Thread.NORM_PRIORITY - 2, which is 5 - 2 = 3,
        // newest-queued tasks loaded first (LIFO), one cached size per image in memory, and disk
        // file names made from an MD5 of the image URI.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(
                Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(
                new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    /**
     * 初始化OKGO
     */
    public final void initOkGo() {
        // 全局的公共头
        com.lzy.okgo.model.HttpHeaders headers = new com.lzy.okgo.model.HttpHeaders();
        // Both headers are attached below through addCommonHeaders, so every OkGo request carries
        // them.
        headers.put("AppKey", "YOUR_APP_KEY");
        headers.put("Authorization", "YOUR_AUTHORIZATION");

        e.n.a.j.d_2.init(this);
        com.lzy.okgo.OkGo.init(CartoolsApplication.this);
        // If any setter throws, the stack trace is printed, the settings after it (including the
        // common headers) are skipped, and startup continues.
        try {
            com.lzy.okgo.OkGo instance = com.lzy.okgo.OkGo.getInstance();
            instance.debug("OkGo");//是否打开调试
            // Connect, read and write timeouts are each 10000 ms, that is 10 seconds; failed
            // requests are retried up to 3 times.
            instance.setConnectTimeout(10000L);
            instance.setReadTimeOut(10000L);
            instance.setWriteTimeOut(10000L);
            instance.setCacheMode(com.lzy.okgo.cache.CacheMode.NO_CACHE);//设置缓存模式
            instance.setCacheTime(-1L);
            instance.setRetryCount(3);
            // Cookies are held only in memory and are lost when the process ends.
            instance.setCookieStore(new com.lzy.okgo.cookie.store.MemoryCookieStore());
            instance.addCommonHeaders(headers);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void initImageLoaderWithCache() {
        File cacheDir = StorageUtils.getCacheDirectory(this);

        // Three loader threads at priority 3 process tasks in submission order (FIFO); images in
        // memory are limited to 480x800, and the LRU memory cache gets 2 * 1024 * 1024 = 2,097,152
        // bytes. Downloads go to the app cache directory found above, named by the hash code of
        // the image URI.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this).memoryCacheExtraOptions(480,
                800)
                .diskCacheExtraOptions(480, 800, null)
                .threadPoolSize(3)
                .threadPriority(3)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .memoryCacheSizePercentage(13)
                .diskCache(new com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache(cacheDir))
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileCount(100)
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .imageDownloader(new BaseImageDownloader(this))
                .imageDecoder(new BaseImageDecoder(true))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(configuration);
    }

}
