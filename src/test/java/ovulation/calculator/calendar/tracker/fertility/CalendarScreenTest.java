/*
 * Robolectric tests of the calendar tab of MainActivity: the pregnancy-chance label and its
 * colour, the ad banner, and the Hijri grid reached through EditPeriod. Each test first seeds
 * PeriodDatabase or shared preferences, then builds a fresh activity with main(), because the
 * screen reads stored state when it is created.
 */
package ovulation.calculator.calendar.tracker.fertility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.util.Arrays;

import app.fertility.ui.PeriodDatabase;

@RunWith(RobolectricTestRunner.class)
public class CalendarScreenTest {

    static MainActivity main() {
        // setup() drives the activity through create, start and resume, so the calendar fragment
        // is in place.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.idle(0);
        return main;
    }

    static String chance(MainActivity main) {
        return ((TextView) main.findViewById(R.id.pregnancy_status_tv_calendar)).getText().toString();
    }

    @Test
    public void emptyStoreShowsLowChanceAndTheBanner() {
        MainActivity main = main();
        TextView status = main.findViewById(R.id.pregnancy_status_tv_calendar);
        assertEquals("Low", status.getText().toString());
        assertEquals(main.getColor(R.color.dark_pink), status.getCurrentTextColor());
        // With no recorded periods, today's cell is not selected.
        assertFalse(Ui.cell(main.findViewById(R.id.calendarView), LocalDate.now()).isSelected());
        TextView banner = main.findViewById(R.id.calendaradViewad);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Ad", banner.getText().toString());
    }

    @Test
    public void boughtAdsRemoveHidesTheBanner() {
        // The finally block restores the flag, so a failing assertion cannot leave it set for
        // later tests in the same run.
        d.b.a.a.a.c_2.testSetBought("ovulationcalculatortrackerfeatures.adsremove", true);
        try {
            assertEquals(View.GONE, main().findViewById(R.id.calendaradViewad).getVisibility());
        } finally {
            d.b.a.a.a.c_2.testSetBought("ovulationcalculatortrackerfeatures.adsremove", false);
        }
    }

    @Test
    public void chanceFollowsTheListOrder() {
        String today = PeriodRecordingTest.DAY.format(LocalDate.now());
        // Built without setup() only to serve as a Context for the database. main() is called
        // after each write, so each new screen reads all rows written so far.
        MainActivity any = Robolectric.buildActivity(MainActivity.class).get();
        // Each history row below puts today in one slot and a far-past date in every other slot,
        // so today matches exactly one role per row.
        PeriodDatabase store = new PeriodDatabase(any);
        // A window day only: medium.
        store.insertHistory("01/01/2000", "01/01/2000", today, "01/01/2000", "01/01/2000", "01/01/2000");
        assertEquals("Medium", chance(main()));
        // A period day beats a window day: very low.
        store.insertPeriod(today);
        // The window row from before stays, so today is now both a period day and a window day.
        assertEquals("Very low", chance(main()));
        // Ovulation beats both: high.
        store.insertHistory("01/01/2000", today, "01/01/2000", "01/01/2000", "01/01/2000", "01/01/2000");
        assertEquals("High", chance(main()));
    }

    @Test
    @Config(qualifiers = "ar-rEG")
    public void hijriChoiceInAnArabicLocaleShowsAndRecordsOnTheHijriGrid() {
        LocalDate start = LocalDate.now().minusDays(3);
        MainActivity main = main();
        // commit() writes synchronously, so the choice is stored before the click opens
        // EditPeriod.
        main.getSharedPreferences("calendartype", 0).edit().putBoolean("arabic", true).commit();
        main.findViewById(R.id.editperiod_cal).performClick();
        EditPeriod edit = Ui.next(main, EditPeriod.class);
        assertEquals(View.VISIBLE, edit.hijriCalendarView.getVisibility());
        assertEquals(View.GONE, edit.calendarView.getVisibility());
        TextView startCell = Ui.hijriCell(edit.hijriCalendarView, start);
        startCell.performClick();
        startCell.performClick();
        assertEquals(Arrays.asList(PeriodRecordingTest.DAY.format(start)), edit.periodDates);
        assertTrue(edit.changed);
        edit.saveButton.performClick();

        main = Ui.next(edit, MainActivity.class);
        View hijri = main.findViewById(R.id.hijri_calendar);
        assertEquals(View.VISIBLE, hijri.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.calendarView).getVisibility());
        // Start through start+4 are marked and start+5 is not: five period days on the Hijri grid.
        assertNotNull(Ui.hijriCell(hijri, start).getBackground());
        assertNotNull(Ui.hijriCell(hijri, start.plusDays(4)).getBackground());
        assertNull(Ui.hijriCell(hijri, start.plusDays(5)).getBackground());
    }
}
