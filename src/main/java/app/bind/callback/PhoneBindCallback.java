package app.bind.callback;

/**
 * Reports a bind-status check through three status methods, or a failure with its cause.
 */
public interface PhoneBindCallback {
    void onBinded();
    void onUnBindWeixin();
    void onUnRegisterPhone();
    void onBindStatusCheckFailed(String cause);
}
