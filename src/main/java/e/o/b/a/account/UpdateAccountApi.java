/*
 * Updates an account from a user name, verify code and new password.
 */
package e.o.b.a.account;

public interface UpdateAccountApi {
    void updateAccount(String userName, String verifyCode, String newPwd);

    void release();
}
