/*
 * Reports whether fetching a verification code succeeded or failed with a cause.
 */
package app.bind.callback;

public interface VerifyCodeCallback {
    void onVerifyCodeGetSuccess();
    void onVerifyCodeFailed(String cause);
}
