package com.prilalio.cartools.media.widget.media;

import android.view.View;
import android.widget.MediaController;

/**
 * 播放控制器的接口定义
 */
public interface IMediaController {
    /**
     * 隐藏控制器
     */
    void hide();

    /**
     * @return 控制器是否已显示
     */
    boolean isShowing();

    /**
     * 设置锚点View
     */
    void setAnchorView(View view);

    /**
     * 设置是否可用
     */
    void setEnabled(boolean enable);

    /**
     * 设置播放器
     */
    void setMediaPlayer(MediaController.MediaPlayerControl player);

    /**
     * 显示控制器
     */
    void show();

    /**
     * 显示控制器
     *
     * @param timeout 超时时间
     */
    void show(int timeout);

    /**
     * 显示控制器一次
     */
    void showOnce(View view);
}
