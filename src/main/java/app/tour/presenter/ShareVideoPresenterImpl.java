/*
 * Sends a ShareVideoInfo through ShareVideoSenderImpl and reports the outcome to a ShareVideoView.
 * shareVideo hands the inner callback to the sender. release clears the view, and both callback
 * paths check for null, so a result arriving after release is dropped.
 */
package app.tour.presenter;

import com.prilalio.cartools.square.bean.ShareVideoInfo;

import app.square.share.ShareVideoSender;
import app.square.share.ShareVideoSenderImpl;
import app.tour.view.ShareVideoView;

public class ShareVideoPresenterImpl implements ShareVideoPresenter {
    public ShareVideoView view;
    public ShareVideoSender model;
    public ShareVideoSender.SendCallback callback;

    public ShareVideoPresenterImpl(ShareVideoView view) {
        this.view = view;
        this.model = new ShareVideoSenderImpl();
        this.callback = new ShareVideoCallback();
    }

    @Override
    public void release() {
        view = null;
    }

    @Override
    public void shareVideo(ShareVideoInfo info) {
        model.sendVideo(info, callback);
    }

    /**
     * Passes the failure reason through unchanged and reports success without any data.
     */
    private class ShareVideoCallback implements ShareVideoSender.SendCallback {

        @Override
        public void onReqFailed(String reason) {
            if (view != null) {
                view.onReqFailed(reason);
            }
        }

        @Override
        public void onReqSuccess() {
            if (view != null) {
                view.onReqSuccess();
            }
        }
    }

}
