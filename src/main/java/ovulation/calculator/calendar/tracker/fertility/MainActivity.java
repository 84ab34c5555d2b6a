/*
 * Hosts three tabs. Calendar and settings are fragments placed in main_container, while notes is a
 * ListView shown in that container's place, so each switch hides one view and shows the other.
 * Every onCreate also schedules a daily broadcast to AlarmReceiver. Back is taken over to show an
 * exit dialog carrying an ad. The app is left only through that dialog's close button, which
 * finishes this activity and those below it in the task with the same affinity.
 */
package ovulation.calculator.calendar.tracker.fertility;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;

import app.fertility.ui.AdRevealListener;
import app.fertility.ui.CalendarFragment;
import app.fertility.ui.CycleDayRecord;
import app.fertility.ui.ExitDialogCancelListener;
import app.fertility.ui.NoteListAdapter;
import app.fertility.ui.PeriodDatabase;
import app.fertility.ui.SettingsFragment;

import java.util.Calendar;
import java.util.List;

/**
 * The main screen: calendar, notes and settings tabs; Back asks whether to exit. Starting it
 * schedules the daily reminder.
 */
public class MainActivity extends AppCompatActivity implements CalendarFragment.OnFragmentInteractionListener {
    public Button closeButton;
    public View fragmentContainer;
    public ListView notesList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        fragmentContainer = findViewById(R.id.main_container);
        notesList = findViewById(R.id.notes_list);
        findViewById(R.id.tab_calendar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(new CalendarFragment());
            }
        });
        findViewById(R.id.tab_notes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNotes();
            }
        });
        findViewById(R.id.tab_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(new SettingsFragment());
            }
        });
        // On recreation the fragment manager restores the shown fragment itself, so only a fresh
        // start installs the calendar tab.
        if (savedInstanceState == null) {
            showTab(new CalendarFragment());
        }
        scheduleReminder();
    }

    public void showTab(Fragment fragment) {
        notesList.setVisibility(View.GONE);
        fragmentContainer.setVisibility(View.VISIBLE);
        // replace removes whatever fragment the container held, so only one tab fragment exists at
        // a time.
        getFragmentManager().beginTransaction().replace(R.id.main_container, fragment).commit();
    }

    /** Lists note_table; with no rows there is no list. */
    public void showNotes() {
        // Hidden before loading, so with no rows neither the fragment nor the list is visible.
        fragmentContainer.setVisibility(View.GONE);
        List<CycleDayRecord> notes = new PeriodDatabase(this).loadNotes();
        if (notes == null) {
            notesList.setVisibility(View.GONE);
        } else {
            notesList.setAdapter(new NoteListAdapter(this, notes));
            notesList.setVisibility(View.VISIBLE);
        }
    }

    /** A daily alarm for AlarmReceiver from the next 09:00, replacing any earlier one. */
    public void scheduleReminder() {
        // Example: at 10:30 today's 09:00 has passed, so the first alarm is tomorrow at 09:00; at
        // 08:00 it is today at 09:00.
        Calendar first = Calendar.getInstance();
        first.set(Calendar.HOUR_OF_DAY, 9);
        first.set(Calendar.MINUTE, 0);
        first.set(Calendar.SECOND, 0);
        if (first.before(Calendar.getInstance())) {
            first.add(Calendar.DAY_OF_MONTH, 1);
        }
        // Request code 0 with an equal Intent yields the same PendingIntent on every call, so
        // setRepeating replaces the earlier alarm instead of adding one. Android 12 and later
        // require a mutability flag such as FLAG_IMMUTABLE.
        PendingIntent reminder = PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, first.getTimeInMillis(), AlarmManager.INTERVAL_DAY, reminder);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is never called, so Back alone never closes the activity.
        View view = getLayoutInflater().inflate(R.layout.dialog_exit, null);
        LinearLayout adLayout = view.findViewById(R.id.exit_ad_layout);
        ImageView placeholder = view.findViewById(R.id.exit_placeholder);
        AdView adView = view.findViewById(R.id.exit_ad_view);
        // Stored in a field, which the tests read to check that it turns visible together with the
        // ad layout once pending work runs.
        closeButton = view.findViewById(R.id.close_button);
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
        view.findViewById(R.id.exit_cancel).setOnClickListener(new ExitDialogCancelListener(this, dialog));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finishAffinity();
            }
        });
        adView.setAdListener(new AdRevealListener(this, adLayout, placeholder));
        adView.a(new d.e.b.b.a.d_2.a().b());
        dialog.show();
    }
}
