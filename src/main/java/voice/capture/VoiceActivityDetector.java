/*
 * Processes 20 ms frames of 320 samples. For each frame it classifies the audio with detectVoice,
 * encodes it, appends the raw PCM to pcmBuffer and drives a VoiceEventListener with encoded data,
 * a no-voice notice and stop requests. Over the first 25 frames detectVoice calibrates
 * energyThreshold, and on frame 26 it fixes the threshold. Encoded frames are held in
 * pendingFrames until more than silenceLimit consecutive frames exceed the loudness test. The
 * recent tail is then flushed, and later frames go straight to the listener.
 */
package voice.capture;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import voice.capture.listener.VoiceEventListener;
import voice.log.DebugLog;

public class VoiceActivityDetector {
    /**
     * Counted in frames: 35 frames at 20 ms each is 700 ms.
     */
    public static int autoStopFrames = 35;
    public static int autoStopMinFrames = autoStopFrames;
    /**
     * Compared against elapsedMs, so this acts as 30000 ms.
     */
    public static int maxRecordSamples = 30000;
    public static int maxThreshold = 6000;
    public static int minThreshold = 400;
    public static int noVoiceTimeoutMs = 2000;
    public static int silenceLimit = 5;
    public static int voiceEnergyLimit;
    public boolean autoStopEnabled = true;
    public boolean bufferingActive = true;
    public boolean bufferingEnabled = true;
    public int currentLevel = 0;
    public int elapsedMs = 0;
    /**
     * The encoder output is reused for every frame, which is why buffered frames are copied out of
     * it.
     */
    public byte[] encodeBuffer = new byte[640];
    public SpeechEncoder encoder = null;
    public int energyThreshold = minThreshold;
    public double energySum = 0.0d;
    public int frameCount = 0;
    public boolean hasVoice = false;
    public VoiceEventListener mCallback;
    public int maxPeakSum = 0;
    public boolean noVoiceReported = false;
    public int noisePersistCount = 0;
    public ByteArrayOutputStream pcmBuffer = null;
    public int peakSum = 0;
    public List<byte[]> pendingFrames = null;
    public int silenceCount = 0;
    public int silentFrameRun = 0;
    public boolean skipNextFrame = false;
    public int totalBytes = 0;
    /**
     * A frame counts as loud when more than 70 of its 320 samples exceed energyThreshold.
     */
    public int voiceCountThreshold = 70;
    public int voiceFrameCount = 0;
    public int voiceFrameTotal = 0;

    public VoiceActivityDetector(VoiceEventListener voiceEventListener) {
        this.mCallback = voiceEventListener;
        this.encoder = new SpeechEncoder();
        this.pcmBuffer = new ByteArrayOutputStream(65536);
        this.pendingFrames = new ArrayList();
    }

    public int getLevel() {
        // currentLevel is the peak shifted right by 6, at most 511. For peak 16384, currentLevel
        // is 256, halved to 128, divided by 2.55 gives 50. The maximum maps to 100.
        double level = (double) (this.currentLevel >> 1);
        return (int) (level / 2.55d);
    }

    public void open() {
        this.encoder.setOpened(true);
    }

    public void close() {
        this.encoder.close();
    }

