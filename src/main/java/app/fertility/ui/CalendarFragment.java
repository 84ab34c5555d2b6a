/*
 * Builds a read-only cycle calendar screen from stored data. onCreateView reads several date lists
 * from PeriodDatabase as dd/MM/yyyy strings and labels today's chance by the first list that
 * contains today's date. It then expands each saved period start into periodLength days and each
 * ovulation date into a five-day window. The expanded days go to the Gregorian CalendarView as
 * selected dates and icon events, and to the Hijri view as decorator sets. Preferences and the
 * locale choose which view is visible, and the banner is hidden or loaded depending on
 * licenseChecker.k.
 */
package app.fertility.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.applandeo.materialcalendarview.CalendarView;
import com.applandeo.materialcalendarview.EventDay;
import com.github.eltohamy.materialhijricalendarview.CalendarDay;
import com.github.eltohamy.materialhijricalendarview.MaterialHijriCalendarView;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import ovulation.calculator.calendar.tracker.fertility.EditPeriod;
import ovulation.calculator.calendar.tracker.fertility.R;

public class CalendarFragment extends Fragment implements d.b.a.a.a.c_2.c_3 {
    public AdView adView;
    public d.b.a.a.a.c_2 licenseChecker;
    public TextView myDateView;
    public TextView editPeriodView;
    public PeriodDatabase cycleStore;
    public String periodDateString;
    public String ovulationDateString;
    public Integer periodDay, periodMonth, periodYear;
    public Integer ovulationDay, ovulationMonth, ovulationYear;

    //Date
    public Date ovulationDate;
    public Date twoDaysBeforeOvulation;
    public Date twoDaysAfterOvulation;
    public Date dayBeforeOvulation;
    public Date dayAfterOvulation;

    public Date lastDate;
    public ArrayList<String> periodDates;
    public ArrayList<String> ovulationDates;
    public ArrayList<String> periodStartDates;
    public CalendarDay lastCalendarDay;
    public PeriodDatabase periodStore;
    public TextView nowDateView;
    public TextView pregnancyStatusView;
    public TextView chanceView;
    public ArrayList<String> allPeriodDates;
    public ArrayList<String> twoDaysAfterOvulationDates;
    public ArrayList<String> dayAfterOvulationDates;
    public ArrayList<String> twoDaysBeforeOvulationDates;
    public ArrayList<String> dayBeforeOvulationDates;
    public CalendarView calendarView;

    public Calendar todayCalendar;
    public String todayString;
    public String todayDay, todayMonth;
    /**
     * Product id passed to licenseChecker.k to decide whether the banner is hidden.
     */
    public String adsRemoveProductId = "ovulationcalculatortrackerfeatures.adsremove";
    public int periodLength;
    public d.e.b.b.a.i interstitialAd;
    public MaterialHijriCalendarView hijriCalendar;
    public String longDatePattern = "dd/MMMM/yyyy";
    public String shortDatePattern = "dd/MM/yyyy";
    /**
     * Locale.US keeps month names English and digits ASCII regardless of device language.
     * shortDateFormat output must match the stored strings exactly, because every lookup below
     * uses List.contains.
     */
    public SimpleDateFormat longDateFormat = new SimpleDateFormat(longDatePattern, Locale.US);
    public SimpleDateFormat shortDateFormat = new SimpleDateFormat(shortDatePattern, Locale.US);
    /**
     * Gregorian view inputs: every expanded period and ovulation-window day, duplicates allowed,
     * plus one icon event per period start and per ovulation date.
     */
    public List<Calendar> selectedCalendars = new ArrayList<>();
    public List<EventDay> calendarEvents = new ArrayList<>();
    /**
     * Hijri view inputs; as sets, overlapping windows collapse to one entry per day.
     */
    public HashSet<CalendarDay> periodDays = new HashSet<>();
    public HashSet<CalendarDay> ovulationDays = new HashSet<>();

