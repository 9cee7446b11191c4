// Stand-in for the speech SDK's WebSocket client (app.task.websocket.WebSocketClient), handing the connection
// to OkHttp 3's WebSocket. Events reach the WebSocketListener on OkHttp's thread. A handshake answered with
// another HTTP status reaches onError as an HttpResponseException with that status; an address that is not
// a ws(s)/http(s) URL, or a server that can't be reached, reaches onError too.
package app.task.websocket;

import org.apache.http.client.HttpResponseException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okio.ByteString;

public class WebSocketClient {

    public interface WebSocketListener {
        void onOpen();

        void onTextMessage(String message);

        void onBinaryMessage(byte[] data);

        void onClose(int code, String reason);

        void onError(Exception e);
    }

    // Redirects are not followed, so a redirected handshake reaches onError with its 302
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder().followRedirects(false).build();

    private final String url;
    private final WebSocketListener listener;
    private WebSocket webSocket;

    public WebSocketClient(String url, WebSocketListener listener) {
        this.url = url;
        this.listener = listener;
    }

    public void connect() {
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            listener.onError(e);
            return;
        }
        webSocket = CLIENT.newWebSocket(request, new okhttp3.WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                listener.onOpen();
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                listener.onTextMessage(text);
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                listener.onBinaryMessage(bytes.toByteArray());
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(code, null);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                listener.onClose(code, reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                if (response != null && response.code() != 101) {
                    listener.onError(new HttpResponseException(response.code(), response.message()));
                } else {
                    listener.onError(t instanceof Exception ? (Exception) t : new Exception(t));
                }
            }
        });
    }

    public boolean send(String text) {
        return webSocket != null && webSocket.send(text);
    }

    public boolean send(byte[] data) {
        return webSocket != null && webSocket.send(ByteString.of(data));
    }

    public void disconnect() {
        if (webSocket != null) {
            webSocket.close(1000, null);
        }
    }
}
