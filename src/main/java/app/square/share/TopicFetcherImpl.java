/*
 * Each call wraps the caller's callback in a new TopicFetchRequest and hands it to ServerApi to
 * load the square topics.
 */
package app.square.share;

import app.net.ServerApi;

public class TopicFetcherImpl implements TopicFetcher {
    @Override
    public void fetchTopics(TopicCallback callback) {
        TopicFetchRequest request = new TopicFetchRequest(this, callback);
        ServerApi.loadSquareTopic(request);
    }
}
