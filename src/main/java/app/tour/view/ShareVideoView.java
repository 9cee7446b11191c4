/*
 * Receives the outcome of sending a shared video: success, or a failure reason.
 */
package app.tour.view;

public interface ShareVideoView {
    void onReqSuccess();
    void onReqFailed(String reason);
}