    public byte[] processFrame(short[] samples) {
        // Any frame that is not 320 samples long returns null and changes no state.
        if (samples.length != 320) {
            return null;
        }
        // Detection runs before the skip and encode checks, so the frame count, elapsed time and
        // calibration advance even for frames that are dropped below. silentFrameRun counts
        // consecutive frames for which detectVoice returns false.
        if (detectVoice(samples)) {
            this.silentFrameRun = 0;
        } else {
            this.silentFrameRun++;
        }
        if (this.skipNextFrame) {
            this.skipNextFrame = false;
            return null;
        }
        int encoded = this.encoder.encode(samples, this.encodeBuffer);
        // An encoder result of 0 keeps the frame out of both pcmBuffer and the listener.
        if (encoded == 0) {
            return null;
        }
        byte[] pcm = shortsToBytes(samples);
        this.pcmBuffer.write(pcm, 0, pcm.length);
        this.totalBytes += pcm.length;
        if (this.bufferingEnabled) {
            if (this.bufferingActive) {
                // The encoded bytes are copied because encodeBuffer is overwritten on the next
                // frame.
                byte[] frame = new byte[encoded];
                System.arraycopy(this.encodeBuffer, 0, frame, 0, encoded);
                this.pendingFrames.add(frame);
                if (this.silentFrameRun > silenceLimit) {
                    DebugLog.d("size:", "" + this.pendingFrames.size());
                    // Flush at most the last silenceLimit + 40 buffered frames
                    int i = 0;
                    if (this.pendingFrames.size() > silenceLimit + 40) {
                        // With silenceLimit 5 and 60 frames held, i starts at 15, so frames 15 to
                        // 59 are sent, 45 in all.
                        i = (this.pendingFrames.size() - silenceLimit) - 40;
                    }
                    while (i < this.pendingFrames.size()) {
                        byte[] pending = this.pendingFrames.get(i);
                        this.mCallback.onEncodedData(pending, pending.length);
                        i++;
                    }
                    // pendingFrames is not cleared, but it stops growing because later frames take
                    // the direct branch.
                    this.bufferingActive = false;
                }
            } else {
                this.mCallback.onEncodedData(this.encodeBuffer, encoded);
            }
        } else {
            this.mCallback.onEncodedData(this.encodeBuffer, encoded);
        }
        if (shouldReportNoVoice()) {
            this.mCallback.onNoVoiceInput();
        }
        // When the normal stop applies, the auto-stop test is not evaluated for this frame.
        if (shouldStopNormal()) {
            this.mCallback.onNeedStop();
        } else if (this.autoStopEnabled && shouldStopOnAutoStop()) {
            this.mCallback.onNeedStop();
        }
        return pcm;
    }

    public final boolean shouldStopOnAutoStop() {
        // Returns true only when silenceCount exceeds 35 and, in addition, either elapsedMs has
        // reached voiceEnergyLimit or more than silenceLimit loud frames have been seen in total.
        if (this.silenceCount <= autoStopMinFrames || (this.elapsedMs < voiceEnergyLimit && this.voiceFrameTotal <= silenceLimit)) {
            return false;
        }
        DebugLog.e("VoiceActDetector", "needStopWhenAutoStop true");
        return true;
    }

    public final boolean shouldReportNoVoice() {
        // Fires at most once. After 2000 ms the expected count is 100 frames, so silenceCount must
        // exceed 90.
        if (!this.noVoiceReported && this.elapsedMs > noVoiceTimeoutMs) {
            double silentFrames = (double) this.silenceCount;
            double expectedFrames = (double) (noVoiceTimeoutMs / 20);
            if (silentFrames > expectedFrames * 0.9d) {
                DebugLog.e("VoiceActDetector", "No avaliable voice input!");
                this.noVoiceReported = true;
                return true;
            }
        }
        return false;
    }

    public final boolean shouldStopNormal() {
        // Returns true after 30000 ms when hasVoice is false, and after 60000 ms in any case.
        if (this.elapsedMs > maxRecordSamples && !this.hasVoice) {
            DebugLog.e("VoiceActDetector", "needStopNormal true1");
            return true;
        } else if (this.elapsedMs <= maxRecordSamples + maxRecordSamples) {
            return false;
        } else {
            DebugLog.e("VoiceActDetector", "needStopNormal true2");
            return true;
        }
    }

    // Accumulates during the first 25 frames, then derives the threshold on frame 26
    public final void calibrateThresholdFromEnergy(short amplitude) {
        int frames = this.frameCount;
        if (frames <= 26) {
            if (frames < 26) {
                // Each contribution is capped at 12000. This method receives the peak shifted
                // right by 3.
                if (amplitude > maxThreshold * 2) {
                    amplitude = (short) (maxThreshold * 2);
                }
                this.peakSum += amplitude;
                return;
            }
            // The integer division happens before the cast. For example, peakSum 3000 over 12 loud
            // frames gives 250, times 0.8 gives 200, which is then raised to minThreshold 400.
            double average = (double) (this.peakSum / this.voiceFrameCount);
            this.energyThreshold = (int) (average * 0.8d);
            if (this.energyThreshold > maxThreshold) {
                this.energyThreshold = maxThreshold;
            } else if (this.energyThreshold < minThreshold) {
                this.energyThreshold = minThreshold;
            }
        }
    }

