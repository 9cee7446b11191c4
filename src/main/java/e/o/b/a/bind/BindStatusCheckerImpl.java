/*
 * Starts a Weixin bind-status request for an openId; CheckBindCallback maps the reply onto the
 * listener.
 */
package e.o.b.a.bind;

import app.net.ServerApi;

public class BindStatusCheckerImpl implements BindStatusChecker {
    @Override
    public void checkBindStatus(String openId, BindStatusListener listener) {
        ServerApi.loadWxBindStatus(openId, new CheckBindCallback(this, listener));
    }
}
