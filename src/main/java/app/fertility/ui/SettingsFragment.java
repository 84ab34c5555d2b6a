/*
 * Builds the settings tab and wires each row to an action. Period length and luteal phase open
 * EditLuteal with a title, and cycle length opens EditPeriod after raising its static
 * cycleLengthMode flag. The calendar radios and the PIN switch read and write shared preferences,
 * and the rate row opens a star dialog that can lead to a feedback dialog. The calendar type is
 * key "arabic" in file "calendartype" and the PIN flag is "code_enable" in a file of that name;
 * SplashScreen reads the same keys at launch. Dialogs are inflated on each call and their views
 * stored in the fields, so the fields refer to the latest dialog.
 */
package app.fertility.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import ovulation.calculator.calendar.tracker.fertility.EditLuteal;
import ovulation.calculator.calendar.tracker.fertility.EditPeriod;
import ovulation.calculator.calendar.tracker.fertility.LockScreen;
import ovulation.calculator.calendar.tracker.fertility.R;

/**
 * Settings tab: period length, luteal phase, cycle length, calendar type, PIN lock and rating.
 */
public class SettingsFragment extends Fragment {
    /** Static so that LockScreen can turn it off when PIN setup is left. */
    public static SwitchCompat passwordSwitch;
    public ImageView star1Image, star2Image, star3Image, star4Image, star5Image, emojiImage;
    public TextView emojiText, messageText;
    public Button feedbackButton, rateButton;
    public RadioButton arabicRadio, gregorianRadio;
    public ProgressBar calendarProgress;
    public EditText emailInput;

    /**
     * Saves with apply(), which updates the in-memory preferences at once and writes to disk
     * later. A value of true selects the Hijri grid, as CalendarScreenTest shows by storing true
     * before expecting hijri_calendar.
     */
    public static void saveCalendarType(SettingsFragment fragment, Boolean arabic) {
        // getContext() returns null once the fragment is detached, so this must only be called
        // while the fragment is attached.
        fragment.getContext().getSharedPreferences("calendartype", Context.MODE_PRIVATE).edit()
                .putBoolean("arabic", arabic).apply();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        view.findViewById(R.id.row_period_length).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEditLuteal(R.string.z_period_length);
            }
        });
        view.findViewById(R.id.row_luteal_phase).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEditLuteal(R.string.z_luteal_phase);
            }
        });
        view.findViewById(R.id.row_cycle_length).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is static, so it stays raised for later EditPeriod instances until
                // something clears it; PeriodRecordingTest clears it right after building one.
                EditPeriod.cycleLengthMode = true;
                startActivity(new Intent(getActivity(), EditPeriod.class));
            }
        });

        // Both radios and the switch show the stored state before their listeners are set.
        gregorianRadio = view.findViewById(R.id.gregorian_radio);
        arabicRadio = view.findViewById(R.id.arabic_radio);
        calendarProgress = view.findViewById(R.id.calendar_progress);
        // A missing key reads as false, so the Gregorian radio is checked until a choice is
        // stored.
        boolean arabic = getContext().getSharedPreferences("calendartype", Context.MODE_PRIVATE).getBoolean("arabic", false);
        arabicRadio.setChecked(arabic);
        gregorianRadio.setChecked(!arabic);
        // Setting the checked state first keeps the two setChecked calls above from firing these
        // listeners every time the view is created.
        gregorianRadio.setOnCheckedChangeListener(new FirstOptionListener(this));
        arabicRadio.setOnCheckedChangeListener(new SecondOptionListener(this));

        passwordSwitch = view.findViewById(R.id.pin_switch);
        passwordSwitch.setChecked(getContext().getSharedPreferences("code_enable", Context.MODE_PRIVATE).getBoolean("code_enable", false));
        passwordSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                // Checking only starts LockScreen and writes nothing here. Unchecking clears
                // code_enable at once and leaves the pincode preference untouched.
                if (isChecked) {
                    startActivity(new Intent(getActivity(), LockScreen.class));
                } else {
                    getContext().getSharedPreferences("code_enable", Context.MODE_PRIVATE).edit()
                            .putBoolean("code_enable", false).apply();
                }
            }
        });

        view.findViewById(R.id.row_rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRateDialog();
            }
        });
        return view;
    }

    public void openEditLuteal(int title) {
        // Both rows open the same screen and differ only in the resolved title string sent as the
        // "title" extra.
        Intent intent = new Intent(getActivity(), EditLuteal.class);
        intent.putExtra("title", getString(title));
        startActivity(intent);
    }

    public void showRateDialog() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_rate, null);
        star1Image = view.findViewById(R.id.star1);
        star2Image = view.findViewById(R.id.star2);
        star3Image = view.findViewById(R.id.star3);
        star4Image = view.findViewById(R.id.star4);
        star5Image = view.findViewById(R.id.star5);
        emojiImage = view.findViewById(R.id.emoji_image);
        emojiText = view.findViewById(R.id.emoji_text);
        messageText = view.findViewById(R.id.message_text);
        rateButton = view.findViewById(R.id.rate_button);
        feedbackButton = view.findViewById(R.id.feedback_button);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(view).create();
        star1Image.setOnClickListener(new RatingResetListener(this));
        view.findViewById(R.id.rate_cancel).setOnClickListener(new DialogCancelListener(this, dialog));
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before leaving, so the dialog is not still on screen when the user
                // returns.
                dialog.dismiss();
                // If no installed app handles the market scheme, startActivity throws
                // ActivityNotFoundException, and nothing here catches it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getContext().getPackageName())));
            }
        });
        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rate dialog is closed before the feedback dialog opens, so the two are never
                // shown together.
                dialog.dismiss();
                showFeedbackDialog();
            }
        });
        dialog.show();
    }

    public void showFeedbackDialog() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_feedback, null);
        emailInput = view.findViewById(R.id.email_input);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(view).create();
        view.findViewById(R.id.feedback_send).setOnClickListener(new FeedbackEmailListener(this, dialog));
        view.findViewById(R.id.feedback_cancel).setOnClickListener(new DialogCancelClickListener(this, dialog));
        dialog.show();
    }
}
