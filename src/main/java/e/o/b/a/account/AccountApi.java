/*
 * Account requests: login by password or code, Weixin bind and unbind, and release of the result
 * listener.
 */
package e.o.b.a.account;

public interface AccountApi {
    void loginByPassword(String phone, String pwd);


    void loginByVerifyCode(String phone, String code, String openId);

    void bindWeixin(String phone, String unionId, String code);

    void unbindWeixin(String phone, String unionId);

    void release();
}
