/*
 * Dialog button handler that dismisses its dialog and then finishes the luteal editing screen
 * without storing anything.
 */
package app.fertility.ui;

import android.content.DialogInterface;

import ovulation.calculator.calendar.tracker.fertility.EditLuteal;

public class ExitDialogListener implements DialogInterface.OnClickListener {
    public final EditLuteal luteal;
    public final androidx.appcompat.app.AlertDialog dialog;

    public ExitDialogListener(EditLuteal luteal, androidx.appcompat.app.AlertDialog dialog) {
        this.luteal = luteal;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The dialog is dismissed before finish so it does not outlive the activity window it
        // belongs to.
        dialog.dismiss();
        luteal.finish();
    }
}
