package standin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.LocalDate;
import java.util.Calendar;
import java.util.List;

/**
 * Shared body of the two calendar widget stand-ins: a title with previous / next month buttons
 * over a grid of the shown month's days, a week a row starting on Sunday, a tap a day.
 */
public abstract class MonthGrid extends LinearLayout {
    private final TextView title;
    private final LinearLayout weeks;

    protected MonthGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        header.addView(monthButton("<", -1));
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(monthButton(">", 1));
        addView(header);
        weeks = new LinearLayout(context);
        weeks.setOrientation(VERTICAL);
        addView(weeks);
    }

    private Button monthButton(String text, final int months) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                moveMonth(months);
                refresh();
            }
        });
        return button;
    }

    public static LocalDate dayOf(Calendar calendar) {
        return LocalDate.of(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    /** The shown month's days, first to last. */
    protected abstract List<LocalDate> monthDays();

    protected abstract String monthTitle();

    protected abstract void moveMonth(int months);

    /** The number the day carries in this calendar. */
    protected abstract int dayNumber(LocalDate day);

    /** Marks the day's cell. */
    protected abstract void decorate(TextView cell, LocalDate day);

    protected abstract void onDayTapped(LocalDate day);

    protected void refresh() {
        title.setText(monthTitle());
        weeks.removeAllViews();
        List<LocalDate> days = monthDays();
        int blanks = days.get(0).getDayOfWeek().getValue() % 7;
        LinearLayout week = null;
        for (int n = -blanks; n < days.size() || (n + blanks) % 7 != 0; n++) {
            if ((n + blanks) % 7 == 0) {
                week = new LinearLayout(getContext());
                weeks.addView(week);
            }
            TextView cell = new TextView(getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setMinHeight((int) (40 * getResources().getDisplayMetrics().density));
            if (n >= 0 && n < days.size()) {
                final LocalDate day = days.get(n);
                cell.setText(String.valueOf(dayNumber(day)));
                decorate(cell, day);
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onDayTapped(day);
                    }
                });
            }
            week.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
