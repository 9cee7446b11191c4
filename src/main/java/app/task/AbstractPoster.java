/*
 * Base for posters that hand events to a PosterListener on the main thread. Each posting method
 * packs a type code (1 started, 2 result, 3 finished), a flag, a message string and a serializable
 * response into a Bundle. It sends that Bundle to a MessageHandler bound to the main looper, which
 * dispatches it to the listener. cancelTask posts a flag -2 result and a close, then clears the
 * listener so that later posts are dropped.
 */
package app.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.idst.nls.internal.protocol.NlsRequest;

import app.speech.SpeechResponse;

public abstract class AbstractPoster implements Poster {

    public NlsRequest request;

    public PosterListener listener;
    public MessageHandler handler;
    /**
     * Set only inside cancelTask. While it is set, postClose and the ErrorResponse postResult
     * attach the current listener to msg.obj.
     */
    private boolean cancelling;

    public boolean ttsMode;
    public Context mContext;

    public AbstractPoster(Context mContext, NlsRequest request) {
        // The handler uses the context's main looper, so listener callbacks run on the main thread
        // whichever thread posts them.
        this.handler = new MessageHandler(mContext.getMainLooper());

        this.request = request;
        this.mContext = mContext;

    }

    @Override
    public void setListener(PosterListener l) {
        listener = l;
    }

    /**
     * Nothing is posted without a listener. The flag chooses the callback overload in
     * handleMessage.
     */
    public void postResult(SpeechResponse.ErrorResponse response, int flag, String msg) {
        if (listener != null) {
            Message msgPush = handler.obtainMessage();
            Bundle data = new Bundle();
            data.putInt("TYPE", 2);
            data.putInt("FLAG", flag);
            data.putString("ID", msg);
            data.putSerializable("CONTENT", response);
            if (cancelling) msgPush.obj = listener;
            msgPush.setData(data);
            msgPush.sendToTarget();
        }
    }

    @Override
    public void cancelTask() {
        cancelling = true;
        // Flag -2 with no content reaches the listener as the ErrorResponse overload with a null
        // response.
        postResult((SpeechResponse.ErrorResponse) null, -2, null);
        postClose();
        // Order matters here. Both messages are posted while cancelling is set, so they carry the
        // listener. Only then is the listener cleared, which drops any queued message that carries
        // no listener.
        cancelling = false;
        listener = null;
    }

    public void postClose() {
        if (listener != null) {
            Message msgPush = handler.obtainMessage();
            Bundle data = new Bundle();
            data.putInt("TYPE", 3);
            if (cancelling) msgPush.obj = listener;
            msgPush.setData(data);
            msgPush.sendToTarget();
        }
    }

    /**
     * This overload never attaches the listener, so the message reaches whatever listener is set
     * when it is handled.
     */
    public void postResult(SpeechResponse.AudioResponse response, int flag, String msg) {
        if (listener != null) {
            Message msgPush = handler.obtainMessage();
            Bundle data = new Bundle();
            data.putInt("TYPE", 2);
            data.putInt("FLAG", flag);
            data.putString("ID", msg);
            data.putSerializable("CONTENT", response);
            msgPush.setData(data);
            msgPush.sendToTarget();
        }
    }

    protected class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // The listener is read when each message is delivered, not when it is posted, except for
            // cancellation messages, which carry the listener they were posted for. A null
            // listener drops the message.
            PosterListener current = msg.obj instanceof PosterListener ? (PosterListener) msg.obj : listener;
            if (current == null) {
                return;
            }
            Bundle data = msg.getData();
            int type = data.getInt("TYPE");
            if (type == 2) {
                int flag = data.getInt("FLAG");
                String msgStr = data.getString("ID");
                // Only flag 2 treats CONTENT as audio. Every other flag, such as -1, -2 or -3, is
                // delivered as an ErrorResponse, which may be null.
                if (flag == 2) {
                    current.onResult((SpeechResponse.AudioResponse) data.getSerializable("CONTENT"), flag, msgStr);
                } else {
                    current.onResult((SpeechResponse.ErrorResponse) data.getSerializable("CONTENT"), flag, msgStr);
                }
            } else if (type == 1) {
                current.onStarted();
            } else if (type == 3) {
                current.onFinished();
            }
        }
    }
}
