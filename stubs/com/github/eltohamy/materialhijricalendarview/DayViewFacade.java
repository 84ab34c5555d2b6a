package com.github.eltohamy.materialhijricalendarview;

import android.graphics.drawable.Drawable;

/** Stand-in for the Hijri calendar library's day look that decorators set. */
public class DayViewFacade {
    Drawable background;

    public void setBackgroundDrawable(Drawable drawable) {
        background = drawable;
    }
}
