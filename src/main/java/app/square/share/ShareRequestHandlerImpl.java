/*
 * Handles the request by asking ServerApi to load tour info, and the caller's callback receives
 * the response.
 */
package app.square.share;

import app.net.ServerApi;
import app.net.callback.BaseCallback;

public class ShareRequestHandlerImpl implements ShareRequestHandler {
    @Override
    public void handle(BaseCallback callback) {
        ServerApi.loadTourInfo(callback);
    }
}
