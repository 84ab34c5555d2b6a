/*
 * Click handler that cancels its dialog, so any cancel listener on that dialog runs as well as the
 * dismissal.
 */
package app.fertility.ui;

import android.app.AlertDialog;
import android.view.View;

public class DialogCancelListener implements View.OnClickListener {
    public final AlertDialog dialog;

    public DialogCancelListener(SettingsFragment fragment, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.cancel();
    }
}
