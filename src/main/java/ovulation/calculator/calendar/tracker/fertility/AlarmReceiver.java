/*
 * At or after 09:00 local time, checks whether today's date is among the stored period dates or
 * fertile-period dates from PeriodDatabase and posts a reminder notification for each match. Both
 * lists are read again on every broadcast, and today is formatted to text so the check is a plain
 * lookup in those lists. Two boolean preferences, on by default, can turn off each reminder type.
 * Each reminder also shows a short toast and, when tapped, opens MainActivity in a fresh task.
 */
package ovulation.calculator.calendar.tracker.fertility;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.widget.RemoteViews;
import android.widget.Toast;

import c.i.e.i;

import app.fertility.ui.PeriodDatabase;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AlarmReceiver extends BroadcastReceiver {
    /**
     * Every field is overwritten at the start of each onReceive, so no value from an earlier
     * broadcast is reused.
     */
    public PeriodDatabase cycleDatabase;
    public ArrayList<String> periodDates;
    public ArrayList<String> ovulationDates;
    public Calendar calendar;
    public String todayDate;
    public DateFormat dateFormat;

    @Override
    public void onReceive(Context context, Intent intent){
        cycleDatabase = new PeriodDatabase(context);
        periodDates = cycleDatabase.getSaveDates();
        ovulationDates = cycleDatabase.getFertilePeriods();
        String microString = "#";
        DecimalFormat formatter = new DecimalFormat(microString);
        String format1 = "dd/MM/yyy";
        dateFormat = new SimpleDateFormat(format1);
        long now = System.currentTimeMillis();
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        // Built from the current moment, so only today's date survives the three setters;
        // milliseconds keep their current value, a difference of under one second.
        Calendar notificationTime = Calendar.getInstance();
        notificationTime.set(Calendar.HOUR_OF_DAY, 9);
        notificationTime.set(Calendar.MINUTE, 0);
        notificationTime.set(Calendar.SECOND, 0);
        // Reminders are only shown from 09:00 on
        if (notificationTime.getTimeInMillis() <= calendar.getTimeInMillis()) {
            // contains compares with String.equals, so today's text must match a stored entry
            // character for character; an entry saved in any other date layout never matches.
            todayDate = dateFormat.format(calendar.getTime());
            String NEXT_PERIOD_DATE_REF = "Next_Period_Date";
            SharedPreferences periodDatePreference = context.getSharedPreferences(NEXT_PERIOD_DATE_REF, Context.MODE_PRIVATE);
            String currentPeriodDate = periodDatePreference.getString(NEXT_PERIOD_DATE_REF, "");
            String OVULATION_DATE_REF = "Ovulation_date";
            SharedPreferences ovulationDatePreference = context.getSharedPreferences(OVULATION_DATE_REF, Context.MODE_PRIVATE);
            String currentOvulationDate = ovulationDatePreference.getString(OVULATION_DATE_REF, "");
            // Both switches default to true, so reminders stay on until false has been written
            // under these names.
            String periodswitch = "periodswitch";
            SharedPreferences periodSwitchPreference = context.getSharedPreferences(periodswitch, Context.MODE_PRIVATE);
            boolean isPeriodSwitchOn = periodSwitchPreference.getBoolean(periodswitch, true);
            String ovulationswitch = "ovulationswitch";
            SharedPreferences ovulationSwitchPreference = context.getSharedPreferences(ovulationswitch, Context.MODE_PRIVATE);
            boolean isOvulationSwitchOn = ovulationSwitchPreference.getBoolean(ovulationswitch, true);
            if (isPeriodSwitchOn && periodDates.contains(todayDate)) {
                String NOTIFICATION_TEXT_REF = "notify";
                String channelId = "channel-01";
                Toast.makeText(context, context.getResources().getString(R.string.periods_reminder), Toast.LENGTH_SHORT).show();
                // Tapping opens MainActivity with the boolean extra "notify" set to true;
                // CLEAR_TOP removes any activities above an existing MainActivity in its task.
                Intent intent1 = new Intent(context, MainActivity.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent1.putExtra(NOTIFICATION_TEXT_REF, true);
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Channels exist only from API 26 on; creating an existing channel again with the
                // same values performs no operation, so this can run on every broadcast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel mChannel = new NotificationChannel(channelId, "Channel Name", NotificationManager.IMPORTANCE_HIGH);
                    notificationManager.createNotificationChannel(mChannel);
                }
                RemoteViews notificationLayout = new RemoteViews(context.getPackageName(), R.layout.custom_notification_period);
                i builder = new i(context, channelId);
                builder.v.icon = R.drawable.sperm_icon;
                builder.v.contentView = notificationLayout;
                List<Intent> intents = new ArrayList<>();
                intents.add(intent1);
                if (intents.isEmpty()) {
                    throw new IllegalStateException("No intents added to TaskStackBuilder; cannot getPendingIntent");
                }
                Intent[] intentArray = new Intent[intents.size()];
                intents.toArray(intentArray);
                // The first entry is replaced by a flagged copy, leaving intent1 unchanged:
                // NEW_TASK is needed to start an activity from outside an activity, and CLEAR_TASK
                // with TASK_ON_HOME starts it in an emptied task that goes back to the home
                // screen.
                intentArray[0] = new Intent(intentArray[0]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // Both reminders use request code 0 and an equal intent, so FLAG_UPDATE_CURRENT
                // makes them share one PendingIntent whose extras are refreshed instead of
                // creating a second one.
                builder.g = PendingIntent.getActivities(context, 0, intentArray, PendingIntent.FLAG_UPDATE_CURRENT, null);
                Notification notification = builder.a();
                // Auto-cancel dismisses the notification once tapped; sound and vibration are
                // OR-ed into whatever defaults the built notification already carries.
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                notification.defaults |= Notification.DEFAULT_SOUND;
                notification.defaults |= Notification.DEFAULT_VIBRATE;
                notificationManager.notify(1, notification);
            }
            if (isOvulationSwitchOn && ovulationDates.contains(todayDate)) {
                String NOTIFICATION_TEXT_REF = "notify";
                String channelId = "channel-01";
                Toast.makeText(context, context.getResources().getString(R.string.ovulation_reminder), Toast.LENGTH_SHORT).show();
                Intent intent1 = new Intent(context, MainActivity.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent1.putExtra(NOTIFICATION_TEXT_REF, true);
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel mChannel = new NotificationChannel(channelId, "Channel Name", NotificationManager.IMPORTANCE_HIGH);
                    notificationManager.createNotificationChannel(mChannel);
                }
                RemoteViews notificationLayout = new RemoteViews(context.getPackageName(), R.layout.custom_notification_ovulation);
                i builder = new i(context, channelId);
                builder.v.icon = R.drawable.sperm_icon;
                builder.v.contentView = notificationLayout;
                List<Intent> intents = new ArrayList<>();
                intents.add(intent1);
                if (intents.isEmpty()) {
                    throw new IllegalStateException("No intents added to TaskStackBuilder; cannot getPendingIntent");
                }
                Intent[] intentArray = new Intent[intents.size()];
                intents.toArray(intentArray);
                intentArray[0] = new Intent(intentArray[0]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                builder.g = PendingIntent.getActivities(context, 0, intentArray, PendingIntent.FLAG_UPDATE_CURRENT, null);
                // Uses id 1 like the period reminder, so on a day found in both lists this
                // notification replaces the period one; it is posted without the auto-cancel,
                // sound and vibration bits added there.
                notificationManager.notify(1, builder.a());
            }
        }
    }
}
