package app.task;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.idst.nls.internal.protocol.NlsRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import app.speech.SpeechResponse;
import app.task.websocket.WebSocketClient;

/**
 * One speech session over a WebSocket. Commands go out as JSON text frames carrying the start
 * parameters and a "command" field, audio as binary frames sent by SendLoop. Text frames from the
 * server are handed to the listener as results with flag 0 and the text as the message; binary
 * frames are synthesized audio (WebSocketListenerAdapter).
 */
public class WebSocketPoster extends AbstractPoster {

    // Set when a handshake was answered with a 302 redirect
    public static boolean redirected = false;

    public WebSocketClient client;
    public ByteArrayOutputStream audioBuffer = new ByteArrayOutputStream();
    /**
     * SendLoop sends the buffered audio once it holds more bytes than this.
     */
    public int packetThreshold = 3200;
    public AtomicBoolean finishRequested = new AtomicBoolean(false);
    public String startParams;
    public String session;
    public volatile boolean connected;
    public volatile boolean sending;
    public volatile boolean cancelled;
    public boolean started;
    public boolean sessionActive;

    public WebSocketPoster(Context context, NlsRequest request) {
        super(context, request);
    }

    /**
     * A text makes it a TTS session. The start command goes out when the socket opens
     * (WebSocketListenerAdapter.onOpen).
     */
    @Override
    public void connect(String url, String appkey, String token, String text, String exp) {
        ttsMode = !TextUtils.isEmpty(text);
        JSONObject params = new JSONObject();
        try {
            params.put("appkey", appkey);
            params.put("token", token);
            params.put("text", text);
            params.put("exp", exp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        startParams = params.toString();
        sessionActive = true;
        connected = true;
        client = new WebSocketClient(url, new WebSocketListenerAdapter(this));
        client.connect();
    }

    /**
     * Starts a recognition session; false while one is connected. The audio is already encoded by
     * the speech codec, so gzip is not used.
     */
    @Override
    public boolean sendStart(String url, String appkey, boolean gzip) {
        if (connected) {
            return false;
        }
        connect(url, appkey, null, null, null);
        return true;
    }

    /**
     * Audio is buffered until SendLoop sends it; sync sends the buffer at once. False without a
     * connection.
     */
    @Override
    public boolean sendAudio(ByteArrayOutputStream out, boolean sync) {
        if (!connected) {
            return false;
        }
        synchronized (audioBuffer) {
            audioBuffer.write(out.toByteArray(), 0, out.size());
        }
        if (sync) {
            flush();
        }
        return true;
    }

    /**
     * Runs SendLoop on its own thread until the socket closes or fails.
     */
    @Override
    public void startStream() {
        if (!sending) {
            sending = true;
            new Thread(new SendLoop(this)).start();
        }
    }

    @Override
    public void flush() {
        if (isRunning()) {
            synchronized (audioBuffer) {
                sendAudioBuffer(audioBuffer);
                audioBuffer.reset();
            }
        }
    }

    /**
     * SendLoop sends the remaining audio and the terminator. backToBegin makes the next open send a
     * fresh start instead of a restart.
     */
    @Override
    public void sendFinish(boolean backToBegin, String session) {
        this.session = session;
        if (backToBegin) {
            started = false;
        }
        finishRequested.set(true);
    }

    @Override
    public void cancelTask() {
        cancelled = true;
        super.cancelTask();
        disconnect();
    }

    /**
     * A close after this is not reported as a result.
     */
    @Override
    public void disconnect() {
        sessionActive = false;
        connected = false;
        sending = false;
        if (client != null) {
            client.disconnect();
            client = null;
        }
    }

    @Override
    public void reset() {
        synchronized (audioBuffer) {
            audioBuffer.reset();
        }
        finishRequested.set(false);
        started = false;
    }

    @Override
    public boolean isRunning() {
        return connected && sending;
    }

    @Override
    public void sendText(String message) {
        WebSocketClient current = client;
        if (current != null) {
            current.send(message);
        }
    }

    public void sendAudioBuffer(ByteArrayOutputStream buffer) {
        WebSocketClient current = client;
        if (current != null && buffer.size() > 0) {
            current.send(buffer.toByteArray());
        }
    }

    public void sendTerminator() {
        JSONObject params = new JSONObject();
        try {
            params.put("session", session);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendCommand("stop", params.toString());
    }

    // Adds the command to the start parameters and sends them as one text frame
    public final void sendCommand(String command, String params) {
        try {
            JSONObject json = new JSONObject(params);
            json.put("command", command);
            sendText(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void handleMessage(WebSocketPoster poster, String message) {
        poster.postResult((SpeechResponse.ErrorResponse) null, 0, message);
    }

    public static void sendRecognizeStart(WebSocketPoster poster, String params) {
        poster.sendCommand("recognize", params);
        poster.started = true;
        poster.startStream();
    }

    public static void sendRestart(WebSocketPoster poster, String params) {
        poster.sendCommand("restart", params);
        poster.startStream();
    }

    public static void sendSynthesizeStart(WebSocketPoster poster, String params) {
        poster.sendCommand("synthesize", params);
    }

    public static String getStartParams(WebSocketPoster poster) {
        return poster.startParams;
    }

    public static boolean hasStarted(WebSocketPoster poster) {
        return poster.started;
    }

    public static boolean isSessionActive(WebSocketPoster poster) {
        return poster.sessionActive;
    }

    public static void setConnected(WebSocketPoster poster, boolean connected) {
        poster.connected = connected;
    }

    public static void setSending(WebSocketPoster poster, boolean sending) {
        poster.sending = sending;
    }

    public static boolean isCancelled(WebSocketPoster poster) {
        return poster.cancelled;
    }

    public static void setCancelled(WebSocketPoster poster, boolean cancelled) {
        poster.cancelled = cancelled;
    }

    public static int getPacketThreshold(WebSocketPoster poster) {
        return poster.packetThreshold;
    }

    public static ByteArrayOutputStream getAudioBuffer(WebSocketPoster poster) {
        return poster.audioBuffer;
    }

    public static AtomicBoolean getFinishRequested(WebSocketPoster poster) {
        return poster.finishRequested;
    }

    public static void setRedirected(boolean redirected) {
        WebSocketPoster.redirected = redirected;
    }
}
