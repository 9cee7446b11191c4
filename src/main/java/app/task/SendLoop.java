/*
 * Runnable that drains the owner's audio buffer for as long as the owner is running. On each pass
 * it waits 300 ms if the last size seen was not above the packet threshold, then sends and resets
 * the buffer once it is above the threshold. When a finish is requested, it sends whatever remains
 * and then the terminator. If the loop ends with nothing sent and no cancellation, it posts a flag
 * -1 result.
 */
package app.task;

import app.speech.SpeechResponse;
import voice.log.AppLog;

public class SendLoop implements Runnable {

    public final WebSocketPoster owner;

    public SendLoop(WebSocketPoster webSocketPoster) {
        owner = webSocketPoster;
    }

    @Override
    public void run() {
        WebSocketPoster.setCancelled(owner, false);

        int size = 0;

        boolean responseSent = false;

        while (owner.isRunning()) {

            // Example: with a threshold of 3200 and 1000 bytes buffered, the loop sleeps and
            // checks again; at 4000 bytes it sends all of them at once.
            if (size < WebSocketPoster.getPacketThreshold(owner)) {
                sleep(300);
            }

            synchronized (WebSocketPoster.getAudioBuffer(owner)) {

                size = WebSocketPoster.getAudioBuffer(owner).size();

                if (size > WebSocketPoster.getPacketThreshold(owner)) {
                    owner.sendAudioBuffer(WebSocketPoster.getAudioBuffer(owner));
                    WebSocketPoster.getAudioBuffer(owner).reset();
                    responseSent = true;
                }

            }

            // compareAndSet consumes the request, so the remainder and the terminator are sent
            // once per finish request.
            if (WebSocketPoster.getFinishRequested(owner).compareAndSet(true, false)) {
                synchronized (WebSocketPoster.getAudioBuffer(owner)) {

                    size = WebSocketPoster.getAudioBuffer(owner).size();
                    owner.sendAudioBuffer(WebSocketPoster.getAudioBuffer(owner));
                    WebSocketPoster.getAudioBuffer(owner).reset();

                }

                owner.sendTerminator();
                AppLog.i("post Terminator");
                responseSent = true;
            }

        }

        if (!WebSocketPoster.isCancelled(owner) && !responseSent) {
            owner.postResult((SpeechResponse.ErrorResponse) null, -1, "");
        }

    }

    public final void sleep(int time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

}
