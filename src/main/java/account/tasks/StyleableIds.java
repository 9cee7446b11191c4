package account.tasks;

import com.prilalio.kkcar.R;

/**
 * The styleables the custom widgets read by index; their attrs are in res/values/attrs.xml, in
 * the order of the indices.
 */
public final class StyleableIds {

    public static final int[] RoundProgressBar = R.styleable.RoundProgressBar;

    public static final int[] ClipProgressBar = R.styleable.ClipProgressBar;

    public static final int[] relativelayout_custom_heightwidthratio = R.styleable.relativelayout_custom_heightwidthratio;
}
