package androidx.appcompat.app;

import android.widget.TextView;

/**
 * Stand-in for AppCompat's dialog controller: the message (f) and, once the dialog is built, the
 * view that shows it (F).
 */
public class AlertController {
    public CharSequence f;
    public TextView F;
}
