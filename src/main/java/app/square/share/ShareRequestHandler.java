/*
 * A single-call request that reports its outcome to the given BaseCallback.
 */
package app.square.share;

import app.net.callback.BaseCallback;

public interface ShareRequestHandler {
    void handle(BaseCallback callback);
}
