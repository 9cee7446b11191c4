/*
 * Holds process-wide static state for the codec availability check that CodecInitThread runs,
 * along with helpers that start that thread and test the checksum against a divisor. Callers read
 * the stored flags through the getters, and the flags are updated only when a check completes.
 */
package voice.capture;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class CodecState {
    public static AtomicBoolean initRunning = new AtomicBoolean(false);
    public static List<ResultCallback> pendingCallbacks = new ArrayList();
    public static long lastInitTime = 0;
    /**
     * Readers see these starting values, primary true and secondary false, until the first check
     * finishes.
     */
    public static boolean primaryCodecOk = true;
    public static boolean secondaryCodecOk = false;

    /**
     * Divisors for the checksum test. Both default to 1, and a divisor of 1 lets every checksum
     * pass.
     */
    static class Thresholds {
        public int primaryDivisor = 1;
        public int secondaryDivisor = 1;

        public Thresholds() {
        }
    }

    public interface ResultCallback {
        void onResult(boolean primaryOk, boolean secondaryOk);
    }

    public static Thresholds obtainInitThread() {
        return createThresholds();
    }

    public static Thresholds createThresholds() {
        Thresholds thresholds = new Thresholds();
        return thresholds;
    }

    public static boolean isSecondaryCodecOk() {
        return secondaryCodecOk;
    }

    public static boolean isPrimaryCodecOk() {
        return primaryCodecOk;
    }

    /**
     * Returns at once. The result arrives on the new thread through the callback.
     */
    public static void init(ResultCallback resultCallback, Context context) {
        startInitThread(resultCallback, context);
    }

    public static void startInitThread(ResultCallback resultCallback, Context context) {
        new CodecInitThread(resultCallback, context).start();
    }

    public static boolean checkDivisible(int value, int divisor) {
        return matchesDivisor(value, divisor);
    }

    // A negative divisor inverts the divisibility result
    public static boolean matchesDivisor(int value, int divisor) {
        boolean matches = true;
        // For value 6: divisor 3 gives true, -3 gives false, 4 gives false, -4 gives true and 0
        // gives false.
        if (divisor == 0 || value % Math.abs(divisor) != 0) {
            matches = false;
        }
        return divisor < 0 ? !matches : matches;
    }

    public static boolean setPrimaryCodecOk(boolean ok) {
        primaryCodecOk = ok;
        return ok;
    }

    public static boolean getPrimaryCodecOk() {
        return primaryCodecOk;
    }

    public static boolean setSecondaryCodecOk(boolean ok) {
        secondaryCodecOk = ok;
        return ok;
    }

    public static long setLastInitTime(long time) {
        lastInitTime = time;
        return time;
    }
}
