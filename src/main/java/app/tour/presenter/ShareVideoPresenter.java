/*
 * Contract for sending a shared video and for releasing the view afterwards.
 */
package app.tour.presenter;

import com.prilalio.cartools.square.bean.ShareVideoInfo;

public interface ShareVideoPresenter {
    void release();
    void shareVideo(ShareVideoInfo info);
}
