// Stand-in for the speech SDK's decoder over the native NLS codec (voice.capture.util.AudioDecoder). The
// native codec library cannot load here, so nothing is decoded: decode throws, which EncodeLoop reports to
// its RecorderCallback as record error 0.
package voice.capture.util;

public class AudioDecoder {
    private static final AudioDecoder INSTANCE = new AudioDecoder();

    private AudioDecoder() {
    }

    public static AudioDecoder getInstance() {
        return INSTANCE;
    }

    public short[] decode(byte[] data) {
        throw new IllegalStateException("native speech codec unavailable");
    }
}
