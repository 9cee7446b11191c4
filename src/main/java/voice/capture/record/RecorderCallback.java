package voice.capture.record;

/**
 * Callbacks of VoiceRecorder, made on its loop's thread. Error 0 is an exception, 1 a short read
 * and 3 a recorder that did not start.
 */
public interface RecorderCallback {
    void onRecorded(short[] data);

    void onRecordError(int error);

    void onRecordFinished();
}
