/*
 * A plain View that only adds the two standard constructors, so it can be created in code or
 * inflated from XML.
 */
package com.prilalio.cartools.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class BarUtils$StatusBarView extends View {
    public BarUtils$StatusBarView(final Context context) {
        super(context);
    }

    public BarUtils$StatusBarView(final Context context, final AttributeSet set) {
        super(context, set);
    }
}
