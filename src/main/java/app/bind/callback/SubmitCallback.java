/*
 * Reports a submission's success, or its failure with a cause string.
 */
package app.bind.callback;

public interface SubmitCallback {
    void onSubmitSuccess();
    void onSubmitFailed(String cause);
}
