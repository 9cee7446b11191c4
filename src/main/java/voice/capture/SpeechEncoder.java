/*
 * Wraps a SpeechCodec. encode compresses one 320-sample frame, starting at offset 0, into the
 * output array and returns the codec's result. setOpened and close pass straight through to the
 * codec.
 */
package voice.capture;

import app.codec.SpeechCodec;

public class SpeechEncoder {
    public SpeechCodec codec = null;

    public SpeechEncoder() {
        this.codec = new SpeechCodec();
    }

    public int encode(short[] samples, byte[] output) {
        return this.codec.encodeFrame(samples, 0, 320, output);
    }

    public void close() {
        this.codec.close();
    }

    public boolean setOpened(boolean opened) {
        return this.codec.initCoder(opened);
    }
}
