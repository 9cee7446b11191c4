package app.speech;

import java.io.Serializable;

/**
 * Responses of a speech session. AbstractPoster hands them to its listener inside a Bundle, so
 * both are Serializable.
 */
public class SpeechResponse {

    public static class ErrorResponse implements Serializable {
    }

    /**
     * One binary frame of synthesized audio.
     */
    public static class AudioResponse implements Serializable {
        public byte[] audioData;
    }
}
