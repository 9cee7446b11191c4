/*
 * Sends a video share and reports the server's verdict through SendCallback, as either success or
 * a failure message.
 */
package app.square.share;

import com.prilalio.cartools.square.bean.ShareVideoInfo;

public interface ShareVideoSender {
    void sendVideo(ShareVideoInfo shareVideoInfo, SendCallback callback);

    public interface SendCallback {
        void onReqSuccess();
        void onReqFailed(String errorMessage);
    }
}
