package androidx.core.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** Stand-in for AndroidX core's ContextCompat: the platform calls it wraps. */
public class ContextCompat {
    public static int getColor(Context context, int id) {
        // Calls the platform method directly, without ContextCompat's fallback for older Android
        // releases.
        return context.getColor(id);
    }

    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }
}
