/*
 * Runs the launch screen: it may show a dated promotional image with a five-second ring countdown,
 * then moves on to the guide or main screen. onCreate sets up two timers on one Handler: a
 * 2-second cancel and a 6-second fallback. It also shows any ad JSON cached in preferences, and
 * SplashAdCallback caches a freshly fetched ad and offers it to showAd. showAd takes only the
 * first ad it receives. For a shown ad, the countdown's end listener leads to openNextScreen,
 * whether the countdown ends naturally, through the skip button or through a cancel.
 */
package com.prilalio.cartools.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import app.net.callback.BaseCallback;
import app.ui.callbacks.SplashInitRunnable;
import app.util.BitmapUtils;
import app.util.DateTimeUtil;
import app.util.PreferenceUtil2;
import com.prilalio.cartools.bean.SplashAdInfo;
import com.prilalio.kkcar.R;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.timqi.sectorprogressview.ColorfulRingProgressView;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {
    public Handler mHandler;
    public ImageView adImage;
    public FrameLayout skipLayout;
    public ColorfulRingProgressView progressView;
    public Animator countdownAnimator;
    public SplashAdInfo adInfo;
    /**
     * Posted 2 seconds after creation. Cancelling a started animator still fires onAnimationEnd,
     * so a running ad countdown ends early and leaves through openNextScreen. With no countdown
     * yet, this does nothing and the 6-second fallback applies.
     */
    public Runnable jumpRunnable=new Runnable() {
        @Override
        public void run() {
            if (countdownAnimator!=null){
                countdownAnimator.cancel();
            }
        }
    };
    /**
     * Shared end listener of the countdown, reached on natural end and on cancel alike.
     */
    public Animator.AnimatorListener animatorListener=new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            openNextScreen();
        }
    };
    /**
     * These static accessors expose the activity's fields, listeners and navigation to code that
     * holds an instance.
     */
    public static ImageView getAdImage(SplashActivity activity) {
        return activity.adImage;
    }

    public static FrameLayout getJumpLayout(SplashActivity activity) {
        return activity.skipLayout;
    }

    public static ColorfulRingProgressView getProgressView(SplashActivity activity) {
        return activity.progressView;
    }

    public static SplashAdInfo getAdInfo(SplashActivity activity) {
        return activity.adInfo;
    }

    public static Animator getCountdownAnimator(SplashActivity activity) {
        return activity.countdownAnimator;
    }

    public static void setCountdownAnimator(SplashActivity activity, Animator animator) {
        activity.countdownAnimator = animator;
    }

    public static Animator.AnimatorListener getAnimatorListener(SplashActivity activity) {
        return activity.animatorListener;
    }

    public static Handler getHandler(SplashActivity activity) {
        return activity.mHandler;
    }

    public static Runnable getJumpRunnable(SplashActivity activity) {
        return activity.jumpRunnable;
    }

    public static void openNextScreen(SplashActivity activity) {
        activity.openNextScreen();
    }

    /**
     * 打开下一个页面
     */
    public final void openNextScreen() {
        // The first-use flag defaults to true, so a missing preference sends the user to the guide
        // screen.
        if (PreferenceUtil2.getBoolean("peference_first_use_app", true)) {
            Intent intent = new Intent(getApplicationContext(), GuideActivity.class);
            intent.putExtra("type", true);
            startActivity(intent);
        } else {
            startActivity(new Intent(getApplicationContext(), MainActivity3.class));
        }
        // Finishing removes the splash from the back stack, so Back does not return to it.
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.fl_jump_to_main:
                // Cancelling fires animatorListener, which opens the next screen.
                countdownAnimator.cancel();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        skipLayout=(FrameLayout)findViewById(R.id.fl_jump_to_main);
        adImage = (ImageView) findViewById(R.id.iv_ad);
        progressView= (ColorfulRingProgressView)findViewById(R.id.progress);
        skipLayout.setOnClickListener(this);
        mHandler=new Handler();
        mHandler.postDelayed(jumpRunnable,2*1000);
        // 请求新的广告信息, 缓存供下次启动使用
        mHandler.post(new SplashInitRunnable(this));
        //在广告未就绪之前开始计时，直到加载广告超时和有广告信息缓存
        String adInfoJson = PreferenceUtil2.getString("peference_splash_ad_info","");
        // An ad cached on an earlier launch is shown now. The one fetched this time is cached for
        // the next launch, because showAd keeps only the first ad it gets.
        if(!TextUtils.isEmpty(adInfoJson)){
            SplashAdInfo adInfo = JSON.parseObject(adInfoJson,SplashAdInfo.class);
            if(adInfo!=null){
               showAd(adInfo);
            }
        }
        // Fallback that leaves the splash if no countdown has started within 6 seconds, for
        // example with no ad, outside the dates, with isshow not 0, or with the image not yet
        // loaded. Once a countdown exists, its listener handles the exit.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
             if (countdownAnimator==null){
                 openNextScreen();
             }
            }
        },6*1000);
    }

    @Override
    public void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        JPushInterface.onResume(this);

    }

    @Override
    public void onDestroy() {
        // Drops the 2-second and 6-second runnables and any other pending posts, so they cannot
        // start screens after destruction.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 显示广告
     *
     */
    public final void showAd(SplashAdInfo adInfo) {
        if (isFinishing()) {
            return;
        }
        //已有广告或广告为空时立即返回
        if(this.adInfo!=null||adInfo==null){
            return;
        }
        // The ad is stored before the date and isshow checks, so an ad that fails them still
        // blocks every later showAd call.
        this.adInfo=adInfo;
        long startTime = DateTimeUtil.parseToMillis(this.adInfo.getStartdate(),"yyyy-MM-dd");
        // One day is added so the end date counts in full: an end date parsed to midnight stays
        // valid for the following 24 hours.
        long endTime = DateTimeUtil.parseToMillis(this.adInfo.getEnddate(),"yyyy-MM-dd")+24*60*60*1000;
        long currentTime = System.currentTimeMillis();
        //不限日期或在起止日期内时展示
        if(this.adInfo.getFlag()==0||currentTime>=startTime&&currentTime<=endTime){
            // Only an isshow of 0 loads the image; any other value leaves the exit to the 6-second
            // fallback.
            if(this.adInfo.getIsshow()==0){
               ImageLoader.getInstance().loadImage(this.adInfo.getImgurl(), BitmapUtils
                        .createOptionsWithResource(R.color.transparent), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(final String imageUri, final View view, final
                    Bitmap loadedImage) {
                        // The image loads asynchronously, so the activity may already have
                        // finished, for example through the fallback, before this runs.
                        if (isFinishing()) {
                            return;
                        }
                        adImage.setImageBitmap(loadedImage);
                        skipLayout.setVisibility(View.VISIBLE);
                        final int duration = 5*1000;
                        // A one-element array lets the anonymous update listener change the
                        // counter.
                        final float[] x = {0};
                        final ValueAnimator mAnimator = ValueAnimator
                                .ofFloat(0, 360.0f)
                                .setDuration(duration);
                        mAnimator.setInterpolator(new LinearInterpolator());
                        mAnimator.addListener(animatorListener);
                        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                // The percent grows by 0.1 on each update callback, so it follows
                                // the number of frames drawn; the animated 0 to 360 value is never
                                // read.
                                x[0] = x[0] + 0.1f;
                                float indigo = x[0];
                                progressView.setPercent(indigo);
                                // Whole elapsed seconds set the ring width: at 2,500 ms, sec is 2
                                // and the stroke is 80.
                                int duration = (int) animation.getCurrentPlayTime();
                                int sec = duration / 1000;
                                progressView.setStrokeWidth(40*sec);
                            }
                        });
                        // The field is assigned before start so that onClick, jumpRunnable and the
                        // 6-second check see the running countdown.
                        countdownAnimator=mAnimator;
                        countdownAnimator.start();
                    }
                });
            }
        }

    }

    /**
     * 自定义广告回调
     */
    public class SplashAdCallback extends BaseCallback {
        @Override
        public void onStart2() {

        }

        @Override
        public void onPreRequest() {

        }

        @Override
        public void onError(VolleyError error) {

        }

        /**
         * An error value of 0 marks success. The result object is cached as JSON text for the next
         * launch, then offered to showAd, which ignores it if an ad was already taken from the
         * cache.
         */
        @Override
        public void onSuccess(JSONObject content) {
            try {
                int code = content.getInt("error");
                if (code == 0) {
                    JSONObject datas = content.getJSONObject("result");
                    PreferenceUtil2.commitString("peference_splash_ad_info", datas
                            .toString());
                    SplashAdInfo adInfo = JSON.parseObject(datas.toString(), SplashAdInfo.class);
                    showAd(adInfo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
