/*
 * Loads the list of share topics and reports either the topic strings or an error message through
 * TopicCallback.
 */
package app.square.share;

import java.util.List;

public interface TopicFetcher {
    void fetchTopics(TopicCallback callback);

    public interface TopicCallback {
        void onGetShareTopicSuccess(List<String> result);
        void onGetShareTopicFailed(String errorMessage);
    }
}
