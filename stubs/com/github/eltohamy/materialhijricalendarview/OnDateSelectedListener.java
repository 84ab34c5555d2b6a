package com.github.eltohamy.materialhijricalendarview;

/** Stand-in for the Hijri calendar library's selection listener. */
public interface OnDateSelectedListener {
    void onDateSelected(MaterialHijriCalendarView widget, CalendarDay date, boolean selected);
}
