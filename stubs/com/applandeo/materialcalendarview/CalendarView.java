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
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import standin.MonthGrid;

/**
 * Stand-in for the Gregorian calendar widget library: a month grid that colours the selected
 * days, shows each event's icon over its day and, while enabled, hands a tapped day on.
 */
public class CalendarView extends MonthGrid {
    private static final int SELECTED_COLOR = 0xFFF8BBD0;
    private YearMonth shown = YearMonth.now();
    private final Set<LocalDate> selected = new HashSet<>();
    private final Map<LocalDate, Integer> icons = new HashMap<>();
    private OnDayClickListener listener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refresh();
    }

    public void setSelectedDates(List<Calendar> days) {
        selected.clear();
        for (Calendar day : days) {
            selected.add(dayOf(day));
        }
        refresh();
    }

    public void setEvents(List<EventDay> events) {
        icons.clear();
        for (EventDay event : events) {
            icons.put(dayOf(event.getCalendar()), event.getImageResource());
        }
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
        if (selected.contains(day)) {
            cell.setSelected(true);
            cell.setBackgroundColor(SELECTED_COLOR);
        }
        Integer icon = icons.get(day);
        if (icon != null) {
            cell.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        }
    }

    @Override
    protected void onDayTapped(LocalDate day) {
        if (isEnabled() && listener != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
            listener.onDayClick(new EventDay(calendar, 0));
        }
    }
}
