/*
 * Rate-limits calls by interval, with one static record per distinct interval shared by every
 * caller.
 */
package app.ui.util;

import android.util.SparseArray;

public class Throttle {

    public static SparseArray<Long> lastTimes = new SparseArray<>();

    // 以 interval 为键记录上次时间，interval 毫秒内再次调用返回 true（此时不更新记录时间）
    public static boolean isThrottled(int interval) {
        long now = System.currentTimeMillis();
        if (null != lastTimes.get(interval)) {
            long lastTime = lastTimes.get(interval).longValue();
            long diff = now - lastTime;
            // Example with interval 500: a call at 1000 returns false. A call at 1300 returns true
            // (diff 300). A call at 1600 returns false, since the stored time is still 1000. A
            // diff of 0 or less is not throttled.
            if (0 < diff && diff < interval) {
                return true;
            }
        }
        lastTimes.put(interval, now);
        return false;
    }
}
