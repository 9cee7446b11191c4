/*
 * Requests a verification code for a user name and releases the listener.
 */
package e.o.b.a.account;

public interface SendCodeApi {
    void sendVerifyCode(String userName);

    void release();
}
