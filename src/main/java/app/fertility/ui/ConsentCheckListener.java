/*
 * Reacts to a check change on either option by reading the decline option's state rather than the
 * event arguments. When decline is checked, it unchecks accept, stores consent as false through
 * SplashScreen.setConsent and shows the loading view. Half a second later it clears dialogShowing
 * and dismisses the dialog.
 */
package app.fertility.ui;

import android.app.AlertDialog;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;

import ovulation.calculator.calendar.tracker.fertility.SplashScreen;

public class ConsentCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final SplashScreen splashScreen;
    public final AlertDialog dialog;

    public ConsentCheckListener(SplashScreen splashScreen, AlertDialog dialog) {
        this.splashScreen = splashScreen;
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (splashScreen.declineOption.isChecked()) {
            splashScreen.acceptOption.setChecked(false);
            SplashScreen.setConsent(splashScreen, Boolean.FALSE);
            splashScreen.loadingView.setVisibility(View.VISIBLE);
            // Handler() binds to the Looper of the thread that delivered the check event.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    splashScreen.dialogShowing = false;
                    dialog.dismiss();
                }
            }, 500);
        }
    }
}
