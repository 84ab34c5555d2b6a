package com.applandeo.materialcalendarview.listeners;

import com.applandeo.materialcalendarview.EventDay;

/** Stand-in for the calendar library's tap listener. */
public interface OnDayClickListener {
    void onDayClick(EventDay eventDay);
}
