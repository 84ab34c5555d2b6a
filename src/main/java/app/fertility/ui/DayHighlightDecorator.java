/*
 * Marks calendar days in the Hijri calendar view. A day is decorated only when it is in the stored
 * date set, and each decorated day gets one of two selector backgrounds chosen by the mode flag.
 */
package app.fertility.ui;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.github.eltohamy.materialhijricalendarview.CalendarDay;
import com.github.eltohamy.materialhijricalendarview.DayViewDecorator;
import com.github.eltohamy.materialhijricalendarview.DayViewFacade;

import java.util.Collection;
import java.util.HashSet;

import ovulation.calculator.calendar.tracker.fertility.R;

public class DayHighlightDecorator implements DayViewDecorator {

    public final HashSet<CalendarDay> dates;
    public final Context context;
    public final boolean ovulationMode;

    public DayHighlightDecorator(int color, Collection<CalendarDay> dates, Context context, boolean ovulationMode) {

        // The dates are copied into a hash set, so each shouldDecorate call is a constant-time
        // lookup and later changes to the caller's collection are not seen.
        this.dates = new HashSet<>(dates);
        this.context = context;
        this.ovulationMode = ovulationMode;
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return dates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        if (ovulationMode) {
            view.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.ovulation_day_selector));
        } else {
            view.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.periods_day_selector));
        }

    }
}
