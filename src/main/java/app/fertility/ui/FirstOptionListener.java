/*
 * Reacts to a change in the settings fragment's calendar-type radios. When the Gregorian option is
 * checked, it unchecks the Arabic option, saves the choice as false, shows a progress indicator
 * and reopens MainActivity one second later.
 */
package app.fertility.ui;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;

import ovulation.calculator.calendar.tracker.fertility.MainActivity;

public class FirstOptionListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingsFragment fragment;

    public FirstOptionListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The callback fires on both checking and unchecking, so it acts only when the Gregorian
        // button is the checked one.
        if (fragment.gregorianRadio.isChecked()) {
            fragment.arabicRadio.setChecked(false);
            SettingsFragment.saveCalendarType(fragment, Boolean.FALSE);
            fragment.calendarProgress.setVisibility(View.VISIBLE);
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    Intent intent = new Intent(fragment.getContext(), MainActivity.class);
                    fragment.startActivity(intent);
                }
            }, 1000);
        }

    }
}
