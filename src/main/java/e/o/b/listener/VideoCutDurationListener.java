/*
 * Turns pixel positions from the slide layout into cut times for a video duration selector, and
 * forwards range events to its select listener when one is set.
 */
package e.o.b.listener;

import app.util.GlobalLog;

import com.prilalio.cartools.widget.VideoCutDurationSelect;
import com.prilalio.cartools.widget.VideoCutDurationSelectSlideLayout;

public class VideoCutDurationListener implements VideoCutDurationSelectSlideLayout.SlideSelectListener {
    public final VideoCutDurationSelect select;

    public VideoCutDurationListener(VideoCutDurationSelect select) {
        this.select = select;
    }

    @Override
    public void onRangeFinished() {
        if (null != VideoCutDurationSelect.getSelectListener(select))
            VideoCutDurationSelect.getSelectListener(select).onRangeFinished();
    }

    @Override
    public void onRangeChanged(int startPos, int endPos) {
        // Times scale linearly with screen width, multiplying before dividing to keep precision:
        // width 1080, duration 30000 and position 270 give 7500. The product must fit in an int.
        int starttime = startPos * VideoCutDurationSelect.getDuration(select) / VideoCutDurationSelect.getScreenWidth(select);
        int time = endPos * VideoCutDurationSelect.getDuration(select) / VideoCutDurationSelect.getScreenWidth(select);
        // The times are stored, logged and forwarded only when either one changes, so repeated
        // identical positions send nothing.
        if (VideoCutDurationSelect.getCutStartTime2(select) != starttime || VideoCutDurationSelect.getCutEndTime(select) != time) {

            VideoCutDurationSelect.setCutStartTime(select, starttime);
            VideoCutDurationSelect.setCutEndTime(select, time);
            GlobalLog.logVerbose(VideoCutDurationSelect.TAG, "start:" + startPos + ";end:" + endPos + ";starttime:" + starttime + ";time:" + time);

            if (null != VideoCutDurationSelect.getSelectListener(select))
                VideoCutDurationSelect.getSelectListener(select).onRangeChanged(starttime, time);
        }
    }
}
