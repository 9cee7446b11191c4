package app.feedback;

import java.io.File;
import java.util.List;

/**
 * Sends a feedback with its photos; release detaches the view from later results.
 */
public interface FeedbackPresenter {

    void submitFeedback(String appName, String versionName, String packageName, String desc, List<File> photos);

    void release();
}
