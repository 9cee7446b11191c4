/*
 * Receives notifications as a bind starts, succeeds, fails with a cause, or is undone.
 */
package app.bind.callback;

public interface BindStateCallback {
    void onBindSuccess();
    void onUnbindSuccess();
    void onBindFailed(String cause);
    void onBindStart();
}
