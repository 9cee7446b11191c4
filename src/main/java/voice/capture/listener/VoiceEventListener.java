package voice.capture.listener;

/**
 * Events of VoiceActivityDetector, raised on the thread that passes it frames.
 */
public interface VoiceEventListener {
    void onEncodedData(byte[] data, int length);

    void onNoVoiceInput();

    void onNeedStop();
}
