package com.github.eltohamy.materialhijricalendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.chrono.HijrahChronology;
import java.time.chrono.HijrahDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoField;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import standin.MonthGrid;

/**
 * Stand-in for the Hijri calendar widget library: a Hijri month grid (java.time's HijrahDate)
 * whose days take the backgrounds their decorators give; a tap selects or unselects a day (none,
 * single or multiple selection) and is handed to the listener.
 */
public class MaterialHijriCalendarView extends MonthGrid {
    private static final int SELECTED_COLOR = 0xFFF8BBD0;
    private HijrahDate shown = HijrahDate.now().with(ChronoField.DAY_OF_MONTH, 1);
    private final List<DayViewDecorator> decorators = new ArrayList<>();
    private final Set<CalendarDay> selection = new HashSet<>();
    private int selectionMode = 1;
    private OnDateSelectedListener listener;

    public MaterialHijriCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refresh();
    }

    public void addDecorator(DayViewDecorator decorator) {
        decorators.add(decorator);
        refresh();
    }

    /** 0 none, 1 single, 2 multiple. */
    public void setSelectionMode(int mode) {
        selectionMode = mode;
        selection.clear();
        refresh();
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected List<LocalDate> monthDays() {
        List<LocalDate> days = new ArrayList<>();
        for (int d = 0; d < shown.lengthOfMonth(); d++) {
            days.add(LocalDate.from(shown.plus(d, ChronoUnit.DAYS)));
        }
        return days;
    }

    @Override
    protected String monthTitle() {
        return DateTimeFormatter.ofPattern("MMMM y", Locale.getDefault())
                .withChronology(HijrahChronology.INSTANCE).format(shown);
    }

    @Override
    protected void moveMonth(int months) {
        shown = shown.plus(months, ChronoUnit.MONTHS);
    }

    @Override
    protected int dayNumber(LocalDate day) {
        return HijrahDate.from(day).get(ChronoField.DAY_OF_MONTH);
    }

    @Override
    protected void decorate(TextView cell, LocalDate day) {
        CalendarDay calendarDay = new CalendarDay(day);
        DayViewFacade facade = new DayViewFacade();
        for (DayViewDecorator decorator : decorators) {
            if (decorator.shouldDecorate(calendarDay)) {
                decorator.decorate(facade);
            }
        }
        if (selection.contains(calendarDay)) {
            cell.setSelected(true);
            cell.setBackgroundColor(SELECTED_COLOR);
        }
        if (facade.background != null) {
            cell.setBackground(facade.background.getConstantState().newDrawable());
        }
    }

    @Override
    protected void onDayTapped(LocalDate day) {
        if (selectionMode == 0) {
            return;
        }
        CalendarDay calendarDay = new CalendarDay(day);
        boolean selected = !selection.remove(calendarDay);
        if (selected) {
            if (selectionMode == 1) {
                selection.clear();
            }
            selection.add(calendarDay);
        }
        refresh();
        if (listener != null) {
            listener.onDateSelected(this, calendarDay, selected);
        }
    }
}
