/*
 * Wraps the shared NlsCodec2 instance with one native encoder handle and one decoder handle, where
 * zero means "not created". initCoder creates one of the two, encodeFrame turns PCM into a
 * length-prefixed frame while the encoder is open, and close destroys whichever handles exist and
 * sets them back to zero, so the object can be initialized again.
 */
package app.codec;

import com.nlspeech.nlscodec.NlsCodec2;

public class SpeechCodec {

    public NlsCodec2 codec;

    public long encoderHandle;

    public long decoderHandle;

    public SpeechCodec() {
        codec = NlsCodec2.getInstance();
        encoderHandle = 0;
        decoderHandle = 0;
    }

    public int encodeFrame(short[] PCM, int SIZE, int FRAME_SIZE,
                           byte[] bitBuffer) {
        if (!isOpen() || bitBuffer == null) {
            return 0;
        }
        byte[] tempBits = new byte[bitBuffer.length];
        // The codec writes into a scratch array the size of bitBuffer, so bitBuffer needs room for
        // encodeSize + 1 bytes. Only the encoded bytes are copied in after the length byte, giving
        // [length][payload]; a 37-byte frame returns 38.
        int encodeSize = codec.encode(encoderHandle, PCM, 0, tempBits);

        // The first byte carries the length of the encoded frame
        bitBuffer[0] = (byte) encodeSize;
        System.arraycopy(tempBits, 0, bitBuffer, 1, encodeSize);
        return encodeSize + 1;
    }


    public void close() {
        if (encoderHandle != 0) {
            codec.destroyEncoder(encoderHandle);
            encoderHandle = 0;
        }
        if (decoderHandle != 0) {
            codec.destroyDecoder(decoderHandle);
            decoderHandle = 0;
        }
    }

    public boolean initCoder(boolean encoder) {
        if (encoder) {
            encoderHandle = codec.createEncoder();
            if (encoderHandle != 0) {
                return true;
            }
        } else {
            decoderHandle = codec.createDecoder();
            if (decoderHandle != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the encoder handle counts here, so a decoder made by initCoder(false) does not make
     * this true.
     */
    public boolean isOpen() {
        return encoderHandle != 0;
    }
}
