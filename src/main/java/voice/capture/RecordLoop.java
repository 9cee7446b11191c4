/*
 * Reads 320-sample frames from the recorder's AudioRecord and passes each full frame to the
 * callback while recording is set. It first restarts capture, reporting error 3 if the device
 * stays stopped, then discards two frames. Any short read or exception reports an error and clears
 * recording. Release and the finished callback follow in every case.
 */
package voice.capture;

import voice.log.AppLog;
import voice.log.DebugLog;

public class RecordLoop implements Runnable {
    public final VoiceRecorder recorder;
    public short[] buffer;

    public RecordLoop(VoiceRecorder recorder) {
        this.recorder = recorder;
        this.buffer = new short[320];
    }

    @Override
    public void run() {
        // State 1 is AudioRecord.STATE_INITIALIZED. Calling stop and then startRecording restarts
        // capture from a known state. If either call fails, the recorder reference is dropped so
        // the later steps skip it.
        if (this.recorder.audioRecord != null && this.recorder.audioRecord.getState() == 1) {
            DebugLog.i(VoiceRecorder.TAG, "mAudioRecorder state is : " + String.valueOf(this.recorder.audioRecord.getState()));
            try {
                this.recorder.audioRecord.stop();
                this.recorder.audioRecord.startRecording();
            } catch (Exception e) {
                e.printStackTrace();
                this.recorder.mCallback.onRecordError(0);
                this.recorder.audioRecord = null;
            }
        }
        // Recording did not start: still in the stopped state
        if (this.recorder.audioRecord != null && this.recorder.audioRecord.getState() == 1 && this.recorder.audioRecord.getRecordingState() == 1) {
            this.recorder.mCallback.onRecordError(3);
            this.recorder.audioRecord = null;
        }
        // Discard the first two buffers
        for (int i = 0; i < 2; i++) {
            if (this.recorder.audioRecord == null) {
                this.recorder.recording = false;
                break;
            }
            // Frames read here are overwritten by the next read and never reach the callback.
            this.recorder.audioRecord.read(this.buffer, 0, this.buffer.length);
        }
        while (this.recorder.recording) {
            int read = 0;
            try {
                // If read throws, read stays 0, so after error 0 is reported the else branch below
                // also reports error 1.
                read = this.recorder.audioRecord.read(this.buffer, 0, this.buffer.length);
            } catch (Exception e) {
                this.recorder.recording = false;
                this.recorder.mCallback.onRecordError(0);
            }
            // A short read or a negative error code from read both end the loop.
            if (read == this.buffer.length) {
                AppLog.e("Begin call back onRecorded");
                this.recorder.mCallback.onRecorded(this.buffer);
            } else {
                this.recorder.mCallback.onRecordError(1);
                this.recorder.recording = false;
            }
        }
        this.recorder.releaseAudioRecord();
        this.recorder.callbackFinished();
    }
}
