/*
 * Takes byte chunks from the recorder's audioQueue, decodes each into 16-bit samples and passes
 * them to the recorder callback until recording is cleared. It first waits for up to two 20 ms
 * sleeps while the queue is empty. After that it polls every 20 ms, and on exit it releases the
 * AudioRecord and reports that it has finished.
 */
package voice.capture;

import voice.log.DebugLog;

public class EncodeLoop implements Runnable {
    public final VoiceRecorder recorder;
    public short[] buffer;

    public EncodeLoop(VoiceRecorder recorder) {
        this.recorder = recorder;
        this.buffer = new short[320];
    }

    @Override
    public void run() {
        int i = 0;
        while (i < 2) {
            if (this.recorder.audioQueue.isEmpty()) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            i++;
        }
        DebugLog.i(VoiceRecorder.TAG, "User Audio Input.");
        while (this.recorder.recording) {
            if (this.recorder.audioQueue.isEmpty()) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                int length;
                try {
                    // If decoding throws, recording stops, error code 0 is reported and the loop
                    // exits with break, so the cleanup below still runs.
                    this.buffer = this.recorder.codecHelper.decode(this.recorder.audioQueue.poll());
                    length = this.buffer.length;
                } catch (Exception e) {
                    this.recorder.recording = false;
                    this.recorder.mCallback.onRecordError(0);
                    break;
                }
                if (length == this.buffer.length) {
                    this.recorder.mCallback.onRecorded(this.buffer);
                } else {
                    this.recorder.mCallback.onRecordError(1);
                    this.recorder.recording = false;
                }
            }
        }
        // Cleanup runs on every exit path, whether the loop was stopped from outside or by an
        // error.
        this.recorder.releaseAudioRecord();
        this.recorder.callbackFinished();
    }
}
