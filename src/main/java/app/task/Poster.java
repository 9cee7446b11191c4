/*
 * Contract for a connection that streams audio or text to a speech service and reports back
 * through a PosterListener set with setListener.
 */
package app.task;

import java.io.ByteArrayOutputStream;

public interface Poster {
    void connect(String url, String appkey, String token, String text, String exp);

    boolean sendStart(String url, String appkey, boolean gzip);

    boolean sendAudio(ByteArrayOutputStream out, boolean sync);

    void startStream();

    void flush();

    void sendFinish(boolean backToBegin, String session);

    void cancelTask();

    void disconnect();

    void reset();

    void setListener(PosterListener l);

    boolean isRunning();

    void sendText(String message);
}
