/*
 * Checks an openId's bind status and reports bound, unregistered phone, unbound Weixin or a
 * failure reason to a listener.
 */
package e.o.b.a.bind;

public interface BindStatusChecker {
    interface BindStatusListener {
        // 检查绑定信息成功
        void onBinded();

        // 未注册手机
        void onUnRegisterPhone();

        // 未绑定微信
        void onUnBindWeixin();

        // 检查绑定信息失败
        void onBindStatusCheckFailed(String reason);
    }

    void checkBindStatus(String openId, BindStatusListener listener);
}
