/*
 * A SurfaceView that passes every surface create, change and destroy to its IjkVideoView through
 * onSurfaceChanged, sending null and 0x0 when the surface goes away. The video size and sample
 * aspect ratio stored by the setters drive onMeasure, which fits the picture's aspect ratio inside
 * the space the parent offers.
 */
package com.prilalio.cartools.media.widget.media;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 播放器画面: 一个 SurfaceView, Surface 的变化告诉所在的 IjkVideoView; 按视频宽高比在父控件内居中缩放
 */
public class SurfaceRenderView extends SurfaceView implements SurfaceHolder.Callback {
    public final IjkVideoView mVideoView;
    public int mVideoWidth;
    public int mVideoHeight;
    public int mVideoSarNum;
    public int mVideoSarDen;

    public SurfaceRenderView(Context context, IjkVideoView videoView) {
        super(context);
        mVideoView = videoView;
        getHolder().addCallback(this);
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
        // This sets the surface buffer to the video's own size; the view's on-screen size comes
        // from onMeasure.
        getHolder().setFixedSize(videoWidth, videoHeight);
        requestLayout();
    }

    public void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen) {
        mVideoSarNum = videoSarNum;
        mVideoSarDen = videoSarDen;
        requestLayout();
    }

    public void setVideoRotation(int degree) {
        setRotation(degree);
    }

    /**
     * SurfaceView 的尺寸随视频设置, 开始播放前不必等它改变
     */
    public boolean shouldWaitForResize() {
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize gives the video size when the spec is UNSPECIFIED and the spec size
        // otherwise.
        int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
        int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            // 像素宽高比不为 1 时按比例换算视频宽度
            float videoWidth = mVideoSarNum > 0 && mVideoSarDen > 0 ? mVideoWidth * mVideoSarNum / (float) mVideoSarDen : mVideoWidth;
            float ratio = videoWidth / mVideoHeight;
            // The picture is fitted inside the offered box. A 1920x1080 box with a 640x480 video
            // (ratio 1.333) is too wide, so width becomes 1440; a 1080x1920 box keeps its width
            // and height becomes 810.
            if (width > height * ratio) {
                width = (int) (height * ratio);
            } else {
                height = (int) (width / ratio);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Creation passes no width and height, so the view's current size is reported.
        mVideoView.onSurfaceChanged(holder, getWidth(), getHeight());
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mVideoView.onSurfaceChanged(holder, width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mVideoView.onSurfaceChanged(null, 0, 0);
    }
}
