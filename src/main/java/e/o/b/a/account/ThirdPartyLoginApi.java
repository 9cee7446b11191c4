/*
 * Third-party login with a context and three strings, plus listener release.
 */
package e.o.b.a.account;

import android.content.Context;

public interface ThirdPartyLoginApi {
    void loginByThirdParty(Context context, String openId, String phone, String phone2);

    void release();
}
