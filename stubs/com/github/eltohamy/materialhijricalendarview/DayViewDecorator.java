package com.github.eltohamy.materialhijricalendarview;

/** Stand-in for the Hijri calendar library's decorator: which days, and how they look. */
public interface DayViewDecorator {
    boolean shouldDecorate(CalendarDay day);

    void decorate(DayViewFacade view);
}
