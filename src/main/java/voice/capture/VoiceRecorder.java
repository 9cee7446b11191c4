/*
 * Holds the capture settings, the AudioRecord, the audio queue and the recording flag, all shared
 * by RecordLoop and EncodeLoop, which both run against this object. Clearing recording ends
 * whichever loop is running, and that loop then calls releaseAudioRecord and callbackFinished.
 * stopAndJoin clears the flag and waits for recordThread to end, while stop only clears the flag
 * and the thread reference.
 */
package voice.capture;

import android.media.AudioRecord;

import java.util.LinkedList;
import java.util.Queue;

import voice.capture.record.RecorderCallback;
import voice.capture.util.AudioDecoder;
import voice.log.DebugLog;

public class VoiceRecorder {
    static final String TAG = "VoiceRecorder";
    public AudioRecord audioRecord = null;
    public int audioFormat;
    public int audioSource;
    public int bitRate;
    public int channelConfig;
    public Runnable encodeTask;
    public AudioDecoder codecHelper = AudioDecoder.getInstance();
    public Queue<byte[]> audioQueue = new LinkedList();
    public RecorderCallback mCallback;
    public Thread recordThread = null;
    public Runnable recordTask;
    public boolean recording = false;
    public int sampleRate;

    public final void releaseAudioRecord() {
        DebugLog.i(TAG, "unInitializeRecord");
        // The release runs under this object's lock and the field is then set to null, so a second
        // call finds null and does nothing.
        synchronized (this) {
            if (this.audioRecord != null) {
                try {
                    // The inner finally calls release even when stop throws. The outer catch then
                    // logs whichever call failed, and the field is cleared either way.
                    try {
                        this.audioRecord.stop();
                    } finally {
                        this.audioRecord.release();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DebugLog.e(TAG, "mAudioRecorder release error!");
                }
                this.audioRecord = null;
            }
        }
    }

    public VoiceRecorder(int sampleRate, int channelConfig, int audioSource, int audioFormat, RecorderCallback recorderCallback) {
        this.recordTask = new RecordLoop(this);
        this.encodeTask = new EncodeLoop(this);
        this.sampleRate = sampleRate;
        this.channelConfig = channelConfig;
        this.audioFormat = audioFormat;
        this.audioSource = audioSource;
        // The bit rate is fixed at 128000 whatever the constructor arguments are.
        this.bitRate = 128000;
        this.mCallback = recorderCallback;
    }

    public void stopAndJoin() {
        this.recording = false;
        Thread thread = this.recordThread;
        if (thread != null) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
                return;
            }
        }
        this.recordThread = null;
    }

    public void stop() {
        synchronized (this) {
            this.recordThread = null;
            this.recording = false;
        }
    }

    public final void callbackFinished() {
        RecorderCallback callback = this.mCallback;
        if (callback != null) {
            callback.onRecordFinished();
        }
    }
}
