/*
 * Reports a verification's success, or its failure with a cause string.
 */
package app.bind.callback;

public interface VerifyCallback {
    void onVerifySuccess();
    void onVerifyFailed(String cause);
}