    // Accumulates during the first 25 frames, then derives the threshold on frame 26
    public final void calibrateThresholdFromPeaks(short amplitude) {
        int frames = this.frameCount;
        if (frames <= 26) {
            if (frames < 26) {
                if (amplitude > maxThreshold * 2) {
                    amplitude = (short) (maxThreshold * 2);
                }
                this.maxPeakSum += amplitude;
                return;
            }
            // Averages over the calibration frames that were not loud. For example, maxPeakSum
            // 4000 with 5 loud frames gives 4000 / 20 = 200, times 1.2 gives 240, which is then
            // raised to 400.
            double average = (double) (this.maxPeakSum / (25 - this.voiceFrameCount));
            this.energyThreshold = (int) (average * 1.2d);
            if (this.energyThreshold > maxThreshold) {
                this.energyThreshold = maxThreshold;
            } else if (this.energyThreshold < minThreshold) {
                this.energyThreshold = minThreshold;
            }
        }
    }

    public final boolean detectVoice(short[] samples) {
        this.frameCount++;
        this.elapsedMs += 20;
        int length = samples.length;
        short peak = 0;
        double energy = 0.0d;
        int loudCount = 0;
        int zeroCrossings = 0;
        for (int i = 0; i < length; i++) {
            short amplitude = samples[i];
            // Uses magnitude, so negative and positive samples are treated alike.
            if (amplitude < 0) {
                amplitude = (short) (-amplitude);
            }
            if (amplitude > this.energyThreshold) {
                loudCount++;
            }
            double square = (double) (amplitude * amplitude);
            energy += square;
            if (amplitude > peak) {
                peak = amplitude;
            }
            // A crossing counts when two neighbouring raw samples differ in sign and the current
            // magnitude exceeds 10, so tiny jitter around zero is ignored.
            if (i > 0 && samples[i - 1] * samples[i] < 0 && amplitude > 10) {
                zeroCrossings++;
                zeroCrossings = (short) zeroCrossings;
            }
        }
        double count = (double) length;
        double meanEnergy = energy / count;
        this.currentLevel = peak >> 6;
        if (this.frameCount < 26) {
            // A calibration frame is treated as loud only when more than 70 samples exceed the
            // threshold and it has fewer than 50 crossings. Loud frames feed peak >> 3 into
            // peakSum, and all other frames feed the full peak into maxPeakSum.
            if (loudCount <= this.voiceCountThreshold || zeroCrossings >= 50) {
                calibrateThresholdFromPeaks(peak);
            } else {
                calibrateThresholdFromEnergy((short) (peak >> 3));
                this.energySum += meanEnergy;
                this.voiceFrameCount++;
            }
        }
        if (this.frameCount == 26) {
            // More than 10 loud calibration frames selects the loud-frame average scaled by 0.8.
            // Otherwise the quiet-frame average scaled by 1.2 is used.
            if (this.voiceFrameCount > 10) {
                calibrateThresholdFromEnergy((short) (peak >> 3));
            } else {
                calibrateThresholdFromPeaks(peak);
            }
        }
        // Loud frames return false and all other frames return true. The first five consecutive
        // loud frames still add to silenceCount. From the sixth onward, silenceCount is reset to 0
        // on each loud frame.
        if (loudCount > this.voiceCountThreshold) {
            this.noisePersistCount++;
            if (this.noisePersistCount > 5) {
                this.silenceCount = 0;
            } else {
                this.silenceCount++;
            }
            this.voiceFrameTotal++;
            return false;
        }
        this.silenceCount++;
        this.noisePersistCount = 0;
        return true;
    }

    // Converts samples to little-endian 16-bit PCM bytes
    public final byte[] shortsToBytes(short[] samples) {
        if (samples == null) {
            return null;
        }
        int length = samples.length;
        // Empty input returns null rather than an empty array.
        if (length == 0) {
            return null;
        }
        byte[] bytes = new byte[(length + length)];
        int pos = 0;
        for (short s : samples) {
            int next = pos + 1;
            // Low byte first: the sample 0x1234 becomes 0x34 followed by 0x12.
            bytes[pos] = (byte) (s & 255);
            pos = next + 1;
            bytes[next] = (byte) ((s >> 8) & 255);
        }
        return bytes;
    }
}
