/*
 * Turns the luteal dialog's inputs into stored schedule data, using the EditLuteal screen as
 * shared state. Its text fields give the lengths, its saved dates give the anchor, and its
 * cycleDays, periodLength and dateFormat drive the arithmetic. Its day, month, year and date
 * fields are overwritten as scratch values along the way. Results go to two preference files and,
 * through the screen's database, to the history and all_periods tables, after which the screen
 * hands over to MainActivity.
 */
package app.fertility.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import ovulation.calculator.calendar.tracker.fertility.EditLuteal;
import ovulation.calculator.calendar.tracker.fertility.MainActivity;

/**
 * On confirm, stores both lengths and rebuilds the history and period tables from the last saved
 * start date, if there is one, projected ten cycles ahead.
 */
public class LutealSaveListener implements DialogInterface.OnClickListener {
    public final EditLuteal luteal;

    public LutealSaveListener(EditLuteal luteal) {
        this.luteal = luteal;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Non-digits are stripped, so "14 days" becomes "14"; a field with no digits leaves an
        // empty string, and parseInt then throws NumberFormatException.
        String period = luteal.periodLengthText.getText().toString().replaceAll("\\D+","");
        String phase = luteal.lutealPhaseText.getText().toString().replaceAll("\\D+","");
        int intPeriod = Integer.parseInt(period);
        SharedPreferences periodLength = luteal.getSharedPreferences("PeriodLength", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = periodLength.edit();
        editor.putInt("PeriodLength", intPeriod);
        editor.apply();

        SharedPreferences lutealLength = luteal.getSharedPreferences("luteal", Context.MODE_PRIVATE);
        SharedPreferences.Editor lutealEditor = lutealLength.edit();
        // The luteal phase is stored as a digit string, while the period length above is stored as
        // an int.
        lutealEditor.putString("luteal", phase);
        lutealEditor.apply();

        int intOfPhaseLength = Integer.parseInt(phase);
        int cycleLength = luteal.cycleDays;
        List<String> futurePeriodDates = new ArrayList<>();
        List<String> ovulationDates = new ArrayList<>();
        List<String> twoDaysAfterOvulationDates = new ArrayList<>();
        List<String> dayAfterOvulationDates = new ArrayList<>();
        List<String> twoDaysBeforeOvulationDates = new ArrayList<>();
        List<String> dayBeforeOvulationDates = new ArrayList<>();

        // With no saved start there is nothing to project from, so only the lengths are kept.
        if (luteal.savedDates.isEmpty()) {
            luteal.startActivity(new Intent(luteal, MainActivity.class));
            luteal.finish();
            return;
        }
        futurePeriodDates.addAll(luteal.savedDates);
        // The last saved date is the anchor. Dates are split as day/month/year.
        luteal.dateText = futurePeriodDates.get(futurePeriodDates.size() - 1);
        // If the last saved date has no slash, the day, month and year fields keep whatever values
        // they held before.
        if (luteal.dateText.contains("/")) {
            String[] temp = luteal.dateText.split("/");
            luteal.day = Integer.valueOf(temp[0]);
            luteal.month = Integer.valueOf(temp[1]);
            luteal.year = Integer.valueOf(temp[2]);
        }

        // Calendar is lenient by default, so an oversized day rolls into later months: from day 10
        // with a 28-day cycle, i = 1 sets day 38, which becomes the 7th or the 8th of the next
        // month depending on that month's length.
        for (int i = 1; i <= 10; i++) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(luteal.year, (luteal.month - 1), ((cycleLength * i) + luteal.day));
            luteal.startDate = calendar.getTime();
            futurePeriodDates.add(luteal.dateFormat.format(luteal.startDate));

        }

        // Starts at 1 because dates are counted back from the next cycle start. Index i of each
        // derived list belongs to futurePeriodDates.get(i + 1).
        for (int i = 1; i < futurePeriodDates.size(); i++) {
            luteal.dateText = futurePeriodDates.get(i);
            // Entries without a slash add nothing to any derived list.
            if (luteal.dateText.contains("/")) {

                String[] temp = luteal.dateText.split("/");
                luteal.day = Integer.valueOf(temp[0]);
                luteal.month = Integer.valueOf(temp[1]);
                luteal.year = Integer.valueOf(temp[2]);

                Calendar calendar = Calendar.getInstance();

                // With a 14-day phase and a next start on day d, ovulation is d-14, the day before
                // is d-15, two days before is d-16, the day after is d-13 and two days after is
                // d-12; negative days roll back into the previous month.
                calendar.set(luteal.year, (luteal.month - 1),
                        (luteal.day - intOfPhaseLength));
                luteal.ovulationDate = calendar.getTime();
                ovulationDates.add(luteal.dateFormat.format(luteal.ovulationDate));

                Calendar calendar2 = Calendar.getInstance();

                calendar2.set(luteal.year, (luteal.month - 1), (luteal.day - (intOfPhaseLength - 2)));
                luteal.twoDaysAfterOvulation = calendar2.getTime();
                twoDaysAfterOvulationDates.add(luteal.dateFormat.format(luteal.twoDaysAfterOvulation));

                Calendar calendar3 = Calendar.getInstance();

                calendar3.set(luteal.year, (luteal.month - 1), (luteal.day -
                        (intOfPhaseLength - 1)));
                luteal.dayAfterOvulation = calendar3.getTime();
                dayAfterOvulationDates.add(luteal.dateFormat.format(luteal.dayAfterOvulation));

                Calendar calendar4 = Calendar.getInstance();

                calendar4.set(luteal.year, (luteal.month - 1), (luteal.day -
                        (intOfPhaseLength + 2)));
                luteal.twoDaysBeforeOvulation = calendar4.getTime();
                twoDaysBeforeOvulationDates.add(luteal.dateFormat.format(luteal.twoDaysBeforeOvulation));

                Calendar calendar5 = Calendar.getInstance();
                calendar5.set(luteal.year, (luteal.month - 1), (luteal.day -
                        (intOfPhaseLength + 1)));
                luteal.dayBeforeOvulation = calendar5.getTime();
                dayBeforeOvulationDates.add(luteal.dateFormat.format(luteal.dayBeforeOvulation));
            }
        }
        // Both tables are emptied before the rebuild, so afterwards they hold only the saved
        // starts and this projection.
        luteal.database.clearHistory();
        luteal.database.clearAllPeriods();

        // Stops one short because the last start has no following start to count back from: 3
        // saved dates plus 10 projected give 13 starts and 12 history rows.
        for (int i = 0; i < futurePeriodDates.size() - 1; i++) {

            // insertHistory takes save, ovulation, fertile_period, paragnent_date,
            // fertilefrom_second and fertileto_second in that order, so those last four columns
            // receive two-days-after, two-days-before, day-after and day-before.
            luteal.database.insertHistory(futurePeriodDates.get(i),
                    ovulationDates.get(i), twoDaysAfterOvulationDates.get(i),
                    twoDaysBeforeOvulationDates.get(i), dayAfterOvulationDates.get(i),
                    dayBeforeOvulationDates.get(i));
            luteal.dateText = futurePeriodDates.get(i);

            // Writes the days from start+1 through start+periodLength-1, so the start day itself
            // appears only in history; with periodLength 5 that is four rows per cycle. It uses
            // the screen's periodLength field, not the value parsed above.
            for (int j = 1; j < luteal.periodLength; j++) {
                if (luteal.dateText.contains("/")) {

                    String[] temp = luteal.dateText.split("/");
                    luteal.day = Integer.valueOf(temp[0]);
                    luteal.month = Integer.valueOf(temp[1]);
                    luteal.year = Integer.valueOf(temp[2]);

                    Calendar calendar = Calendar.getInstance();
                    calendar.set(luteal.year, (luteal.month - 1), (luteal.day + j));
                    luteal.startDate = calendar.getTime();

                    luteal.database.insertPeriod(luteal.dateFormat.format(luteal.startDate));

                }

            }
        }

        Intent mainIntent = new Intent(luteal, MainActivity.class);
        luteal.startActivity(mainIntent);
        luteal.finish();
    }
}
