/*
 * Loads share topics through TopicFetcherImpl and passes the result to a ShareTopicView.
 * loadShareTopics hands the inner callback to the fetcher. release clears the view, and both
 * callback paths skip the view once it is null, so results arriving after release are dropped.
 */
package app.tour.presenter;

import app.square.share.TopicFetcher;
import app.square.share.TopicFetcherImpl;
import app.tour.view.ShareTopicView;

import java.util.List;

public class ShareTopicPresenterImpl implements ShareTopicPresenter {
    public ShareTopicView view;
    public TopicFetcher model;
    public TopicFetcher.TopicCallback callback;

    public ShareTopicPresenterImpl(ShareTopicView view) {
        this.view = view;
        this.model = new TopicFetcherImpl();
        this.callback = new ShareTopicCallback();
    }

    @Override
    public void release() {
        view = null;
    }

    @Override
    public void loadShareTopics() {
        model.fetchTopics(callback);
    }

    /**
     * Forwards success with the topic list, and failure with the reason unchanged.
     */
    private class ShareTopicCallback implements TopicFetcher.TopicCallback {

        @Override
        public void onGetShareTopicSuccess(List<String> topics) {
            if (view != null) {
                view.onGetShareTopicSuccess(topics);
            }
        }

        @Override
        public void onGetShareTopicFailed(String reason) {
            if (view != null) {
                view.onGetShareTopicFailed(reason);
            }
        }
    }

}
