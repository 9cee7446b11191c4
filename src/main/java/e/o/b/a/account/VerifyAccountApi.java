/*
 * Verifies an account by login type, password and user name.
 */
package e.o.b.a.account;

public interface VerifyAccountApi {
    void verifyAccount(int loginType, String pwd, String username);

    void release();
}
