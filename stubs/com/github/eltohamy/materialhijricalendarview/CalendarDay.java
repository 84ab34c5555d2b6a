package com.github.eltohamy.materialhijricalendarview;

import java.time.LocalDate;
import java.util.Calendar;
import java.util.Date;

import standin.MonthGrid;

/** Stand-in for the Hijri calendar library's day: a Gregorian day, equal by that day. */
public class CalendarDay {
    final LocalDate date;

    CalendarDay(LocalDate date) {
        this.date = date;
    }

    public static CalendarDay from(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return new CalendarDay(MonthGrid.dayOf(calendar));
    }

    public Calendar getCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        return calendar;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CalendarDay && ((CalendarDay) other).date.equals(date);
    }

    @Override
    public int hashCode() {
        return date.hashCode();
    }
}
