package com.applandeo.materialcalendarview;

import java.util.Calendar;

/** Stand-in for the calendar library's day with an icon. */
public class EventDay {
    private final Calendar calendar;
    private final int imageResource;

    public EventDay(Calendar calendar, int imageResource) {
        this.calendar = calendar;
        this.imageResource = imageResource;
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public int getImageResource() {
        return imageResource;
    }
}
