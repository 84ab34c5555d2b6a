/*
 * Robolectric tests of the settings tab and the screens it opens. Most start from settings(),
 * which saves two period starts and opens the tab; a row click starts an edit activity, which
 * Ui.next builds from the intent MainActivity started, and pickAndLeave changes a spinner, presses
 * Back and answers the save dialog. Results are read from SharedPreferences and from the history
 * table through PeriodRecordingTest.column. Ui.idle(0) after each click runs the work the click
 * posted to the main looper before anything is read.
 */
package ovulation.calculator.calendar.tracker.fertility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

import app.fertility.ui.SettingsFragment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Fourteen days before today, so today falls on day 15 of the cycle that began at lastStart.
     */
    final LocalDate lastStart = LocalDate.now().minusDays(14);

    /** Two starts 28 days apart saved, then the settings tab. */
    MainActivity settings() {
        // Starts at lastStart - 28 and lastStart: one 28-day gap, which the average test expects
        // back.
        MainActivity main = PeriodRecordingTest.recordPeriods(lastStart.minusDays(28), lastStart);
        main.findViewById(R.id.tab_settings).performClick();
        Ui.idle(0);
        return main;
    }

    static List<String> history(MainActivity main, String column) {
        // The column name is pasted into the SQL, so it must be a real column of history.
        return PeriodRecordingTest.column(main, "SELECT " + column + " FROM history");
    }

    /** Picks the spinner item, presses Back and answers the save dialog. */
    static void pickAndLeave(Spinner spinner, int position, int answer) {
        spinner.setSelection(position);
        Ui.idle(0);
        ((android.app.Activity) spinner.getContext()).onBackPressed();
        // getLatestAlertDialog gives the newest alert dialog, so this needs the save dialog to
        // have opened; with no change none opens, as the unchanged-Back test shows.
        ShadowAlertDialog.getLatestAlertDialog().getButton(answer).performClick();
        Ui.idle(0);
    }

    @Test
    public void cycleLengthIsStoredAndRebuildsTheHistory() {
        MainActivity main = settings();
        main.findViewById(R.id.row_cycle_length).performClick();
        EditPeriod edit = Ui.next(main, EditPeriod.class);
        assertEquals(View.VISIBLE, edit.cycleLengthLayout.getVisibility());
        // Position 20 is expected to store "30", so the cycle spinner's items run ten above their
        // positions.
        pickAndLeave(edit.cycleSpinner, 20, DialogInterface.BUTTON_POSITIVE);
        assertEquals("30", edit.getSharedPreferences("CycleDays", 0).getString("CycleDays", null));
        // With the two saved starts as rows 0 and 1, row 2 must be rebuilt at lastStart + 30, the
        // new length counted from the last start.
        assertEquals(PeriodRecordingTest.DAY.format(lastStart.plusDays(30)), history(main, "save_date").get(2));
        // Saving must start MainActivity again; Ui.next throws otherwise.
        Ui.next(edit, MainActivity.class);
    }

    @Test
    public void averageMethodsNeedEnoughStarts() {
        MainActivity main = settings();
        main.findViewById(R.id.row_cycle_length).performClick();
        EditPeriod edit = Ui.next(main, EditPeriod.class);
        // Position 1 is an averaging method that two starts cannot feed: a toast is expected and
        // the average switch must stay off.
        edit.averageSpinner.setSelection(1);
        Ui.idle(0);
        assertEquals("Not enough periods to calculate an average", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.averageSwitch.isChecked());
        // Position 3 is expected to give back the single 28-day gap between the saved starts.
        edit.averageSpinner.setSelection(3);
        Ui.idle(0);
        assertEquals("28 days", edit.cycleDaysView.getText().toString());
    }

    @Test
    public void lutealPhaseMovesOvulationAndPeriodLengthIsStored() {
        MainActivity main = settings();
        main.findViewById(R.id.row_luteal_phase).performClick();
        EditLuteal luteal = Ui.next(main, EditLuteal.class);
        // Opened from the luteal row, the period-length row stays hidden and 14 days shows before
        // any change.
        assertEquals(View.GONE, luteal.periodLengthRow.getVisibility());
        assertEquals("14 days", luteal.lutealPhaseText.getText().toString());
        // Position 2 is expected to store "12" as a string.
        pickAndLeave(luteal.lutealPhaseSpinner, 2, DialogInterface.BUTTON_POSITIVE);
        assertEquals("12", luteal.getSharedPreferences("luteal", 0).getString("luteal", null));
        // Row 2 starts at the last start; its ovulation is 12 days before the next start.
        assertEquals(PeriodRecordingTest.DAY.format(lastStart.plusDays(28 - 12)), history(main, "ovulation_date").get(1));
        Ui.next(luteal, MainActivity.class);

        // The same EditLuteal class serves the period-length row, now showing that row and hiding
        // the luteal one.
        main.findViewById(R.id.row_period_length).performClick();
        EditLuteal period = Ui.next(main, EditLuteal.class);
        assertEquals(View.VISIBLE, period.periodLengthRow.getVisibility());
        assertEquals(View.GONE, period.lutealPhaseRow.getVisibility());
        // Position 3 must store 6 as an int: unlike CycleDays and luteal, PeriodLength is read
        // with getInt, and SharedPreferences throws ClassCastException when a key is read as the
        // wrong type.
        pickAndLeave(period.periodLengthSpinner, 3, DialogInterface.BUTTON_POSITIVE);
        assertEquals(6, period.getSharedPreferences("PeriodLength", 0).getInt("PeriodLength", 0));
    }

    @Test
    public void lutealSaveWithNoRecordedPeriodKeepsTheLength() {
        // No periods recorded here, unlike settings().
        MainActivity main = CalendarScreenTest.main();
        main.findViewById(R.id.tab_settings).performClick();
        Ui.idle(0);
        main.findViewById(R.id.row_luteal_phase).performClick();
        EditLuteal luteal = Ui.next(main, EditLuteal.class);
        pickAndLeave(luteal.lutealPhaseSpinner, 2, DialogInterface.BUTTON_POSITIVE);
        assertEquals("12", luteal.getSharedPreferences("luteal", 0).getString("luteal", null));
        // Saving the luteal length with an empty history must not create rows.
        assertTrue(history(main, "save_date").isEmpty());
        Ui.next(luteal, MainActivity.class);
    }

    @Test
    public void lutealCancelKeepsAllAndUnchangedBackClosesAtOnce() {
        MainActivity main = settings();
        List<String> before = history(main, "ovulation_date");
        main.findViewById(R.id.row_luteal_phase).performClick();
        EditLuteal luteal = Ui.next(main, EditLuteal.class);
        // BUTTON_NEGATIVE discards: the screen finishes, the luteal key stays absent and ovulation
        // dates match those read before.
        pickAndLeave(luteal.lutealPhaseSpinner, 2, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(luteal.isFinishing());
        assertNull(luteal.getSharedPreferences("luteal", 0).getString("luteal", null));
        assertEquals(before, history(main, "ovulation_date"));

        main.findViewById(R.id.row_luteal_phase).performClick();
        EditLuteal unchanged = Ui.next(main, EditLuteal.class);
        // No spinner change this time, so Back must finish the screen at once with no dialog.
        unchanged.onBackPressed();
        assertTrue(unchanged.isFinishing());
    }

    @Test
    public void pinSetupStoresAMatchingPinOnly() {
        MainActivity main = settings();
        // Turning the switch on is expected to start LockScreen for PIN setup.
        SettingsFragment.passwordSwitch.performClick();
        LockScreen lock = Ui.next(main, LockScreen.class);
        // split("") yields one string per character, with no leading empty string since Java 8.
        for (String digit : "1234".split("")) {
            LaunchTest.press(lock, digit);
        }
        // Half a second of looper time lets delayed work run; by then the header must read Confirm
        // PIN.
        Ui.idle(500);
        assertEquals("Confirm PIN", lock.pinHeader.getText().toString());
        ImageView[] dots = {lock.firstPinDot, lock.secondPinDot, lock.thirdPinDot, lock.fourthPinDot};
        // In the confirm step each dot must show ring before its digit and fill_ring after it,
        // checked one dot at a time.
        for (int i = 0; i < 4; i++) {
            assertEquals(R.drawable.ring, shadowOf(dots[i].getDrawable()).getCreatedFromResId());
            LaunchTest.press(lock, "1234".substring(i, i + 1));
            Ui.idle(500);
            assertEquals(R.drawable.fill_ring, shadowOf(dots[i].getDrawable()).getCreatedFromResId());
        }
        // Four matching digits must finish the screen, store the PIN as a string and set
        // code_enable.
        assertTrue(lock.isFinishing());
        assertEquals("1234", lock.getSharedPreferences("pincode", 0).getString("pincode", null));
        assertTrue(lock.getSharedPreferences("code_enable", 0).getBoolean("code_enable", false));

        SettingsFragment.passwordSwitch.performClick();
        // Two clicks on the switch; the newest started activity must then be a fresh LockScreen.
        SettingsFragment.passwordSwitch.performClick();
        LockScreen again = Ui.next(main, LockScreen.class);
        // Eight digits: 1234 to set, then 4321 to confirm, which does not match.
        for (String digit : "12344321".split("")) {
            LaunchTest.press(again, digit);
        }
        assertEquals("PINs do not match", ShadowToast.getTextOfLatestToast());
        // The default here is true, and code_enable was true after the first setup, so this passes
        // only if the mismatch stored false.
        assertFalse(again.getSharedPreferences("code_enable", 0).getBoolean("code_enable", true));
    }

    @Test
    public void leavingPinSetupTurnsTheSwitchOff() {
        MainActivity main = settings();
        SettingsFragment.passwordSwitch.performClick();
        LockScreen lock = Ui.next(main, LockScreen.class);
        // Back during setup must finish the lock screen and leave the switch unchecked.
        lock.onBackPressed();
        assertTrue(lock.isFinishing());
        assertFalse(SettingsFragment.passwordSwitch.isChecked());
    }

    @Test
    public void hijriChoiceIsStoredAndReopensMain() {
        MainActivity main = settings();
        main.findViewById(R.id.arabic_radio).performClick();
        // The choice is saved at once under calendartype/arabic, and a progress view shows while
        // MainActivity restarts.
        assertTrue(main.getSharedPreferences("calendartype", 0).getBoolean("arabic", false));
        assertEquals(View.VISIBLE, main.findViewById(R.id.calendar_progress).getVisibility());
        // The restart must come after more than 900 ms but within 1000 ms of looper time: nothing
        // is started at 900, MainActivity by 1000.
        Ui.idle(900);
        assertNull(shadowOf(main).peekNextStartedActivity());
        Ui.idle(100);
        Ui.next(main, MainActivity.class);
    }

    @Test
    public void oneStarLeadsToAFeedbackMail() {
        MainActivity main = settings();
        main.findViewById(R.id.row_rate).performClick();
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        // One star must fill only star1, show "Oh no!" and hide the rate button, leaving only the
        // feedback path.
        rate.findViewById(R.id.star1).performClick();
        assertEquals(R.drawable.fill_star, shadowOf(((ImageView) rate.findViewById(R.id.star1)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.unfill_star, shadowOf(((ImageView) rate.findViewById(R.id.star2)).getDrawable()).getCreatedFromResId());
        assertEquals("Oh no!", ((TextView) rate.findViewById(R.id.emoji_text)).getText().toString());
        assertEquals(View.GONE, rate.findViewById(R.id.rate_button).getVisibility());
        // The feedback button must close the rating dialog; the feedback dialog is then the latest
        // one.
        rate.findViewById(R.id.feedback_button).performClick();
        assertFalse(rate.isShowing());

        AlertDialog feedback = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) feedback.findViewById(R.id.email_input)).setText("Works well");
        feedback.findViewById(R.id.feedback_send).performClick();
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Works well\n"));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("MODEL : "));
        assertEquals("Ovulation Calculator Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertFalse(feedback.isShowing());
    }
}
