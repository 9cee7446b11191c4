/*
 * Runs a background check that decides whether the two codec paths may be used, and reports the
 * two results to a callback. It shares static state in CodecState. initRunning lets one check run
 * at a time, lastInitTime limits rechecks to one per five minutes, and pendingCallbacks holds
 * callers that arrived while a check was running. A finished check stores both flags in
 * CodecState, then answers its own callback and every queued one.
 */
package voice.capture;

import android.content.Context;

import com.alibaba.idst.nls.internal.common.Codecs;
import com.nlspeech.nlscodec.NlsCodec2;

import voice.capture.CodecState.ResultCallback;
import voice.capture.CodecState.Thresholds;
import app.device.DeviceIdUtil;

public final class CodecInitThread extends Thread {
    public final ResultCallback callback;
    public final Context context;

    public CodecInitThread(ResultCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public final void run() {
        NlsCodec2.getInstance();
        // compareAndSet lets exactly one thread claim the check at a time. Threads that lose go to
        // the else branch.
        if (CodecState.initRunning.compareAndSet(false, true)) {
            long currentTimeMillis = System.currentTimeMillis();
            // Reuse the previous result if the last check ran less than five minutes ago
            if (currentTimeMillis - CodecState.lastInitTime < 300000) {
                ResultCallback resultCallback = this.callback;
                if (resultCallback != null) {
                    resultCallback.onResult(CodecState.getPrimaryCodecOk(), CodecState.secondaryCodecOk);
                }
                CodecState.initRunning.set(false);
                return;
            }
            // The time is stored before the check runs, so any thread that starts within the next
            // five minutes takes the cached branch above.
            CodecState.setLastInitTime(currentTimeMillis);
            Thresholds thresholds = CodecState.obtainInitThread();
            String deviceId = DeviceIdUtil.getDeviceId(this.context);
            // XOR checksum of the device id decides which codecs get enabled
            int checksum = 0;
            for (byte b : deviceId.getBytes()) {
                checksum ^= b;
            }
            // Each flag needs the checksum to pass its divisor test and both codec instances to
            // report available. With the default divisor of 1 every checksum passes, so the flags
            // then depend only on availability.
            boolean primaryOk = CodecState.checkDivisible(checksum, thresholds.primaryDivisor) && NlsCodec2.getInstance().isAvailable() && Codecs.Py().isAvailable();
            CodecState.setPrimaryCodecOk(primaryOk);
            boolean secondaryOk = CodecState.checkDivisible(checksum, thresholds.secondaryDivisor) && NlsCodec2.getInstance().isAvailable() && Codecs.Py().isAvailable();
            CodecState.setSecondaryCodecOk(secondaryOk);
            ResultCallback resultCallback = this.callback;
            if (resultCallback != null) {
                resultCallback.onResult(CodecState.getPrimaryCodecOk(), CodecState.secondaryCodecOk);
            }
            // The list is cleared and initRunning is reset under the same lock the else branch
            // takes. So a waiting thread either sees the flag still set and is queued before this
            // loop runs, or sees it cleared and reads the stored result.
            synchronized (CodecState.pendingCallbacks) {
                for (ResultCallback pending : CodecState.pendingCallbacks) {
                    pending.onResult(CodecState.getPrimaryCodecOk(), CodecState.secondaryCodecOk);
                }
                CodecState.pendingCallbacks.clear();
                CodecState.initRunning.set(false);
            }
        } else {
            // If another check is still running, this callback waits in the shared list for that
            // run's result; otherwise it is answered with the finished run's result. A null
            // callback is dropped.
            synchronized (CodecState.pendingCallbacks) {
                if (this.callback != null) {
                    if (CodecState.initRunning.get()) {
                        CodecState.pendingCallbacks.add(this.callback);
                    } else {
                        this.callback.onResult(CodecState.getPrimaryCodecOk(), CodecState.secondaryCodecOk);
                    }
                }
            }
        }
    }
}
