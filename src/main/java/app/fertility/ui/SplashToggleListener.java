/*
 * Handles the Arabic calendar choice on the splash screen. Checking it unchecks Gregorian, saves
 * the type as true, shows progress, marks a calendar as selected and dismisses the choice dialog
 * half a second later.
 */
package app.fertility.ui;

import android.app.AlertDialog;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;

import ovulation.calculator.calendar.tracker.fertility.SplashScreen;

public class SplashToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final SplashScreen screen;
    public final AlertDialog dialog;

    public SplashToggleListener(SplashScreen screen, AlertDialog dialog) {
        this.screen = screen;
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (screen.arabicRadio.isChecked()) {
            screen.gregorianRadio.setChecked(false);
            SplashScreen.saveCalendarType(screen, Boolean.TRUE);
            screen.calendarProgress.setVisibility(View.VISIBLE);
            // The flag is set at once and again in the delayed task, so it is true both before and
            // when the dialog closes.
            screen.calendarSelected = true;
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    screen.calendarSelected = true;
                    dialog.dismiss();
                }
            }, 500);
        }

    }
}
