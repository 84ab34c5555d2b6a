package com.applandeo.materialcalendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.applandeo.materialcalendarview.listeners.OnDayClickListener;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import standin.MonthGrid;

/**
 * Stand-in for the Gregorian calendar widget library: a month grid that colours the selected
 * days, shows each event's icon over its day and, while enabled, marks a tapped day, hands it
 * on and redraws.
 */
public class CalendarView extends MonthGrid {
    private static final int SELECTED_COLOR = 0xFFF8BBD0;
    private YearMonth shown = YearMonth.now();
    private List<Calendar> selectedDates = new ArrayList<>();
    private List<EventDay> events = new ArrayList<>();
    private OnDayClickListener listener;
    private LocalDate tapped;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refresh();
    }

    /** The list is kept, not copied: days added to it later show at the next redraw. */
    public void setSelectedDates(List<Calendar> days) {
        selectedDates = days;
        refresh();
    }

    /** The list is kept, not copied, as with the selected dates. */
    public void setEvents(List<EventDay> events) {
        this.events = events;
        refresh();
    }

    public void setOnDayClickListener(OnDayClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected List<LocalDate> monthDays() {
        List<LocalDate> days = new ArrayList<>();
        for (int d = 1; d <= shown.lengthOfMonth(); d++) {
            days.add(shown.atDay(d));
        }
        return days;
    }

    @Override
    protected String monthTitle() {
        return shown.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.getDefault()));
    }

    @Override
    protected void moveMonth(int months) {
        shown = shown.plusMonths(months);
    }

    @Override
    protected int dayNumber(LocalDate day) {
        return day.getDayOfMonth();
    }

    @Override
    protected void decorate(TextView cell, LocalDate day) {
        boolean isSelected = day.equals(tapped);
        for (Calendar selected : selectedDates) {
            isSelected |= dayOf(selected).equals(day);
        }
        if (isSelected) {
            cell.setSelected(true);
            cell.setBackgroundColor(SELECTED_COLOR);
        }
        for (EventDay event : events) {
            if (dayOf(event.getCalendar()).equals(day)) {
                cell.setCompoundDrawablesWithIntrinsicBounds(0, event.getImageResource(), 0, 0);
            }
        }
    }

    @Override
    protected void onDayTapped(LocalDate day) {
        if (isEnabled() && listener != null) {
            tapped = day;
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
            listener.onDayClick(new EventDay(calendar, 0));
            refresh();
        }
    }
}
