/*
 * Robolectric checks of the reminder path: each test moves the default time zone so that local
 * time is a chosen hour, records a day through PeriodDatabase, then calls AlarmReceiver.onReceive
 * directly and reads notification id 1 from the shadow NotificationManager. The zone change is
 * JVM-wide state, so restoreZone puts the saved default back after every test. The last two tests
 * cover the daily alarm scheduled when MainActivity starts and the notification
 * FirebaseMessagingService posts, read at id 0.
 */
package ovulation.calculator.calendar.tracker.fertility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.List;
import java.util.TimeZone;

import app.fertility.ui.PeriodDatabase;
import d.e.c.p.b_2;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest {
    final TimeZone original = TimeZone.getDefault();
    final Context context = RuntimeEnvironment.getApplication();

    @After
    public void restoreZone() {
        TimeZone.setDefault(original);
    }

    /** Picks a time zone in which it is now about the given hour; returns its date today. */
    static String zoneAt(int hour) {
        // Hours to add to UTC so that the local hour becomes the target; the double modulo keeps
        // the result in 0..23 because Java's % keeps a negative sign. Example: at 20:xx UTC with
        // target 12, (12 - 20) % 24 is -8, then +24 and % 24 give 16.
        int offset = ((hour - ZonedDateTime.now(ZoneOffset.UTC).getHour()) % 24 + 24) % 24;
        // Offsets over 14 are used as their negative twin, keeping the zone within -9..+14: the 16
        // above becomes UTC-8, where it is 12:xx. Minutes stay as in UTC, hence "about" the hour.
        ZoneOffset zone = ZoneOffset.ofHours(offset > 14 ? offset - 24 : offset);
        TimeZone.setDefault(TimeZone.getTimeZone(zone));
        // The date is taken in the new zone, which can be a day off the UTC date.
        return PeriodRecordingTest.DAY.format(LocalDate.now(zone));
    }

    Notification receive() {
        // The receiver is called directly instead of through the alarm, so these tests do not wait
        // on alarm timing.
        new AlarmReceiver().onReceive(context, new Intent(context, AlarmReceiver.class));
        // getNotification returns null when nothing was posted under id 1, which the negative test
        // relies on.
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    @Test
    public void periodDayPastNineGetsThePeriodReminder() {
        String today = zoneAt(12);
        // Today goes in the first of the six fields, the rest empty; the ovulation test fills the
        // third instead.
        new PeriodDatabase(context).insertHistory(today, "", "", "", "", "");
        Notification notification = receive();
        assertEquals(R.layout.custom_notification_period, notification.contentView.getLayoutId());
        // A toast with the same reminder text is expected alongside the notification.
        assertEquals(context.getString(R.string.periods_reminder), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fertileDayGetsTheOvulationReminder() {
        String today = zoneAt(12);
        new PeriodDatabase(context).insertHistory("", "", today, "", "", "");
        assertEquals(R.layout.custom_notification_ovulation, receive().contentView.getLayoutId());
    }

    @Test
    public void nothingBeforeNineOrWithTheSwitchOff() {
        // At about 3 a.m. local time a period day alone must not produce a notification.
        String today = zoneAt(3);
        new PeriodDatabase(context).insertHistory(today, "", "", "", "", "");
        assertNull(receive());
        // zoneAt(12) moves the clock to noon before this insert, so only the switch stored false
        // on the next line stands between this day and a reminder.
        new PeriodDatabase(context).insertHistory(zoneAt(12), "", "", "", "", "");
        context.getSharedPreferences("periodswitch", 0).edit().putBoolean("periodswitch", false).commit();
        assertNull(receive());
    }

    @Test
    public void startingMainSchedulesOneDailyAlarm() {
        // Two starts of the main screen must still leave exactly one scheduled alarm.
        CalendarScreenTest.main();
        CalendarScreenTest.main();
        List<ShadowAlarmManager.ScheduledAlarm> alarms =
                shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        assertEquals(1, alarms.size());
        // The alarm must repeat every AlarmManager.INTERVAL_DAY, and its PendingIntent must target
        // AlarmReceiver.
        assertEquals(AlarmManager.INTERVAL_DAY, alarms.get(0).getIntervalMs());
        assertEquals(AlarmReceiver.class.getName(),
                shadowOf(alarms.get(0).operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void pushMessageBecomesANotificationAndTokenIsKept() {
        FirebaseMessagingService service = Robolectric.setupService(FirebaseMessagingService.class);
        service.e(new b_2("Cycle", "Day 14"));
        // Id 0 here, unlike the alarm reminder at id 1.
        Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(0);
        assertEquals("default_channel_of_OVULATION_Calculator", notification.getChannelId());
        assertEquals("Cycle", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Day 14", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        service.g("t1");
        assertEquals("t1", service.token);
    }
}
