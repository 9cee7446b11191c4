// Stand-in for the NLS speech codec's native bridge (com.nlspeech.nlscodec.NlsCodec2). The native codec
// library cannot load here, so the codec is unavailable: it creates no encoder or decoder (handle 0) and
// encodes nothing.
package com.nlspeech.nlscodec;

public class NlsCodec2 {
    private static final NlsCodec2 INSTANCE = new NlsCodec2();

    private NlsCodec2() {
    }

    public static NlsCodec2 getInstance() {
        return INSTANCE;
    }

    public boolean isAvailable() {
        return false;
    }

    public long createEncoder() {
        return 0;
    }

    public long createDecoder() {
        return 0;
    }

    public int encode(long encoder, short[] pcm, int offset, byte[] out) {
        return 0;
    }

    public void destroyEncoder(long encoder) {
    }

    public void destroyDecoder(long decoder) {
    }
}
