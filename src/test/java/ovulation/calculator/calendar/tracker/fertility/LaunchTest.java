/*
 * Robolectric tests of the launch path: the consent dialog, the extra calendar question in an
 * Arabic locale with a region, the hand-off to MainActivity, and LockScreen stacked over it when a
 * PIN is enabled. They also drive LockScreen's keypad through press() and check that Back there
 * moves the task to the back. Preferences are written with commit() before the activity under test
 * is set up, because SplashScreen reads them in onCreate.
 */
package ovulation.calculator.calendar.tracker.fertility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void firstLaunchAsksConsentThenShowsTodayAndLaterLaunchesAskNothing() {
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        splash.declineOption.performClick();
        // The close waits 500 ms: the dialog is still open after 400 ms and finishing after 600 ms
        // in total.
        Ui.idle(400);
        assertFalse(splash.isFinishing());
        Ui.idle(200);
        // The default of true means this assertion proves that false was written.
        assertFalse(splash.getSharedPreferences("consent", 0).getBoolean("consent", true));
        assertTrue(splash.isFinishing());
        MainActivity main = Ui.next(splash, MainActivity.class);
        TextView date = main.findViewById(R.id.now_date);
        assertEquals(new SimpleDateFormat("MMMM dd", Locale.US).format(new Date()), date.getText().toString());
        assertEquals("Low", ((TextView) main.findViewById(R.id.pregnancy_status_tv_calendar)).getText().toString());

        SplashScreen again = Robolectric.setupActivity(SplashScreen.class);
        // Null because consent is already stored, so askConsent never ran and no dialog was
        // inflated.
        assertNull(again.declineOption);
        Ui.next(again, MainActivity.class);
    }

    @Test
    @Config(qualifiers = "ar-rEG")
    public void arabicLocaleAlsoAsksTheCalendarType() {
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        splash.acceptOption.performClick();
        Ui.idle(600);
        assertTrue(splash.getSharedPreferences("consent", 0).getBoolean("consent", false));
        // Not finishing yet: the Arabic locale with a region still needs the calendar question.
        assertFalse(splash.isFinishing());
        splash.arabicRadio.performClick();
        assertTrue(splash.calendarSelected);
        Ui.idle(600);
        assertTrue(splash.getSharedPreferences("calendartype", 0).getBoolean("arabic", false));
        MainActivity main = Ui.next(splash, MainActivity.class);
        assertEquals(View.VISIBLE, main.findViewById(R.id.hijri_calendar).getVisibility());
    }

    @Test
    public void pinSetLaunchesLockScreenOverMain() {
        // Built but not set up, so onCreate has not run; it only provides a Context for writing
        // preferences before the real launch below.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).get();
        splash.getSharedPreferences("consent", 0).edit().putBoolean("consent", true).commit();
        splash.getSharedPreferences("pincode", 0).edit().putString("pincode", "1234").commit();
        splash.getSharedPreferences("code_enable", 0).edit().putBoolean("code_enable", true).commit();
        splash = Robolectric.setupActivity(SplashScreen.class);
        // The last started is on top: LockScreen, then MainActivity under it.
        LockScreen lock = Ui.next(splash, LockScreen.class);
        Ui.next(splash, MainActivity.class);

        for (String digit : new String[]{"9", "9", "9", "9"}) {
            press(lock, digit);
        }
        assertEquals("Wrong PIN", ShadowToast.getTextOfLatestToast());
        // A wrong PIN clears the entry field, so the next four digits start afresh.
        assertEquals("", lock.firstPinInput.getText().toString());
        assertFalse(lock.isFinishing());
        for (String digit : new String[]{"1", "2", "3", "4"}) {
            press(lock, digit);
        }
        assertTrue(lock.isFinishing());
        assertEquals("Unlocked", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backOnTheLockScreenSendsTheAppAway() {
        MainActivity main = CalendarScreenTest.main();
        main.getSharedPreferences("code_enable", 0).edit().putBoolean("code_enable", true).commit();
        LockScreen lock = Robolectric.setupActivity(LockScreen.class);
        lock.onBackPressed();
        // Back does not finish the lock screen; the task goes to the background instead.
        assertFalse(lock.isFinishing());
        assertTrue(shadowOf(lock).isTaskMovedToBack());
    }

    /** Taps the keypad button that shows the digit. */
    static void press(LockScreen lock, String digit) {
        // Uses whichever keypad is visible, since the lock screen shows one of two.
        View keypad = lock.firstKeypad.getVisibility() == View.VISIBLE ? lock.firstKeypad : lock.secondKeypad;
        ArrayList<View> found = new ArrayList<>();
        keypad.findViewsWithText(found, digit, View.FIND_VIEWS_WITH_TEXT);
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the digit, ignoring case. The
        // first match is tapped, and get(0) throws if the digit is not found.
        found.get(0).performClick();
    }
}
