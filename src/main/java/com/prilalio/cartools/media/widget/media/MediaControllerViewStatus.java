/*
 * The callbacks a media controller implements to switch its views for each playback state.
 */
package com.prilalio.cartools.media.widget.media;

public interface MediaControllerViewStatus {
    void onBufferingStart();
    void onErrorStatus();
    void onLoadingStatus();
    void onPauseStatus();
    void onPlayCompleteStatus();
    void onPlayingStatus();
}
