/*
 * Lets the user record period start dates on a Gregorian or Hijri calendar and choose a cycle
 * length, then rebuilds the stored start, period-day and history records from them. onCreate loads
 * the starts and preferences, marks each start's period days on the calendars and sets up the
 * listeners. Calendar taps append to periodDates, while the switch and both spinners change the
 * shown length and the changed flag. Saving, from the save button or the back dialog, sorts
 * periodDates, rewrites the stored starts and calls generatePredictions, which projects ten
 * further starts from the last one and refills the history and period tables. Dates move around as
 * dd/MM/yyyy strings, and the static helpers take the activity as a parameter and overwrite its
 * scratch fields while parsing them.
 */
package ovulation.calculator.calendar.tracker.fertility;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.applandeo.materialcalendarview.CalendarView;
import com.applandeo.materialcalendarview.EventDay;
import com.applandeo.materialcalendarview.listeners.OnDayClickListener;
import com.github.eltohamy.materialhijricalendarview.CalendarDay;
import com.github.eltohamy.materialhijricalendarview.MaterialHijriCalendarView;
import com.github.eltohamy.materialhijricalendarview.OnDateSelectedListener;

import app.fertility.ui.DayHighlightDecorator;
import app.fertility.ui.PeriodDatabase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Keeps all screen state in public fields. The static helpers read and overwrite these fields, so
 * a call to generatePredictions also changes dayOfMonth, monthOfYear, year, dateText and the Date
 * fields as a side effect.
 */
public class EditPeriod extends AppCompatActivity {

    /**
     * When true, onCreate titles the screen for cycle length, hides mainLayout and shows
     * cycleLengthLayout. Because it is static, the value outlives any single instance, and this
     * class only reads it.
     */
    public static boolean cycleLengthMode = false;
    public CalendarView calendarView;
    /**
     * Scratch values parsed from a dd/MM/yyyy string. monthOfYear keeps the 1-based month from the
     * text, so every Calendar.set call subtracts 1. They stay null until the first parse, and
     * unboxing them before then throws.
     */
    public Integer dayOfMonth, monthOfYear, year;
    /**
     * Each holds only the latest result of its projection step. The formatted lists built in
     * generatePredictions are what actually get stored.
     */
    public Date  calculatedDate, ovulationDate, twoDaysAfterOvulation, dayAfterOvulation, twoDaysBeforeOvulation, dayBeforeOvulation;
    /**
     * Two instances of the same helper. historyDatabase only reads the saved history dates in
     * onCreate, and every write goes through database.
     */
    public PeriodDatabase database;
    public PeriodDatabase historyDatabase;
    /**
     * The start dates being edited, as dd/MM/yyyy strings. It starts from the stored available
     * dates or from the first history date, gains one entry for each newly tapped day, and is
     * sorted ascending only when saving.
     */
    public ArrayList<String> periodDates;
    /**
     * Only its first entry is used, to seed periodDates when no available dates are stored.
     */
    public ArrayList<String> historyDates;
    public TextView saveButton;
    public TextView hintText;
    /**
     * Every marked period day, one block of periodLength days per start, handed to
     * calendarView.setSelectedDates in onCreate.
     */
    public List<Calendar> selectedCalendars = new ArrayList<>();
    /**
     * One icon event per start, placed on the first day of its block.
     */
    public List<EventDay> calendarEvents = new ArrayList<>();
    public Spinner cycleSpinner, averageSpinner;
    public String dateText;
    public String previousDate, currentDate;
    public String datePattern = "dd/MM/yyyy";
    /**
     * Locale.US makes the formatted strings use ASCII digits whatever the device language. The
     * same date therefore always produces the same string, which the contains checks on
     * periodDates need.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern, Locale.US);
    public ImageView backButton;
    public String displayDatePattern = "dd/MM/yyyy";
    /**
     * Uses the same pattern as dateFormat. generatePredictions formats projected starts and period
     * days with it and ovulation dates with dateFormat, so all stored strings have one shape.
     */
    public SimpleDateFormat displayDateFormat = new SimpleDateFormat(displayDatePattern, Locale.US);
    public TextView cycleDaysView, titleText;
    /**
     * Working totals for the average spinner. Because averageCycle is a field, option 0 keeps the
     * previous value when its single gap does not qualify.
     */
    public int totalDays = 0, averageCycle = 0;
    public SwitchCompat averageSwitch;
    /**
     * Set by calendar taps, the switch and the spinners. onBackPressed offers the save dialog only
     * while this is true.
     */
    public boolean changed = false;
    public RelativeLayout cycleLengthLayout, mainLayout;
    /**
     * The available start dates as loaded in onCreate. Taps do not add to it, and the average
     * spinner uses it instead of periodDates whenever it has entries.
     */
    public ArrayList<String> savedDates;
    /**
     * periodLength is how many days each start marks, from the PeriodLength preference (default
     * 5). lutealLength is how many days before a start the ovulation day falls, from the luteal
     * preference (default "14").
     */
    public int periodLength = 0, lutealLength;
    /**
     * Read once in onCreate. The save button branches on this stored value, not on the switch's
     * current state.
     */
    public Boolean useAverage;
    /**
     * cycleDays is the stored CycleDays value (default "28"), shown at start and used as the
     * fallback length. defaultCycleDays comes from CycleDaysDef and is shown when the average
     * switch is turned off.
     */
    public String cycleDays, defaultCycleDays;
    public boolean arabicCalendar = false;
    /**
     * The Hijri calendar's highlighted days. markPeriodDays adds to this set, and every decorator
     * it creates holds this same set.
     */
    public HashSet<CalendarDay> selectedDays = new HashSet<>();
    public MaterialHijriCalendarView hijriCalendarView;
    public CalendarDay selectedDay;
    public Date selectedDate;
    public ProgressBar progressBar;
    public String cycleDaysText;

