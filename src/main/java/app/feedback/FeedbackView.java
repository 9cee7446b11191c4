package app.feedback;

/**
 * Screen contract for the feedback presenter: one call for a stored feedback, one with the reason
 * when it was not stored.
 */
public interface FeedbackView {

    void onFeedBackSuccess();

    void onFeddBackFailed(String reason);
}