    /**
     * Read from the calendartype preference; the Hijri view is shown only when this is true and
     * the locale is Arabic.
     */
    public boolean isArabic = false;
    public CalendarFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_two, container, false);

        c.v.a0.J(getActivity(), "ca-app-pub-0000000000000000~0000000000");

        // licensehckeker
        licenseChecker = new d.b.a.a.a.c_2(getActivity(), getResources().getString(R.string.liscense_key), this);

        // Two separate PeriodDatabase instances on the same activity, each read once in this
        // method.
        cycleStore = new PeriodDatabase(getActivity());
        periodStore = new PeriodDatabase(getActivity());

        //interstitialAds
        interstitialAd = new d.e.b.b.a.i(getContext());
        interstitialAd.c("ca-app-pub-0000000000000000/0000000000");

        myDateView = view.findViewById(R.id.myDate);
        nowDateView = view.findViewById(R.id.now_date);

        // Calendar
        calendarView = view.findViewById(R.id.calendarView);
        hijriCalendar = view.findViewById(R.id.hijri_calendar);

        // Captured once, so the header and status reflect the moment the view was created, not
        // later days.
        todayCalendar = Calendar.getInstance();

        //date..
        periodStartDates = cycleStore.getSaveDates();
        ovulationDates = cycleStore.getOvulationDates();
        allPeriodDates = cycleStore.getAllPeriods();
        twoDaysAfterOvulationDates = cycleStore.getFertilePeriods();
        dayAfterOvulationDates = cycleStore.getFertileFromSeconds();
        twoDaysBeforeOvulationDates = cycleStore.getParagnentDates();
        dayBeforeOvulationDates = cycleStore.getFertileToSeconds();

        // Disabled so the Gregorian calendar only displays data.
        calendarView.setClickable(false);
        calendarView.setEnabled(false);

        pregnancyStatusView = view.findViewById(R.id.pregnancy_status_tv_calendar);
        chanceView = view.findViewById(R.id.chance_calendar_tv);
        adView = view.findViewById(R.id.calendaradViewad);
        editPeriodView = view.findViewById(R.id.editperiod_cal);

        // getting periodDates from database
        periodDates = periodStore.getSaveDates();

        //Hijri calendar
        SharedPreferences preferences = getContext().getSharedPreferences("calendartype", Activity.MODE_PRIVATE);
        isArabic = preferences.getBoolean("arabic", false);

        // The Hijri view needs both the Arabic locale and the stored preference; in every other
        // case the Gregorian view is made visible instead.
        if (isArabicLocale() && isArabic) {
            hijriCalendar.setVisibility(View.VISIBLE);
        } else {
            calendarView.setVisibility(View.VISIBLE);
        }
        // ads
        if (licenseChecker.k(adsRemoveProductId)) {
            adView.setVisibility(View.GONE);
        } else {
            d.e.b.b.a.d_2 adRequest = new d.e.b.b.a.d_2.a().b();
            adView.a(adRequest);
        }
        editPeriodView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), EditPeriod.class);
                startActivity(intent);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                // Set after startActivity; the launch is asynchronous, so EditPeriod is created
                // only after this handler returns.
                EditPeriod.cycleLengthMode = false;
            }
        });

        // Set day and month
        todayString = longDateFormat.format(todayCalendar.getTime());
        // The long pattern splits into day, month name and year; for example, day 05 of March
        // gives todayDay 05 and todayMonth March, shown as March 05.
        if (todayString.contains("/")) {
            String[] array = todayString.split("/");
            todayDay = array[0];
            todayMonth = array[1];
        }
        nowDateView.setText("" + todayMonth + " " + todayDay);
         chanceView.setText(" - " + getResources().getString(R.string.chance_of_getting_pregnant));
        // The first list containing today wins, so a date present in both the ovulation and period
        // lists is labelled high.
        if (ovulationDates.contains(shortDateFormat.format(todayCalendar.getTime()))) {
            pregnancyStatusView.setText(R.string.high);
            pregnancyStatusView.setTextColor(getResources().getColor(R.color.blue));
        } else if (allPeriodDates.contains(shortDateFormat.format(todayCalendar.getTime()))) {
            pregnancyStatusView.setText(R.string.verylow);
            pregnancyStatusView.setTextColor(getResources().getColor(R.color.red));
        } else if (periodStartDates.contains(shortDateFormat.format(todayCalendar.getTime()))) {
            pregnancyStatusView.setText(R.string.verylow);
            pregnancyStatusView.setTextColor(getResources().getColor(R.color.red));
        } else if (twoDaysAfterOvulationDates.contains(shortDateFormat.format(todayCalendar.getTime()))) {
            pregnancyStatusView.setText(R.string.medium);
            pregnancyStatusView.setTextColor(getResources().getColor(R.color.blue));
        } else if (twoDaysBeforeOvulationDates.contains(shortDateFormat.format(todayCalendar.getTime()))) {
            pregnancyStatusView.setText(R.string.medium);
            pregnancyStatusView.setTextColor(getResources().getColor(R.color.blue));
        } else if (dayAfterOvulationDates.contains(shortDateFormat.format(todayCalendar.getTime()))) {
            pregnancyStatusView.setText(R.string.medium);
            pregnancyStatusView.setTextColor(getResources().getColor(R.color.blue));
        } else if (dayBeforeOvulationDates.contains(shortDateFormat.format(todayCalendar.getTime()))) {
            pregnancyStatusView.setText(R.string.medium);
            pregnancyStatusView.setTextColor(getResources().getColor(R.color.blue));
        } else {
            pregnancyStatusView.setText(R.string.low);
            pregnancyStatusView.setTextColor(getResources().getColor(R.color.dark_pink));
        }
        // Number of days highlighted per period start; it defaults to 5 when nothing was saved.
        SharedPreferences periodLengthPreference = getActivity().getSharedPreferences("PeriodLength", Context.MODE_PRIVATE);
        periodLength = periodLengthPreference.getInt("PeriodLength", 5);
        // Luteal and cycle lengths are stored as strings, so they are parsed, defaulting to 14 and
        // 28.
        SharedPreferences lutealPref = getContext().getSharedPreferences("luteal", Context.MODE_PRIVATE);
        Integer luteal = Integer.parseInt(lutealPref.getString("luteal", "14"));
        SharedPreferences cycleDays = getActivity().getSharedPreferences("CycleDays", Context.MODE_PRIVATE);
        Integer cycle = Integer.parseInt(cycleDays.getString("CycleDays", "28"));
        // Each period start becomes periodLength consecutive days for both calendar views.
        for (int i = 0; i < periodDates.size(); i++) {
            periodDateString = periodDates.get(i);
            // Integer.valueOf drops leading zeros, so 05 becomes 5.
            if (periodDateString.contains("/")) {
                String[] array = periodDateString.split("/");
                periodDay = Integer.valueOf(array[0]);
                periodMonth = Integer.valueOf(array[1]);
                periodYear = Integer.valueOf(array[2]);
            }
            for (int j = 0; j < periodLength; j++) {
                Calendar periodCalendar = Calendar.getInstance();
                // Calendar months are zero-based, hence the minus one. The lenient Calendar rolls
                // day overflow into the next month: a start on 30 January with length 5 sets days
                // 30 to 34, giving 30 and 31 January and 1 to 3 February.
                periodCalendar.set(periodYear, periodMonth - 1, periodDay + j);
                lastDate = periodCalendar.getTime();
                // A day that CalendarDay.from rejects is left out of the Hijri set only.
                try {
                    lastCalendarDay = CalendarDay.from(lastDate);
                    periodDays.add(lastCalendarDay);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                // Outside the try, so the Gregorian view still gets the day even when the Hijri
                // conversion failed.
                selectedCalendars.add(periodCalendar);

                // Only the first day of each period carries the period icon.
                if (j == 0) {
                    calendarEvents.add(new EventDay(periodCalendar, R.drawable.periods_icon));

                }
            }
        }
        // Each ovulation date becomes a five-day window from two days before to two days after.
        for (int i = 0; i < ovulationDates.size(); i++) {
            // One try covers the whole window. An IllegalArgumentException on any day drops that
            // date's remaining Hijri days, all five Gregorian selections and its icon; Hijri days
            // already added stay.
            try {
                ovulationDateString = ovulationDates.get(i);
                if (ovulationDateString.contains("/")) {
                    String[] array = ovulationDateString.split("/");
                    ovulationDay = Integer.valueOf(array[0]);
                    ovulationMonth = Integer.valueOf(array[1]);
                    ovulationYear = Integer.valueOf(array[2]);
                }
                Calendar ovulationCalendar = Calendar.getInstance();

                ovulationCalendar.set(ovulationYear, ovulationMonth - 1, ovulationDay);

                ovulationDate = ovulationCalendar.getTime();
                lastCalendarDay = CalendarDay.from(ovulationDate);
                ovulationDays.add(lastCalendarDay);

                // Negative days roll back into the previous month: ovulation on 1 March gives day
                // -1, which becomes the second-to-last day of February.
                Calendar ovulationTwoMinusCalendar = Calendar.getInstance();
                ovulationTwoMinusCalendar.set(ovulationYear, ovulationMonth - 1, ovulationDay - 2);

                twoDaysBeforeOvulation = ovulationTwoMinusCalendar.getTime();
                lastCalendarDay = CalendarDay.from(twoDaysBeforeOvulation);
                ovulationDays.add(lastCalendarDay);

                Calendar ovulationMinusCalendar = Calendar.getInstance();
                ovulationMinusCalendar.set(ovulationYear, ovulationMonth - 1, ovulationDay - 1);

                dayBeforeOvulation = ovulationMinusCalendar.getTime();
                lastCalendarDay = CalendarDay.from(dayBeforeOvulation);
                ovulationDays.add(lastCalendarDay);

                Calendar ovulationAfterTwoCalendar = Calendar.getInstance();
                ovulationAfterTwoCalendar.set(ovulationYear, ovulationMonth - 1, ovulationDay + 2);

                twoDaysAfterOvulation = ovulationAfterTwoCalendar.getTime();
                lastCalendarDay = CalendarDay.from(twoDaysAfterOvulation);
                ovulationDays.add(lastCalendarDay);

                Calendar ovulationAfterCalendar = Calendar.getInstance();
                ovulationAfterCalendar.set(ovulationYear, ovulationMonth - 1, ovulationDay + 1);

                dayAfterOvulation = ovulationAfterCalendar.getTime();
                lastCalendarDay = CalendarDay.from(dayAfterOvulation);
                ovulationDays.add(lastCalendarDay);

                // Added only after all five conversions succeed; the icon marks just the ovulation
                // day itself.
                selectedCalendars.add(ovulationCalendar);
                selectedCalendars.add(ovulationTwoMinusCalendar);
                selectedCalendars.add(ovulationMinusCalendar);
                selectedCalendars.add(ovulationAfterTwoCalendar);
                selectedCalendars.add(ovulationAfterCalendar);
                calendarEvents.add(new EventDay(ovulationCalendar, R.drawable.ovulation_icon));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

        }
        // Passed only after both loops finish, so the view receives the complete lists.
        calendarView.setSelectedDates(selectedCalendars);
        calendarView.setEvents(calendarEvents);


        // Unlike the visibility check above, decorators depend on the locale alone, not on the
        // stored preference. Both sets use colorAccent and differ only in the final flag, which is
        // true for the ovulation window.
        if (isArabicLocale()) {

            hijriCalendar.addDecorator(new DayHighlightDecorator(getResources().getColor(R.color.colorAccent),
                    periodDays, getContext(), false));
            hijriCalendar.addDecorator(new DayHighlightDecorator(getResources().getColor(R.color.colorAccent),
                    ovulationDays, getContext(), true));

        }
        return view;
    }

    //return isArabic language
    public boolean isArabicLocale() {
        // Locale.toString gives language and country joined by an underscore, such as ar_EG, and
        // the part before it is compared with ar. A bare ar with no country has no underscore and
        // returns false.
        String temp = getResources().getConfiguration().locale.toString();

        if (temp.contains("_")) {
            String[] arabic = temp.split("_");
            String s = arabic[0];
            if (s.equals("ar")) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to licenseChecker.j, whatever its request code.
        licenseChecker.j(requestCode, resultCode, data);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the interface or attaching fails with a RuntimeException; the
        // interface has no methods, so this is only a type check.
        if (!(context instanceof OnFragmentInteractionListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * These callback overrides have empty bodies, so those events cause no reaction in this
     * fragment.
     */
    @Override
    public void d() {

    }

    @Override
    public void i(int errorCode, Throwable error) {
    }

    @Override
    public void j() {

    }

    @Override
    public void n(String productId, d.b.a.a.a.g_2 purchaseInfo) {

    }

    /**
     * Empty marker interface that hosts must implement, as checked in onAttach.
     */
    public interface OnFragmentInteractionListener {

    }
}
