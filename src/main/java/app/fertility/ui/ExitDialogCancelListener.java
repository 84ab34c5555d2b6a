/*
 * Closes the exit dialog built in MainActivity.onBackPressed when its cancel view is tapped, and
 * leaves the activity open. The activity and the dialog are fixed at construction, so each
 * listener serves one dialog.
 */
package app.fertility.ui;

import android.app.AlertDialog;
import android.view.View;

import ovulation.calculator.calendar.tracker.fertility.MainActivity;

public class ExitDialogCancelListener implements View.OnClickListener {
    public final MainActivity activity;
    public final AlertDialog dialog;

    public ExitDialogCancelListener(MainActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {

        // cancel() rather than dismiss(), so any cancel listener on the dialog also runs.
        dialog.cancel();
    }
}
