/*
 * Reports whether a check succeeded, or failed with a cause string.
 */
package app.bind.callback;

public interface CheckCallback {
    void onCheckSuccess();
    void onCheckFailed(String cause);
}
