/*
 * Posts the share through ServerApi, wrapping the caller's callback in a ShareVideoRequest that
 * turns the reply into SendCallback results.
 */
package app.square.share;

import app.net.ServerApi;
import com.prilalio.cartools.square.bean.ShareVideoInfo;

public class ShareVideoSenderImpl implements ShareVideoSender {
    @Override
    public void sendVideo(ShareVideoInfo shareVideoInfo, SendCallback callback) {
        ServerApi.shareVideo(shareVideoInfo, new ShareVideoRequest(this, callback));
    }
}
