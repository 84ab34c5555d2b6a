package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

/** Stand-in for AppCompat's switch: the platform one. */
public class SwitchCompat extends android.widget.Switch {
    /**
     * Draws as the platform Switch, not with AppCompat's own track and thumb.
     */
    public SwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
