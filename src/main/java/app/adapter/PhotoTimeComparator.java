/*
 * Orders PhotoInfo by getTime descending, newest first. For example, compare with times 5 and 9
 * returns 1, so the time-9 photo comes ahead.
 */
package app.adapter;

import com.prilalio.cartools.bean.PhotoInfo;

import java.util.Comparator;

public class PhotoTimeComparator implements Comparator<PhotoInfo> {
    @Override
    public int compare(PhotoInfo lhs, PhotoInfo rhs) {
        if (lhs.getTime() < rhs.getTime()) {
            return 1;
        } else if (lhs.getTime() > rhs.getTime()) {
            return -1;
        }
        return 0;
    }
}
