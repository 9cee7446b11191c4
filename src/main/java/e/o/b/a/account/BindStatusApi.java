/*
 * Single request that checks the bind status for one identifier.
 */
package e.o.b.a.account;

public interface BindStatusApi {
    void checkBindStatus(String phone);
}
