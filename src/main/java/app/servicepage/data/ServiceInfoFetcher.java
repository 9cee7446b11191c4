/*
 * Implements ServiceInfoSource by sending the token to ServerApi.loadServiceHomepage and wrapping
 * the caller's callback in ServiceInfoRequestCallback, which decides between success and failure.
 */
package app.servicepage.data;

import app.net.ServerApi;

/**
 * 服务页获取实现类
 */
public class ServiceInfoFetcher implements ServiceInfoSource {
    @Override
    public void fetchServiceInfo(String token, ServiceInfoCallback callback) {
        ServerApi.loadServiceHomepage(
                token, new ServiceInfoRequestCallback(this, callback));
    }
}
