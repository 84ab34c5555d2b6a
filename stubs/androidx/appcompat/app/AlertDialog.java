package androidx.appcompat.app;

import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for AppCompat's AlertDialog over the platform one: the message set on mAlert is shown
 * when the dialog is built.
 */
public class AlertDialog extends android.app.AlertDialog {
    public final AlertController mAlert = new AlertController();

    protected AlertDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setMessage(mAlert.f);
        super.onCreate(savedInstanceState);
        mAlert.F = findViewById(android.R.id.message);
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /** Creates the dialog. */
        public AlertDialog a() {
            return new AlertDialog(context);
        }
    }
}