    /**
     * Averages the gaps between neighbouring entries in list order, keeping only gaps longer than
     * periodLength + 14 and shorter than 90 days, and truncates the result. With periodLength 5
     * and the dates 01/01/2024, 29/01/2024 and 27/02/2024, the gaps are 28 and 29, both above 19,
     * so it returns 57 / 2 = 28. When no gap qualifies, the division by zero is caught below and 0
     * is returned, which both callers treat as having no average.
     */
    public static int calculateAverageCycle(EditPeriod editPeriod, ArrayList<String> savedDates) {
        int averageLength = 0;
        try {
            SimpleDateFormat format = editPeriod.dateFormat;
            int totalLength = 0;
            int numberOfCycles = 0;
            // Starts at 1 so that each pass pairs an entry with the one before it. A list with
            // fewer than two entries never enters the loop.
            for (int i = 1; i < savedDates.size(); i++) {
                String startDate = savedDates.get(i - 1);
                String endDate = savedDates.get(i);
                int gap = (int) daysBetween(format, startDate, endDate);
                // An unsorted list gives negative gaps and an unparseable date gives 0. Both fail
                // the lower bound and are dropped.
                if (gap > editPeriod.periodLength + 14 && gap < 90) {
                    totalLength = totalLength + gap;
                    numberOfCycles++;
                }

            }
            // Integer division, so a total of 57 over 2 cycles gives 28, not 28.5.
            averageLength = totalLength / numberOfCycles;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return averageLength;
    }

    /**
     * Writes to the same CycleDays file and key that onCreate reads into cycleDays, so the next
     * time the screen opens it shows this value. apply updates the in-memory preferences
     * immediately and writes to disk in the background.
     */
    public static void saveCycleDays(EditPeriod editPeriod, String json) {
        SharedPreferences sharedPref = editPeriod.getSharedPreferences("CycleDays", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("CycleDays", json);
        editor.apply();
    }

    /**
     * Anchors on the last entry of periodDates, so callers must sort it ascending first. It
     * appends ten starts spaced length days apart, derives each start's ovulation window from
     * lutealLength, then clears and refills the history and period tables. An empty periodDates
     * throws on get(-1), and the catch below takes it before any table is touched.
     */
    public static void generatePredictions(EditPeriod editPeriod, int length) {
        try {
            ArrayList<String> futurePeriodDates = new ArrayList<>();
            ArrayList<String> ovulationDates = new ArrayList<>();
            ArrayList<String> twoDaysAfterOvulationDates = new ArrayList<>();
            ArrayList<String> dayAfterOvulationDates = new ArrayList<>();
            ArrayList<String> twoDaysBeforeOvulationDates = new ArrayList<>();
            ArrayList<String> dayBeforeOvulationDates = new ArrayList<>();

            futurePeriodDates.addAll(editPeriod.periodDates);
            // Parsing the anchor also fills the scratch fields. If the anchor lacks "/", they keep
            // an earlier value; while they are still null, the unboxing in calendar.set throws
            // before anything is stored.
            editPeriod.dateText = futurePeriodDates.get(futurePeriodDates.size() - 1);
            if (editPeriod.dateText.contains("/")) {
                String[] separated = editPeriod.dateText.split("/");
                editPeriod.dayOfMonth = Integer.valueOf(separated[0]);
                editPeriod.monthOfYear = Integer.valueOf(separated[1]);
                editPeriod.year = Integer.valueOf(separated[2]);
            }

            // Calendar.set is lenient, so a day past the end of the month rolls over. An anchor of
            // 25/01/2024 with length 28 sets day 53 of January, which becomes 22/02/2024; i = 2
            // gives day 81, which becomes 21/03/2024.
            for (int i = 1; i <= 10; i++) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(editPeriod.year, editPeriod.monthOfYear - 1, editPeriod.dayOfMonth + (length * i));
                editPeriod.calculatedDate = calendar.getTime();
                futurePeriodDates.add(editPeriod.displayDateFormat.format(editPeriod.calculatedDate));

            }
            // Starts at index 1, so index m of each derived list comes from
            // futurePeriodDates.get(m + 1). Every entry must contain "/" or the derived lists fall
            // short and the pairing below shifts. With lutealLength 14 and a start of 17/02/2024
            // this gives ovulation 03/02, two days after it 05/02, the day after 04/02, two days
            // before 01/02 and the day before 02/02.
            for (int j = 1; j < futurePeriodDates.size(); j++) {
                editPeriod.dateText = futurePeriodDates.get(j);
                if (editPeriod.dateText.contains("/")) {
                    String[] separated = editPeriod.dateText.split("/");
                    editPeriod.dayOfMonth = Integer.valueOf(separated[0]);
                    editPeriod.monthOfYear = Integer.valueOf(separated[1]);
                    editPeriod.year = Integer.valueOf(separated[2]);

                    Calendar cal1 = Calendar.getInstance();
                    cal1.set(editPeriod.year, editPeriod.monthOfYear - 1, editPeriod.dayOfMonth - ((editPeriod.lutealLength)));
                    editPeriod.ovulationDate = cal1.getTime();
                    ovulationDates.add(editPeriod.dateFormat.format(editPeriod.ovulationDate));

                    Calendar cal2 = Calendar.getInstance();
                    cal2.set(editPeriod.year, editPeriod.monthOfYear - 1, editPeriod.dayOfMonth - ((editPeriod.lutealLength - 2)));
                    editPeriod.twoDaysAfterOvulation = cal2.getTime();
                    twoDaysAfterOvulationDates.add(editPeriod.dateFormat.format(editPeriod.twoDaysAfterOvulation));

                    Calendar cal3 = Calendar.getInstance();
                    cal3.set(editPeriod.year, editPeriod.monthOfYear - 1, editPeriod.dayOfMonth - ((editPeriod.lutealLength - 1)));
                    editPeriod.dayAfterOvulation = cal3.getTime();
                    dayAfterOvulationDates.add(editPeriod.dateFormat.format(editPeriod.dayAfterOvulation));

                    Calendar cal4 = Calendar.getInstance();
                    cal4.set(editPeriod.year, editPeriod.monthOfYear - 1, editPeriod.dayOfMonth - ((editPeriod.lutealLength + 2)));
                    editPeriod.twoDaysBeforeOvulation = cal4.getTime();
                    twoDaysBeforeOvulationDates.add(editPeriod.dateFormat.format(editPeriod.twoDaysBeforeOvulation));

                    Calendar cal5 = Calendar.getInstance();
                    cal5.set(editPeriod.year, editPeriod.monthOfYear - 1, editPeriod.dayOfMonth - ((editPeriod.lutealLength + 1)));
                    editPeriod.dayBeforeOvulation = cal5.getTime();
                    dayBeforeOvulationDates.add(editPeriod.dateFormat.format(editPeriod.dayBeforeOvulation));

                }
            }
            // Both tables are emptied before refilling so no earlier projection survives. This
            // runs only after every list above has been built.
            editPeriod.database.clearHistory();
            editPeriod.database.clearAllPeriods();
            // The final projected start has no later start to take an ovulation window from, so it
            // gets no history row. With three recorded starts there are 13 entries and 12 rows.
            for (int i = 0; i < futurePeriodDates.size() - 1; i++) {

                // Arguments go in the order start, ovulation, two days after, two days before, day
                // after, day before.
                editPeriod.database.insertHistory(futurePeriodDates.get(i), ovulationDates.get(i), twoDaysAfterOvulationDates.get(i), twoDaysBeforeOvulationDates.get(i), dayAfterOvulationDates.get(i), dayBeforeOvulationDates.get(i));

                editPeriod.dateText = futurePeriodDates.get(i);
                // k starts at 1, so only the periodLength - 1 days after each start are inserted
                // here, not the start itself. With periodLength 5, a start of 10/03/2024 adds
                // 11/03/2024 through 14/03/2024.
                for (int k = 1; k < editPeriod.periodLength; k++) {
                    if (editPeriod.dateText.contains("/")) {
                        String[] separated = editPeriod.dateText.split("/");
                        editPeriod.dayOfMonth = Integer.valueOf(separated[0]);
                        editPeriod.monthOfYear = Integer.valueOf(separated[1]);
                        editPeriod.year = Integer.valueOf(separated[2]);
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(editPeriod.year, editPeriod.monthOfYear - 1, editPeriod.dayOfMonth + k);
                        editPeriod.calculatedDate = calendar.getTime();
                        editPeriod.database.insertPeriod(editPeriod.displayDateFormat.format(editPeriod.calculatedDate));
                    }
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the save dialog when there are unsaved edits and otherwise closes the screen.
     */
    @Override
    public void onBackPressed() {
        try {
            // Keeps only the ASCII digits of the shown length, so "28 days" becomes "28". If no
            // digit remains, parseInt throws and the outer catch takes it, so the back press
            // neither shows the dialog nor finishes.
            cycleDaysText = cycleDaysView.getText().toString();
            cycleDaysText = cycleDaysText.replaceAll("[^\\d]", "");
            int length = Integer.parseInt(cycleDaysText);
            if (changed) {
                final AlertDialog dialog = new AlertDialog.Builder(this).create();
                dialog.setMessage(getString(R.string.zz_save_changes));
                // Save stores
                // the shown cycle length, the switch state and periodDates in date order as the
                // start dates, rebuilds predictions from them with that length, then returns to
                // MainActivity.
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.save),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Stores the digits-only length rather than the text with its
                                // suffix, so onCreate and the save button can parse it back as an
                                // integer.
                                SharedPreferences sharedPref = getSharedPreferences("CycleDays", MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPref.edit();
                                editor.putString("CycleDays", cycleDaysText);
                                editor.apply();
                                boolean b;
                                SharedPreferences.Editor editor1;
                                // Both branches open the same file and differ only in the value
                                // stored, which matches the switch at the moment of saving.
                                if (averageSwitch.isChecked()) {
                                    b = true;
                                    editor1 = getSharedPreferences("average_switch", MODE_PRIVATE).edit();
                                } else {
                                    b = false;
                                    editor1 = getSharedPreferences("average_switch", MODE_PRIVATE).edit();
                                }
                                editor1.putBoolean("average_switch", b);
                                editor1.apply();

                                try {
                                    // daysBetween(o2, o1) is o1 minus o2 in days, so its signum
                                    // sorts the earliest date first. A date that fails to parse
                                    // compares equal to everything.
                                    Collections.sort(periodDates, new Comparator<String>() {
                                        @Override
                                        public int compare(String o1, String o2) {
                                            return Long.signum(daysBetween(dateFormat, o2, o1));
                                        }
                                    });
                                    // Replaces the stored starts as a whole with the sorted list.
                                    // The list must be sorted before generatePredictions, which
                                    // anchors on its last entry.
                                    database.clearAvailPeriodDates();
                                    for (int i = 0; i < periodDates.size(); i++) {
                                        database.insertAvailDate(periodDates.get(i));
                                    }
                                    // Projects with the number shown on screen, even when the
                                    // average switch is on.
                                    generatePredictions(EditPeriod.this, length);
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }


                                // Reached even when the block above fails, so choosing save always
                                // returns the user to MainActivity.
                                Intent intent = new Intent(EditPeriod.this, MainActivity.class);
                                startActivity(intent);
                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                finish();
                            }
                        });

                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Leaves the preferences and tables as they were, and the edits
                                // held in memory are lost when the activity finishes.
                                dialog.dismiss();
                                finish();
                            }
                        });
                // Cleared before the dialog is shown, so if the dialog is dismissed without a
                // choice, the next back press takes the branch below and closes the screen.
                changed = false;
                dialog.show();
            } else if (!changed && cycleLengthLayout.getVisibility() == View.VISIBLE || mainLayout.getVisibility() == View.VISIBLE) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns two minus one in whole days, negative when two is earlier. It is rounded to the
     * nearest day, so a 23- or 25-hour day from a daylight-saving change still counts as one. A
     * date that fails to parse gives 0, which every caller in this class treats as too short a gap
     * and leaves out of its sum.
     */
    public static long daysBetween(SimpleDateFormat dateFormat, String one, String two) {
        try {

            Date dateone = dateFormat.parse(one);
            Date datetwo = dateFormat.parse(two);
            long difference = datetwo.getTime() - dateone.getTime();
            // The pattern has no time fields, so both parsed dates are local midnights and the
            // difference is a whole number of days except across a daylight-saving change.
            long result = Math.round(difference / (double) TimeUnit.DAYS.toMillis(1));
            return result;
        } catch (Exception exception) {
            exception.printStackTrace();
            return 0;
        }
    }

    /**
     * Reads the resource configuration's locale, splits its string form at "_" and compares the
     * language part. "ar_EG" gives true, while a bare "ar" has no underscore and gives false.
     */
    public boolean isArabicLocale() {

        StringBuilder Lang = new StringBuilder();
        Locale locale = getResources().getConfiguration().locale;
        Lang.append(locale.toString());
        String systemLang = Lang.toString();
        if (systemLang.contains("_")) {
            String[] langList = systemLang.split("_");
            Lang = new StringBuilder();
            Lang.append(langList[0]);
            systemLang = Lang.toString();
            if (systemLang.equals("ar")) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Marks periodLength consecutive days from the start on both calendars. Each day goes into
     * selectedDays and selectedCalendars, and the first day also gets the period icon event. With
     * periodLength 5, a start of 30/01/2024 marks 30/01/2024 through 03/02/2024, because Calendar
     * rolls the day over.
     */
    public void markPeriodDays(String date, int i) {
        try {
            if (date.contains("/")) {
                String[] separated = date.split("/");
                int day = Integer.parseInt(separated[0]);
                int month = Integer.parseInt(separated[1]);
                int year = Integer.parseInt(separated[2]);

                for (int j = 0; j < periodLength; j++) {
                    Calendar cal = Calendar.getInstance();
                    cal.set(year, month - 1, day + (j));
                    Date mDate = cal.getTime();
                    try {
                        selectedDay = CalendarDay.from(mDate);
                        selectedDays.add(selectedDay);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    // Every day of the block is inserted at index i, which pushes the block's
                    // earlier days to the right. i must be between 0 and the current size,
                    // otherwise add throws and the catch below takes it.
                    selectedCalendars.add(i, cal);
                    if (j == 0) {
                        calendarEvents.add(new EventDay(cal, R.drawable.periods_icon));
                    }
                }
                // In an Arabic locale, each call adds a new decorator, and all of them share the
                // one selectedDays set.
                if (isArabicLocale()) {
                    hijriCalendarView.addDecorator(new DayHighlightDecorator(getResources().getColor(R.color.colorAccent),
                            selectedDays, EditPeriod.this, false));
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes each of the periodLength days, starting with the start day itself, into the period
     * table in dateFormat. A string without "/" writes nothing.
     */
    public void markAvailableDay(String date) {
        try {
            if (date.contains("/")) {
                String[] separated = date.split("/");
                int day = Integer.parseInt(separated[0]);
                int month = Integer.parseInt(separated[1]);
                int year = Integer.parseInt(separated[2]);

                for (int j = 0; j < periodLength; j++) {
                    Calendar cal = Calendar.getInstance();
                    cal.set(year, month - 1, day + (j));
                    selectedDate = cal.getTime();
                    database.insertPeriod(dateFormat.format(selectedDate));
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_period);

        hijriCalendarView = findViewById(R.id.hijri_calendar_edit);
        Toolbar toolbar = findViewById(R.id.toolbar2);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.n(true);
        Window window = getWindow();
        // FLAG_TRANSLUCENT_STATUS exists from KitKat. setStatusBarColor exists from Lollipop and
        // only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.dark_pink));
        }

        database = new PeriodDatabase(this);
        historyDatabase = new PeriodDatabase(this);

        periodDates = new ArrayList<>();
        historyDates = historyDatabase.getSaveDates();
        savedDates = database.getAvailPeriodDates();

        backButton = findViewById(R.id.backbutton_edit_period);
        calendarView = findViewById(R.id.calendarView_edit_period);
        saveButton = findViewById(R.id.save_button_edit_period);
        hintText = findViewById(R.id.hint_edit_period);
        cycleSpinner = findViewById(R.id.cyclespinner_acivity);
        averageSpinner = findViewById(R.id.average_spinner);
        cycleDaysView = findViewById(R.id.editcycledays_acivity);
        titleText = findViewById(R.id.edit_period_title);
        cycleLengthLayout = findViewById(R.id.edit_cycle_lenght_layout);
        mainLayout = findViewById(R.id.edit_period_main_layout);
        averageSwitch = findViewById(R.id.use_average);
        progressBar = findViewById(R.id.progressbar_editperiod);

        // The local preferences variable shadows the field, which is why the assignment uses
        // this.periodLength.
        SharedPreferences periodLength = getSharedPreferences("PeriodLength", MODE_PRIVATE);
        this.periodLength = periodLength.getInt("PeriodLength", 5);

        SharedPreferences toggleSwitch = getSharedPreferences("average_switch", MODE_PRIVATE);
        useAverage = toggleSwitch.getBoolean("average_switch", true);
        averageSwitch.setChecked(useAverage);

        SharedPreferences cycledaysdefault = getSharedPreferences("CycleDaysDef", MODE_PRIVATE);
        defaultCycleDays = cycledaysdefault.getString("CycleDaysDef", "28");
        SharedPreferences cycledays = getSharedPreferences("CycleDays", MODE_PRIVATE);
        cycleDays = cycledays.getString("CycleDays", "28");

        // getString returns "14" when nothing is stored. parseInt is not inside any try, so the
        // stored value must be a plain integer string.
        String luteallength = getSharedPreferences("luteal", MODE_PRIVATE)
                .getString("luteal", "14");
        if (luteallength != null) {
            lutealLength = Integer.parseInt(luteallength);
        }

        SharedPreferences calendartype = getSharedPreferences("calendartype", MODE_PRIVATE);
        arabicCalendar = calendartype.getBoolean("arabic", false);

        // Unlike isArabicLocale, this checks the default locale's language directly, so a bare
        // "ar" locale also flips the back arrow here.
        if (Locale.getDefault().getLanguage().equals("ar")) {
            backButton.setImageResource(R.drawable.arrow_next_pink);
        }

        try {
            // With no stored starts, the first history date seeds the list. If the history is
            // empty too, get(0) throws, the catch below takes it, and the calendars show no marks.
            if (savedDates.size() <= 0) {
                periodDates.add(historyDates.get(0));
                markPeriodDays(periodDates.get(0), 0);
            } else {
                periodDates = database.getAvailPeriodDates();
                for (int i = 0; i < periodDates.size(); i++) {
                    // The loop index is the insert position. As long as periodLength is at least
                    // 1, every earlier call has added days, so the index stays within the list's
                    // size.
                    markPeriodDays(periodDates.get(i), i);
                }
            }
            // The selections and events are handed to the Gregorian calendar once, after every
            // start has been marked.
            calendarView.setSelectedDates(selectedCalendars);
            calendarView.setEvents(calendarEvents);

        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (cycleLengthMode) {
                titleText.setText(getResources().getString(R.string.zz_cycle_lenght));
                mainLayout.setVisibility(View.GONE);
                cycleLengthLayout.setVisibility(View.VISIBLE);
            } else {
                titleText.setText(getResources().getString(R.string.zz_edit_period));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The Hijri calendar needs both an Arabic locale and the saved calendartype choice.
            // Otherwise the Gregorian calendar is shown.
            if (isArabicLocale() && arabicCalendar) {
                hijriCalendarView.setVisibility(View.VISIBLE);
            } else {
                calendarView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is hidden and the progress bar shown before any of the work below
                // starts.
                saveButton.setVisibility(View.GONE);
                try {
                    progressBar.setVisibility(View.VISIBLE);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                try {

                    // Sorts the earliest date first. A date that fails to parse throws out of the
                    // sort, the outer catch takes it, and nothing later in this block is stored.
                    Collections.sort(periodDates, new Comparator<String>() {
                        @Override
                        public int compare(String o1, String o2) {
                            try {
                                return dateFormat.parse(o1).compareTo(dateFormat.parse(o2));
                            } catch (ParseException e) {
                                throw new IllegalArgumentException(e);
                            }
                        }
                    });

                    // Empties the stored starts directly with SQL before reinserting them in
                    // sorted order.
                    SQLiteDatabase db = database.getWritableDatabase();
                    db.execSQL("delete from " + "all_avail_period_date");
                    for (int i = 0; i < periodDates.size(); i++) {
                        database.insertAvailDate(periodDates.get(i));
                        // Also writes each start's period days, beginning with the start day
                        // itself.
                        markAvailableDay(periodDates.get(i));
                    }
                    // The average is both stored under CycleDays and used as the projection
                    // length. When no gap qualifies, the stored cycle length is used for both.
                    if (useAverage) {
                        try {
                            // Averages the sorted, edited starts. With a single start there is no
                            // gap, so the result is 0 and the length falls back to the stored
                            // cycle length.
                            int length = calculateAverageCycle(EditPeriod.this, periodDates);
                            if (length == 0) length = Integer.parseInt(cycleDays);
                            saveCycleDays(EditPeriod.this, String.valueOf(length));
                            generatePredictions(EditPeriod.this, length);
                        } catch (ArithmeticException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Uses the CycleDays value read in onCreate, not whatever the cycle-length
                        // spinner currently shows.
                        int length = Integer.parseInt(cycleDays);
                        generatePredictions(EditPeriod.this, length);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Runs even after a failure above, so this screen always hands over to
                // MainActivity.
                Intent intent = new Intent(EditPeriod.this, MainActivity.class);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                finish();
            }

        });

        calendarView.setOnDayClickListener(new OnDayClickListener() {
            @Override
            public void onDayClick(EventDay eventDay) {
                try {
                    Calendar selectedDate = eventDay.getCalendar();

                    // The tapped day is formatted the same way as the stored starts so that
                    // contains can match it.
                    String date = dateFormat.format(selectedDate.getTime());
                    // Only exact start strings are checked, so a tap on a later day inside an
                    // existing period block is still accepted as a new start.
                    if (!periodDates.contains(date)) {

                        // Passing the current size appends this block's days at the end of
                        // selectedCalendars.
                        int i = selectedCalendars.size();
                        markPeriodDays(date, i);
                        // Appended without sorting; the list is sorted at save time.
                        periodDates.add(date);
                        changed = true;
                        hintText.setVisibility(View.GONE);
                        saveButton.setVisibility(View.VISIBLE);
                    }

                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        if (isArabicLocale()) {
            hijriCalendarView.setSelectionMode(2);

            hijriCalendarView.setOnDateChangedListener(new OnDateSelectedListener() {
                @Override
                public void onDateSelected(@NonNull MaterialHijriCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                    // The Hijri day is converted through its Calendar and formatted with
                    // dateFormat, so both calendars add the same dd/MM/yyyy strings to
                    // periodDates.
                    Calendar currDate = date.getCalendar();
                    String selectedDate = dateFormat.format(currDate.getTime());
                    // As on the Gregorian calendar, a recorded start is neither added again nor
                    // removed.
                    if (!periodDates.contains(selectedDate)) {
                        int i = selectedCalendars.size();
                        markPeriodDays(selectedDate, i);
                        periodDates.add(selectedDate);
                        changed = true;
                        hintText.setVisibility(View.GONE);
                        saveButton.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        // Any toggle counts as an edit. Turning the switch on opens the average spinner to choose
        // a method, and turning it off shows defaultCycleDays. The spinner handler below calls
        // setChecked, which re-enters this listener only when the state actually changes, so an
        // average that cannot be calculated unchecks the switch and also resets the shown length
        // to defaultCycleDays.
        averageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                changed = true;

                if (isChecked) {
                    averageSpinner.performClick();

                } else {
                    cycleDaysView.setText(defaultCycleDays + " " + getResources().getString(R.string.days));

                }
            }
        });
        // Delegates to onBackPressed, which may close the screen or show the save dialog, and then
        // shows the save button.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                hintText.setVisibility(View.GONE);
                saveButton.setVisibility(View.VISIBLE);

            }
        });
        // Positions 0 to 3 match the handler's branches below: the last gap, the last three gaps,
        // the last six gaps, and calculateAverageCycle.
        String[] averageOptions = new String[]{
                getResources().getString(R.string.zz_last_one_month_data),
                getResources().getString(R.string.zz_last_three_month_data),
                getResources().getString(R.string.zz_last_six_month_data),
                getResources().getString(R.string.zzz_smart_calc),
        };

        final ArrayAdapter averageAdapter = new ArrayAdapter(this, R.layout.spinner_text, averageOptions);
        averageAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
        averageSpinner.setAdapter(averageAdapter);
        averageSpinner.setSelection(0, false);
        averageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0) {
                    changed = true;
                    totalDays = 0;
                    if (savedDates.size() > 0) {
                        if (savedDates.size() >= 2) {
                            // k starts at the last index and j runs once, so only the last two
                            // entries are compared.
                            for(int k=savedDates.size()-1,j=1;j<=1;j++,k--){
                                int currIndex=k;
                                int prevIndex=k-1;
                                previousDate=savedDates.get(prevIndex);
                                currentDate=savedDates.get(currIndex);
                                long diff=daysBetween(dateFormat,previousDate,currentDate);

                                // Gaps under 15 days are skipped and gaps of 90 or more are
                                // ignored, so averageCycle changes only for gaps of 15 to 89. A
                                // 15-day gap still fails the display test below, so the stored
                                // length is shown instead. For starts 01/03/2024 and 30/03/2024
                                // the gap is 29, and "29 days" is shown.
                                if (diff < 15) {
                                } else if (diff < 90) {
                                    totalDays = totalDays + (int) diff;
                                    averageCycle = totalDays;
                                }
                            }
                            if (averageCycle>15 && averageCycle<90) cycleDaysView.setText(averageCycle + " " + getResources().getString(R.string.days));
                            else cycleDaysView.setText(cycleDays + " " + getResources().getString(R.string.days));
                            averageSwitch.setChecked(true);
                        } else {
                            Toast.makeText(EditPeriod.this, getResources().getString(R.string.zz_average_cant_be_calculated), Toast.LENGTH_LONG).show();
                            averageSwitch.setChecked(false);
                        }
                    } else {
                        // The same one-gap comparison, run over the in-memory edits when no starts
                        // were stored at launch.
                        if (periodDates.size() >= 2) {
                            for(int k=periodDates.size()-1,j=1;j<=1;j++,k--){
                                int currIndex=k;
                                int prevIndex=k-1;
                                previousDate=periodDates.get(prevIndex);
                                currentDate=periodDates.get(currIndex);

                                long diff = daysBetween(dateFormat, previousDate, currentDate);
                                if (diff < 15) {
                                } else if (diff < 90) {
                                    totalDays = totalDays + (int) diff;
                                    averageCycle = totalDays;
                                }
                            }
                            if (averageCycle>15 && averageCycle<90) cycleDaysView.setText(averageCycle + " " + getResources().getString(R.string.days));
                            else cycleDaysView.setText(cycleDays + " " + getResources().getString(R.string.days));
                            averageSwitch.setChecked(true);
                        } else {
                            Toast.makeText(EditPeriod.this, getResources().getString(R.string.zz_average_cant_be_calculated), Toast.LENGTH_SHORT).show();
                            averageSwitch.setChecked(false);
                        }
                    }
                } else if (i == 1) {
                    changed = true;
                    totalDays = 0;
                    if (savedDates.size() > 0) {
                        if (savedDates.size() >= 4) {
                            // Three passes compare the last four entries pairwise. Gaps below 1
                            // are dropped but the divisor stays 3: gaps of 28, 30 and 29 give 87 /
                            // 3 = 29, while 28, 0 and 29 give 57 / 3 = 19.
                            for(int k=savedDates.size()-1,j=1;j<=3;j++,k--){
                                int currIndex=k;
                                int prevIndex=k-1;
                                previousDate=savedDates.get(prevIndex);
                                currentDate=savedDates.get(currIndex);
                                long diff=daysBetween(dateFormat,previousDate,currentDate);

                                if (diff < 1) {
                                } else {
                                    totalDays = totalDays + (int) diff;
                                }
                            }
                            averageCycle = totalDays / 3;
                            if (averageCycle>15 && averageCycle<90) cycleDaysView.setText(averageCycle + " " + getResources().getString(R.string.days));
                            else cycleDaysView.setText(cycleDays + " " + getResources().getString(R.string.days));
                            averageSwitch.setChecked(true);
                        } else {
                            Toast.makeText(EditPeriod.this, getResources().getString(R.string.zz_average_cant_be_calculated), Toast.LENGTH_SHORT).show();
                            averageSwitch.setChecked(false);
                        }
                    } else {
                        if (periodDates.size() >= 4) {
                            for(int k=periodDates.size()-1,j=1;j<=3;j++,k--){
                                int currIndex=k;
                                int prevIndex=k-1;
                                previousDate=periodDates.get(prevIndex);
                                currentDate=periodDates.get(currIndex);

                                long diff = daysBetween(dateFormat, previousDate, currentDate);
                                if (diff < 1) {
                                } else {
                                    totalDays = totalDays + (int) diff;
                                }
                            }
                            averageCycle = totalDays/3;
                            if (averageCycle>15 && averageCycle<90) cycleDaysView.setText(averageCycle + " " + getResources().getString(R.string.days));
                            else cycleDaysView.setText(cycleDays + " " + getResources().getString(R.string.days));
                            averageSwitch.setChecked(true);
                        } else {
                            Toast.makeText(EditPeriod.this, getResources().getString(R.string.zz_average_cant_be_calculated), Toast.LENGTH_SHORT).show();
                            averageSwitch.setChecked(false);
                        }
                    }
                } else if (i == 2) {
                    changed = true;
                    totalDays = 0;
                    if (savedDates.size() > 0) {
                        if (savedDates.size() >= 7) {
                            // Works like the three-gap branch, using six gaps over the last seven
                            // entries, always divided by 6.
                            for (int k = savedDates.size() - 1, j = 1; j <= 6; j++, k--) {
                                int currIndex = k;
                                int prevIndex = k - 1;
                                previousDate = savedDates.get(prevIndex);
                                currentDate = savedDates.get(currIndex);
                                long diff = daysBetween(dateFormat, previousDate, currentDate);

                                if (diff < 1) {
                                } else {
                                    totalDays = totalDays + (int) diff;
                                }
                            }
                            averageCycle = totalDays /6;
                            if (averageCycle>15 && averageCycle<90) cycleDaysView.setText(averageCycle + " " + getResources().getString(R.string.days));
                            else cycleDaysView.setText(cycleDays + " " + getResources().getString(R.string.days));
                            averageSwitch.setChecked(true);
                        } else {
                            Toast.makeText(EditPeriod.this, getResources().getString(R.string.zz_average_cant_be_calculated), Toast.LENGTH_SHORT).show();
                            averageSwitch.setChecked(false);
                        }
                    } else {
                        if (periodDates.size() >= 7) {
                            for(int k=periodDates.size()-1,j=1;j<=6;j++,k--){
                                int currIndex=k;
                                int prevIndex=k-1;
                                previousDate=periodDates.get(prevIndex);
                                currentDate=periodDates.get(currIndex);

                                long diff = daysBetween(dateFormat, previousDate, currentDate);
                                if (diff < 1) {
                                } else {
                                    totalDays = totalDays + (int) diff;
                                }
                            }
                            averageCycle = totalDays/6;
                            if (averageCycle>15 && averageCycle<90) cycleDaysView.setText(averageCycle + " " + getResources().getString(R.string.days));
                            else cycleDaysView.setText(cycleDays + " " + getResources().getString(R.string.days));
                            averageSwitch.setChecked(true);
                        } else {
                            Toast.makeText(EditPeriod.this, getResources().getString(R.string.zz_average_cant_be_calculated), Toast.LENGTH_SHORT).show();
                            averageSwitch.setChecked(false);
                        }
                    }
                } else if (i == 3) {
                        try {
                            if (savedDates.size() > 0) {
                                // Only savedDates is used here. When no gap qualifies the average
                                // is 0 and the stored cycle length is shown instead. This option
                                // leaves changed and the switch untouched.
                                averageCycle = calculateAverageCycle(EditPeriod.this, savedDates);
                                cycleDaysView.setText((averageCycle > 0 ? averageCycle : cycleDays) + " " + getResources().getString(R.string.days));
                            } else {
                                cycleDaysView.setText(cycleDays + " " + getResources().getString(R.string.days));
                            }
                        } catch (ArithmeticException e) {
                            e.printStackTrace();
                        }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // Counts as an edit even though nothing new was chosen.
                changed = true;
            }
        });
        // Fifty-one entries, so position p means p + 10 days. The text is copied unchanged into
        // cycleDaysView, and onBackPressed recovers the number by stripping the non-digits.
        String[] cycleLengthOptions = new String[]{
                "10 " + getResources().getString(R.string.days), "11 " + getResources().getString(R.string.days), "12 " + getResources().getString(R.string.days), "13 " + getResources().getString(R.string.days), "14 " + getResources().getString(R.string.days), "15 " + getResources().getString(R.string.days),
                "16 " + getResources().getString(R.string.days), "17 " + getResources().getString(R.string.days), "18 " + getResources().getString(R.string.days), "19 " + getResources().getString(R.string.days), "20 " + getResources().getString(R.string.days),
                "21 " + getResources().getString(R.string.days), "22 " + getResources().getString(R.string.days), "23 " + getResources().getString(R.string.days), "24 " + getResources().getString(R.string.days), "25 " + getResources().getString(R.string.days),
                "26 " + getResources().getString(R.string.days), "27 " + getResources().getString(R.string.days), "28 " + getResources().getString(R.string.days), "29 " + getResources().getString(R.string.days), "30 " + getResources().getString(R.string.days),
                "31 " + getResources().getString(R.string.days), "32 " + getResources().getString(R.string.days), "33 " + getResources().getString(R.string.days), "34 " + getResources().getString(R.string.days), "35 " + getResources().getString(R.string.days),
                "36 " + getResources().getString(R.string.days), "37 " + getResources().getString(R.string.days), "38 " + getResources().getString(R.string.days), "39 " + getResources().getString(R.string.days), "40 " + getResources().getString(R.string.days),
                "41 " + getResources().getString(R.string.days), "42 " + getResources().getString(R.string.days), "43 " + getResources().getString(R.string.days), "44 " + getResources().getString(R.string.days), "45 " + getResources().getString(R.string.days),
                "46 " + getResources().getString(R.string.days), "47 " + getResources().getString(R.string.days), "48 " + getResources().getString(R.string.days), "49 " + getResources().getString(R.string.days), "50 " + getResources().getString(R.string.days),
                "51 " + getResources().getString(R.string.days), "52 " + getResources().getString(R.string.days), "53 " + getResources().getString(R.string.days), "54 " + getResources().getString(R.string.days), "55 " + getResources().getString(R.string.days),
                "56 " + getResources().getString(R.string.days), "57 " + getResources().getString(R.string.days), "58 " + getResources().getString(R.string.days), "59 " + getResources().getString(R.string.days), "60 " + getResources().getString(R.string.days),
        };

        // Shows the stored length until the user picks an entry from either spinner.
        cycleDaysView.setText(cycleDays + " " + getResources().getString(R.string.days));
        final ArrayAdapter cycleLengthAdapter = new ArrayAdapter(this, R.layout.spinner_text, cycleLengthOptions);
        cycleLengthAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
        cycleSpinner.setAdapter(cycleLengthAdapter);
        cycleSpinner.setSelection(0, false);
        cycleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Copies the option text as it is, for example "35 days", and marks the screen as
                // edited. Nothing is stored until the user saves.
                String mItem = adapterView.getItemAtPosition(i).toString();
                cycleDaysView.setText(mItem);
                changed = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // Clears the edit flag, so edits made before this point no longer trigger the save
                // dialog.
                changed = false;
            }
        });
    }

}
