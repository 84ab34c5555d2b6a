/*
 * Runs the launch questions as a loop over shared preferences. next() finds the first missing
 * answer and shows one dialog for it; that dialog's dismiss listener calls next() again, until
 * nothing is missing and MainActivity starts. The accept and Gregorian handlers each save the
 * answer, show a progress view and dismiss the dialog 500 ms later, which drives the next step.
 * The decline and Arabic choices are handled by listener classes that are given this activity and
 * the dialog.
 */
package ovulation.calculator.calendar.tracker.fertility;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;

import app.fertility.ui.ConsentCheckListener;
import app.fertility.ui.SplashToggleListener;

import java.util.Locale;

/**
 * Launcher: asks once for ad consent and, in an Arabic locale with a region, for the calendar
 * type; then opens MainActivity, with LockScreen over it when a PIN is set.
 */
public class SplashScreen extends AppCompatActivity {
    public RadioButton acceptOption, declineOption, gregorianRadio, arabicRadio;
    public View loadingView;
    public ProgressBar calendarProgress;
    /** The consent dialog is open. */
    public boolean dialogShowing = false;
    /** A calendar type was chosen in the calendar dialog. */
    public boolean calendarSelected = false;

    public static void saveCalendarType(SplashScreen screen, Boolean arabic) {
        screen.getSharedPreferences("calendartype", MODE_PRIVATE).edit().putBoolean("arabic", arabic).apply();
    }

    public static void setConsent(SplashScreen screen, Boolean consent) {
        screen.getSharedPreferences("consent", MODE_PRIVATE).edit().putBoolean("consent", consent).apply();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        next();
    }

    /** Asks the first question still unanswered, or opens the app when none is left. */
    public void next() {
        Locale locale = getResources().getConfiguration().locale;
        // Only the presence of the key matters, not the stored value: a declined consent counts as
        // answered, as LaunchTest shows.
        if (!getSharedPreferences("consent", MODE_PRIVATE).contains("consent")) {
            askConsent();
        } else if (locale.getLanguage().equals("ar") && !locale.getCountry().isEmpty()
                && !getSharedPreferences("calendartype", MODE_PRIVATE).contains("arabic")) {
            // Reached with a locale such as ar-EG; a bare ar locale, or en-US, skips this
            // question.
            askCalendarType();
        } else {
            Intent main = new Intent(this, MainActivity.class);
            if (getSharedPreferences("code_enable", MODE_PRIVATE).getBoolean("code_enable", false)) {
                // The last intent ends on top, so LockScreen covers MainActivity and unlocking
                // reveals it.
                startActivities(new Intent[]{main, new Intent(this, LockScreen.class)});
            } else {
                startActivity(main);
            }
            // Finished so that Back from MainActivity does not return to this screen.
            finish();
        }
    }

    private AlertDialog showDialog(View view) {
        // Not cancelable because Back or an outside tap would dismiss the dialog without an
        // answer, and the dismiss listener would just show the same dialog again.
        AlertDialog dialog = new AlertDialog.Builder(this).setView(view).setCancelable(false).create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                next();
            }
        });
        dialog.show();
        return dialog;
    }

    private void askConsent() {
        View view = getLayoutInflater().inflate(R.layout.dialog_consent, null);
        acceptOption = view.findViewById(R.id.accept_option);
        declineOption = view.findViewById(R.id.decline_option);
        loadingView = view.findViewById(R.id.loading_view);
        dialogShowing = true;
        final AlertDialog dialog = showDialog(view);
        declineOption.setOnCheckedChangeListener(new ConsentCheckListener(this, dialog));
        acceptOption.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // The listener also fires when the option is unchecked; this check skips that
                // case.
                if (acceptOption.isChecked()) {
                    // Clearing the other option fires that option's listener too, with the option
                    // unchecked.
                    declineOption.setChecked(false);
                    setConsent(SplashScreen.this, Boolean.TRUE);
                    loadingView.setVisibility(View.VISIBLE);
                    // The 500 ms delay keeps the loading view visible briefly. Dismissing then
                    // triggers next(), which moves on to the calendar question or to MainActivity.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialogShowing = false;
                            dialog.dismiss();
                        }
                    }, 500);
                }
            }
        });
    }

    private void askCalendarType() {
        View view = getLayoutInflater().inflate(R.layout.dialog_calendar, null);
        gregorianRadio = view.findViewById(R.id.gregorian_radio);
        arabicRadio = view.findViewById(R.id.arabic_radio);
        calendarProgress = view.findViewById(R.id.calendar_progress);
        // Reset on every showing, so a value from an earlier dialog is not carried over.
        calendarSelected = false;
        final AlertDialog dialog = showDialog(view);
        arabicRadio.setOnCheckedChangeListener(new SplashToggleListener(this, dialog));
        gregorianRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                if (gregorianRadio.isChecked()) {
                    arabicRadio.setChecked(false);
                    saveCalendarType(SplashScreen.this, Boolean.FALSE);
                    calendarProgress.setVisibility(View.VISIBLE);
                    // Set before the delay, so it is already true while the dialog is still open.
                    calendarSelected = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            }
        });
    }
}
