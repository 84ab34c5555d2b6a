/*
 * Robolectric tests of recording period starts in EditPeriod and of what saving derives from them.
 * Saving stores the starts, the average cycle length in the CycleDays preference, projected starts
 * in history with ovulation and fertile window, every later period day in all_periods, and the
 * marks on MainActivity's calendar. column() reads the first column of any query as strings, and
 * recordPeriods() drives the screens end to end. Other tests call EditPeriod's static
 * calculateAverageCycle, daysBetween and generatePredictions directly to pin the arithmetic: which
 * gaps count, whole days across a clock change, and month rollover.
 */
package ovulation.calculator.calendar.tracker.fertility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import app.fertility.ui.PeriodDatabase;

@RunWith(RobolectricTestRunner.class)
public class PeriodRecordingTest {
    /**
     * The date format every table stores, for example 03/02/2024; CalendarScreenTest uses it too.
     */
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    static List<String> column(MainActivity activity, String sql) {
        List<String> values = new ArrayList<>();
        try (Cursor cursor = new PeriodDatabase(activity).getReadableDatabase().rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(0));
            }
        }
        return values;
    }

    /** From the calendar screen: "edit period", tap the days, Save; returns the new MainActivity. */
    static MainActivity recordPeriods(LocalDate... starts) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.idle(0);
        main.findViewById(R.id.editperiod_cal).performClick();
        EditPeriod edit = Ui.next(main, EditPeriod.class);
        for (LocalDate start : starts) {
            Ui.cell(edit.calendarView, start).performClick();
        }
        edit.saveButton.performClick();
        assertTrue(edit.isFinishing());
        return Ui.next(edit, MainActivity.class);
    }

    @Test
    public void savedStartsAreProjectedAndShownOnTheCalendar() {
        LocalDate today = LocalDate.now();
        // Two starts 28 days apart give one gap of 28, which qualifies, so the average and
        // CycleDays are both 28.
        MainActivity main = recordPeriods(today.minusDays(42), today.minusDays(14));

        assertEquals(Arrays.asList(DAY.format(today.minusDays(42)), DAY.format(today.minusDays(14))),
                column(main, "SELECT avail_period_date FROM all_avail_period_date"));
        assertEquals("28", main.getSharedPreferences("CycleDays", 0).getString("CycleDays", null));
        List<String> starts = column(main, "SELECT save_date FROM history");
        assertEquals(11, starts.size());
        // Row 2: start T-14; its next start T+14 gives ovulation T and the window T-2 .. T+2.
        assertEquals(Arrays.asList(DAY.format(today.minusDays(14)), DAY.format(today), DAY.format(today.plusDays(2)),
                        DAY.format(today.plusDays(1)), DAY.format(today.minusDays(1)), DAY.format(today.minusDays(2))),
                Arrays.asList(column(main, "SELECT save_date || ',' || ovulation_date || ',' || fertile_period || ','"
                        + " || fertilefrom_second || ',' || fertileto_second || ',' || paragnent_date FROM history")
                        .get(1).split(",")));
        List<String> periodDays = column(main, "SELECT c_all_periods FROM all_periods");
        // Four days after each start are stored, without the start itself: 11 starts times 4 is
        // 44. The first is T-41, one day after T-42; index 7 is the fourth day after the second
        // start, T-10.
        assertEquals(44, periodDays.size());
        assertEquals(DAY.format(today.minusDays(41)), periodDays.get(0));
        assertEquals(DAY.format(today.minusDays(10)), periodDays.get(7));

        TextView chance = main.findViewById(R.id.pregnancy_status_tv_calendar);
        // High because row 2 puts ovulation on today.
        assertEquals("High", chance.getText().toString());
        assertEquals(main.getColor(R.color.blue), chance.getCurrentTextColor());
        TextView periodStart = Ui.cell(main.findViewById(R.id.calendarView), today.minusDays(14));
        // T-14 and T-10 are selected and T-9 is not, matching five period days.
        assertTrue(periodStart.isSelected());
        assertTrue(Ui.cell(main.findViewById(R.id.calendarView), today.minusDays(10)).isSelected());
        assertFalse(Ui.cell(main.findViewById(R.id.calendarView), today.minusDays(9)).isSelected());
        assertEquals(R.drawable.periods_icon, shadowOf(periodStart.getCompoundDrawables()[1]).getCreatedFromResId());
        TextView ovulation = Ui.cell(main.findViewById(R.id.calendarView), today);
        assertEquals(R.drawable.ovulation_icon, shadowOf(ovulation.getCompoundDrawables()[1]).getCreatedFromResId());
    }

    @Test
    public void knownStartAddsNothingAndBackAsksBeforeLeaving() {
        LocalDate start = LocalDate.now().minusDays(20);
        MainActivity main = recordPeriods(start);
        main.getSharedPreferences("CycleDays", 0).edit().putString("CycleDays", "28").commit();
        // Opened directly, not from the calendar. Tapping the already stored start leaves the list
        // unchanged and changed false.
        EditPeriod edit = Robolectric.buildActivity(EditPeriod.class).setup().get();
        Ui.cell(edit.calendarView, start).performClick();
        assertEquals(Arrays.asList(DAY.format(start)), edit.periodDates);
        assertFalse(edit.changed);

        Ui.cell(edit.calendarView, start.plusDays(10)).performClick();
        // The new tap set changed, so Back asks first. The negative button leaves without saving,
        // and the store keeps only the first start.
        edit.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Save changes?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Ui.idle(0);
        assertTrue(edit.isFinishing());
        assertEquals(Arrays.asList(DAY.format(start)), column(main, "SELECT avail_period_date FROM all_avail_period_date"));
    }

    @Test
    public void withNoQualifyingGapTheStoredCycleLengthIsUsed() {
        LocalDate start = LocalDate.now().minusDays(20);
        MainActivity main = recordPeriods(start);
        assertEquals("28", main.getSharedPreferences("CycleDays", 0).getString("CycleDays", null));
        // With a single start there is no gap, so the stored 28 is used and the next projected
        // start is start+28.
        assertEquals(DAY.format(start.plusDays(28)), column(main, "SELECT save_date FROM history").get(1));

        EditPeriod.cycleLengthMode = true;
        EditPeriod edit = Robolectric.buildActivity(EditPeriod.class).setup().get();
        EditPeriod.cycleLengthMode = false;
        edit.averageSpinner.setSelection(3);
        // Spinner selection callbacks are delivered on the main looper rather than inside
        // setSelection, so pending work runs before the label is read.
        Ui.idle(0);
        assertEquals("28 days", edit.cycleDaysView.getText().toString());
    }

    @Test
    public void earlierStartSavedFromTheBackDialogIsStoredInDateOrder() {
        LocalDate start = LocalDate.now().minusDays(20);
        MainActivity main = recordPeriods(start);
        EditPeriod edit = Robolectric.buildActivity(EditPeriod.class).setup().get();
        Ui.cell(edit.calendarView, start.minusDays(28)).performClick();
        edit.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.idle(0);
        List<String> starts = Arrays.asList(DAY.format(start.minusDays(28)), DAY.format(start), DAY.format(start.plusDays(28)));
        // The earlier start, tapped after the first was saved, is still stored ahead of it in date
        // order.
        assertEquals(starts.subList(0, 2), column(main, "SELECT avail_period_date FROM all_avail_period_date"));
        // The two starts are 28 days apart, so the average is 28 and the first projection is
        // start+28.
        assertEquals(starts, column(main, "SELECT save_date FROM history").subList(0, 3));
    }

    @Test
    public void averageCountsOnlyGapsAbovePeriodPlus14AndBelow90() {
        // Gaps: 01/01 to 20/01 is 19, and 20/01 to 09/02 is 20. 09/02 to 08/05 is 89, counting
        // February's 29 days, and 08/05 to 06/08 is 90. The lower bound is 5 + 14 = 19, so (20 +
        // 89) / 2 = 54 by integer division. With only 01/01 and 20/01, the single gap of 19 is
        // excluded, so no gap qualifies and the result is 0.
        EditPeriod edit = Robolectric.buildActivity(EditPeriod.class).setup().get();
        // periodLength 5: a 19-day gap and a 90-day gap are left out; 20 and 89 count.
        assertEquals((20 + 89) / 2, EditPeriod.calculateAverageCycle(edit, new ArrayList<>(Arrays.asList(
                "01/01/2024", "20/01/2024", "09/02/2024", "08/05/2024", "06/08/2024"))));
        assertEquals(0, EditPeriod.calculateAverageCycle(edit, new ArrayList<>(Arrays.asList("01/01/2024", "20/01/2024"))));
        // 31/03/2024 has 23 hours in Berlin: still a whole day.
        SimpleDateFormat berlin = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        berlin.setTimeZone(TimeZone.getTimeZone("Europe/Berlin"));
        // Midnight 30/03 to midnight 01/04 is 47 hours of elapsed time, yet the result must be 2
        // days.
        assertEquals(2, EditPeriod.daysBetween(berlin, "30/03/2024", "01/04/2024"));
    }

    @Test
    public void projectionsRollOverMonthEnds() {
        EditPeriod edit = Robolectric.buildActivity(EditPeriod.class).setup().get();
        edit.periodDates = new ArrayList<>(Arrays.asList("20/01/2024"));
        // Writes to the database directly; the MainActivity built below only supplies a Context
        // for reading it back.
        EditPeriod.generatePredictions(edit, 28);
        MainActivity any = Robolectric.buildActivity(MainActivity.class).get();
        // 20/01 plus 28 days crosses January's 31 days to 17/02; 28 more cross leap February's 29
        // days to 16/03.
        assertEquals(Arrays.asList("20/01/2024", "17/02/2024", "16/03/2024"),
                column(any, "SELECT save_date FROM history").subList(0, 3));
        // Ovulation 14 days before the next start: 17/02 - 14 = 03/02.
        assertEquals("03/02/2024", column(any, "SELECT ovulation_date FROM history").get(0));
        // Period days start the day after each start: 21/01 to 24/01, then 18/02 after the 17/02
        // start.
        assertEquals(Arrays.asList("21/01/2024", "22/01/2024", "23/01/2024", "24/01/2024", "18/02/2024"),
                column(any, "SELECT c_all_periods FROM all_periods").subList(0, 5));
    }
}
