package photopicker.ui;

import com.prilalio.kkcar.R;

/**
 * Holds the picker's string resource ids (res/values/strings_photopicker.xml), like MenuIds.
 */
public final class StringIds {
    public static final int over_max_count_tips = R.string.over_max_count_tips;
    public static final int done_with_count = R.string.done_with_count;
}
