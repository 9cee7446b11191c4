/*
 * Receives the topic list on success, or the failure reason otherwise.
 */
package app.tour.view;

import java.util.List;

public interface ShareTopicView {
    void onGetShareTopicSuccess(List<String> topics);

    void onGetShareTopicFailed(String failReason);
}
