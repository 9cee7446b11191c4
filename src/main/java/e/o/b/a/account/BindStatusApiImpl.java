/*
 * Checks bind status by delegating to a BindStatusCheckerImpl and relaying its four possible
 * outcomes to a PhoneBindCallback. A new forwarder is created for each check. It reads the
 * callback field only when a result arrives, so setting the field to null before then drops the
 * result.
 */
package e.o.b.a.account;

import app.bind.callback.PhoneBindCallback;

import e.o.b.a.bind.BindStatusChecker;
import e.o.b.a.bind.BindStatusCheckerImpl;

public class BindStatusApiImpl implements BindStatusApi {
    public PhoneBindCallback callback;

    public BindStatusChecker bindModel = new BindStatusCheckerImpl();

    public BindStatusApiImpl(PhoneBindCallback callback) {
        this.callback = callback;
    }

    @Override
    public void checkBindStatus(String openId) {
        // The argument goes to the checker unchanged as its openId.
        bindModel.checkBindStatus(openId, new BindStatusForwarder());
    }

    private class BindStatusForwarder implements BindStatusChecker.BindStatusListener {
        @Override
        public void onBinded() {
            if (callback != null) {
                callback.onBinded();
            }
        }

        @Override
        public void onUnRegisterPhone() {
            if (callback != null) {
                callback.onUnRegisterPhone();
            }
        }

        @Override
        public void onUnBindWeixin() {
            if (callback != null) {
                callback.onUnBindWeixin();
            }
        }

        @Override
        public void onBindStatusCheckFailed(String reason) {
            if (callback != null) {
                callback.onBindStatusCheckFailed(reason);
            }
        }
    }
}
