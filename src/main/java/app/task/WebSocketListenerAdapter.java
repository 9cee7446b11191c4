/*
 * Passes websocket events to its WebSocketPoster. Text messages go to the poster's message
 * handling, and binary frames become audio results with flag 2. On open it sends a start request
 * chosen by mode: a synthesis start in tts mode, a recognition start before the first start, and a
 * restart after that. Close and error both mark the poster as neither connected nor sending and
 * then post a finish. A close reports its code only during an active session, while an error
 * always reports -3.
 */
package app.task;

import app.speech.SpeechResponse;
import app.task.websocket.WebSocketClient;
import org.apache.http.client.HttpResponseException;
import voice.log.AppLog;
import voice.log.DebugLog;

public class WebSocketListenerAdapter implements WebSocketClient.WebSocketListener {

    public final WebSocketPoster owner;

    public WebSocketListenerAdapter(WebSocketPoster webSocketPoster) {
        owner = webSocketPoster;
    }

    @Override
    public void onTextMessage(String message) {
        AppLog.d("WebSocket", "Message received:" + message);
        WebSocketPoster.handleMessage(owner, message);
    }

    @Override
    public void onClose(int code, String msg) {
        DebugLog.i("WebSocket", "disconnect code : " + code + " reason " + msg);

        // The close code and reason become the result's flag and message, typed as audio or error
        // by mode.
        if (WebSocketPoster.isSessionActive(owner)) {
            if (!owner.ttsMode) {
                AppLog.i("WebSocket", "TEXT disconnect! ");
                owner.postResult((SpeechResponse.ErrorResponse) null, code, msg);
            } else {
                AppLog.i("WebSocket", "tts disconnect! ");
                owner.postResult((SpeechResponse.AudioResponse) null, code, msg);
            }
        }

        synchronized (this) {
            WebSocketPoster.setConnected(owner, false);
            WebSocketPoster.setSending(owner, false);
        }
        // The finish is queued after every close, whether or not a session was active, so the
        // listener gets onFinished even when no result was posted.
        owner.postClose();
    }

    @Override
    public void onBinaryMessage(byte[] bs) {
        SpeechResponse.AudioResponse audio = new SpeechResponse.AudioResponse();
        audio.audioData = bs;
        owner.postResult(audio, 2, "");
    }

    @Override
    public void onOpen() {
        if (!WebSocketPoster.hasStarted(owner) && !owner.ttsMode) {
            WebSocketPoster.sendRecognizeStart(owner, WebSocketPoster.getStartParams(owner));
        } else if (owner.ttsMode) {
            WebSocketPoster.sendSynthesizeStart(owner, WebSocketPoster.getStartParams(owner));
        } else {
            WebSocketPoster.sendRestart(owner, WebSocketPoster.getStartParams(owner));
        }
    }

    @Override
    public void onError(Exception e) {
        AppLog.e("WebSocket", "on error:" + e.toString());
        // A 302 status means the server redirected the handshake
        if (e instanceof HttpResponseException && ((HttpResponseException) e).getStatusCode() == 302) {
            WebSocketPoster.setRedirected(true);
        }

        synchronized (this) {
            WebSocketPoster.setConnected(owner, false);
            WebSocketPoster.setSending(owner, false);
        }

        // The -3 result carries no content, and its overload follows the mode just as in onClose.
        if (!owner.ttsMode) {
            owner.postResult((SpeechResponse.ErrorResponse) null, -3, null);
        } else {
            AppLog.i("WebSocket", "tts onError! ");
            owner.postResult((SpeechResponse.AudioResponse) null, -3, null);
        }

        // Unlike onClose, the error path disconnects the poster itself before posting the finish.
        owner.disconnect();
        owner.postClose();

    }
}
