/*
 * Comparator that orders VideoFileInfo items by start time, latest first, so sorting a list puts
 * the most recent recordings at the top.
 */
package app.fragment.tasks;

import com.prilalio.cartools.bean.VideoFileInfo;
import com.prilalio.cartools.fragment.FragmentLocalVideoManager;

import java.util.Comparator;

public class LocalVideoStartTimeSorter implements Comparator<VideoFileInfo> {

    public final FragmentLocalVideoManager manager;

    public LocalVideoStartTimeSorter(FragmentLocalVideoManager manager) {
        this.manager = manager;
    }

    @Override
    public int compare(VideoFileInfo o1, VideoFileInfo o2) {
        // Comparing rather than subtracting cannot overflow. For example, start times 200 and 100
        // return -1, which puts 200 ahead.
        if (o1.getStarttime() < o2.getStarttime()) {
            return 1;
        } else if (o1.getStarttime() > o2.getStarttime()) {
            return -1;
        } else {
            return 0;
        }
    }
}
