/*
 * Static helpers that share Robolectric's main looper with the tests: idle advances its clock,
 * next takes the newest started intent and builds its activity, and the cell lookups count months
 * from the current month and click the calendar header's arrows out and back.
 */
package ovulation.calculator.calendar.tracker.fertility;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoField;

/** Test helper: runs the main loop, follows started activities and taps calendar days. */
public final class Ui {
    private Ui() {
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts, as the system would, the activity that the given one started last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // getNextStartedActivity removes the intent it returns, so each start can be taken once; a
        // wrong or missing one fails, naming what was found.
        if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        idle(0);
        return activity;
    }

    /** The cell of a day on a Gregorian calendar, found with its month buttons; taps work on it. */
    public static TextView cell(View calendar, LocalDate day) {
        // Months from the current one: a day in month 3 of next year, seen from month 11, gives 3
        // - 11 + 12 = 4 forward clicks.
        long months = day.getMonthValue() - YearMonth.now().getMonthValue()
                + 12L * (day.getYear() - YearMonth.now().getYear());
        return find(calendar, months, day.getDayOfMonth());
    }

    /** The cell of a day on a Hijri calendar, found with its month buttons. */
    public static TextView hijriCell(View calendar, LocalDate day) {
        HijrahDate hijri = HijrahDate.from(day);
        // PROLEPTIC_MONTH counts months from year zero, so the difference holds across Hijri
        // years.
        return find(calendar, hijri.getLong(ChronoField.PROLEPTIC_MONTH)
                - HijrahDate.now().getLong(ChronoField.PROLEPTIC_MONTH), hijri.get(ChronoField.DAY_OF_MONTH));
    }

    /** Moves the given months, takes the numbered cell and moves back to the month shown before. */
    private static TextView find(View calendar, long months, int number) {
        move(calendar, months);
        // The calendar view must hold the header at child 0 and the week rows at child 1, every
        // row's children being TextViews.
        ViewGroup weeks = (ViewGroup) ((ViewGroup) calendar).getChildAt(1);
        TextView found = null;
        for (int w = 0; w < weeks.getChildCount(); w++) {
            ViewGroup week = (ViewGroup) weeks.getChildAt(w);
            for (int d = 0; d < week.getChildCount(); d++) {
                TextView cell = (TextView) week.getChildAt(d);
                // Only the text is matched, so when a number shows in more than one cell the last
                // one scanned is kept; null when none matches.
                if (cell.getText().toString().equals(String.valueOf(number))) {
                    found = cell;
                }
            }
        }
        // Moving back restores the month shown before the lookup.
        move(calendar, -months);
        return found;
    }

    private static void move(View calendar, long months) {
        ViewGroup header = (ViewGroup) ((ViewGroup) calendar).getChildAt(0);
        // One click per step toward the target, child 0 going back and child 2 forward; zero
        // months clicks nothing.
        for (long m = 0; m != months; m += Long.signum(months)) {
            header.getChildAt(months < 0 ? 0 : 2).performClick();
        }
    }
}
