/*
 * Builds a Poster for a request, using WEBSOCKET_POSTER unless a type is given, and records the
 * chosen type in PosterRegistry.
 */
package app.task;

import android.content.Context;

import com.alibaba.idst.nls.internal.protocol.NlsRequest;

public class PosterFactory {
    public static enum PosterType {
        HTTP_POSTER, WEBSOCKET_POSTER;

        private PosterType() {
        }
    }

    public static PosterType defaultType = PosterType.WEBSOCKET_POSTER;

    public static Poster createPoster(Context context, NlsRequest request) {
        return createPoster(context, request, defaultType);
    }

    public static Poster createPoster(Context context, NlsRequest request, PosterFactory.PosterType type) {
        Poster poster = null;
        // For any type but WEBSOCKET_POSTER, poster stays null and null is returned, but the
        // registry is still switched to that type.
        switch (type) {
            case WEBSOCKET_POSTER: {
                poster = new WebSocketPoster(context, request);
                break;
            }
        }
        PosterRegistry.setPosterType(type);
        return poster;
    }
}
