package androidx.appcompat.app;

import android.content.Context;

/**
 * Stand-in for AppCompat's AlertDialog over the platform one, which sets its message and buttons.
 */
public class AlertDialog extends android.app.AlertDialog {

    protected AlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * create gives a dialog with nothing set, unlike AppCompat's Builder, which applies what
         * was given to it.
         */
        public AlertDialog create() {
            return new AlertDialog(context);
        }
    }
}
