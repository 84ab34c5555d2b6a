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
        // Non-digits are stripped, so "28 days" becomes "28". Text with no digits leaves "", and
        // parseInt then throws.
        String period = luteal.periodLengthText.getText().toString().replaceAll("\\D+","");
        String phase = luteal.lutealPhaseText.getText().toString().replaceAll("\\D+","");
        int intPeriod = Integer.parseInt(period);
        // PeriodLength is stored as an int but luteal as a String, so readers must use the
        // matching getter.
        SharedPreferences periodLength = luteal.getSharedPreferences("PeriodLength", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = periodLength.edit();
        editor.putInt("PeriodLength", intPeriod);
        editor.apply();

        SharedPreferences lutealLength = luteal.getSharedPreferences("luteal", Context.MODE_PRIVATE);
        SharedPreferences.Editor lutealEditor = lutealLength.edit();
        lutealEditor.putString("luteal", phase);
        lutealEditor.apply();

        int intOfPhaseLength = Integer.parseInt(phase);
        // Cycles are spaced by luteal.cycleDays, not by the period length just entered.
        int periodLengthNum = luteal.cycleDays;
        List<String> addDataAll = new ArrayList<>();
        List<String> addDataFewer = new ArrayList<>();
        List<String> addDataSecond = new ArrayList<>();
        List<String> addDataThird = new ArrayList<>();
        List<String> addDataFourth = new ArrayList<>();
        List<String> addDataFifth = new ArrayList<>();

        // With no saved start there is nothing to project from, so only the lengths are kept.
        if (luteal.savedDates.isEmpty()) {
            luteal.startActivity(new Intent(luteal, MainActivity.class));
            luteal.finish();
            return;
        }
        addDataAll.addAll(luteal.savedDates);
        // The last saved date is the anchor. Dates are split as day/month/year.
        luteal.unusedLabel = addDataAll.get(addDataAll.size() - 1);
        if (luteal.unusedLabel.contains("/")) {
            String[] temp = luteal.unusedLabel.split("/");
            luteal.spareInt1 = Integer.valueOf(temp[0]);
            luteal.spareInt2 = Integer.valueOf(temp[1]);
            luteal.spareInt3 = Integer.valueOf(temp[2]);
        }

        for (int i = 1; i <= 10; i++) {
            Calendar calendar = Calendar.getInstance();
            // Calendar.set is lenient, so an overflowing day rolls forward. With anchor 14 March
            // and a 28-day cycle, i=2 gives day 70 of March, which is 9 May. The month is 0-based,
            // hence the -1.
            calendar.set(luteal.spareInt3, (luteal.spareInt2 - 1), ((periodLengthNum * i) + luteal.spareInt1));
            luteal.startDate = calendar.getTime();
            addDataAll.add(luteal.dateFormat.format(luteal.startDate));

        }

        // Starts at 1 because dates are counted back from the next cycle start. Index i of each
        // derived list belongs to addDataAll.get(i + 1).
        for (int i = 1; i < addDataAll.size(); i++) {
            luteal.unusedLabel = addDataAll.get(i);
            if (luteal.unusedLabel.contains("/")) {

                String[] temp = luteal.unusedLabel.split("/");
                luteal.spareInt1 = Integer.valueOf(temp[0]);
                luteal.spareInt2 = Integer.valueOf(temp[1]);
                luteal.spareInt3 = Integer.valueOf(temp[2]);

                Calendar calendar = Calendar.getInstance();

                // With L as the luteal length, ovulation is next start minus L. For a next start
                // on day 28 and L=14, this step gives day 14, and the next ones give days 16, 15,
                // 12 and 13.
                calendar.set(luteal.spareInt3, (luteal.spareInt2 - 1),
                        (luteal.spareInt1 - intOfPhaseLength));
                luteal.endDate = calendar.getTime();
                addDataFewer.add(luteal.dateFormat.format(luteal.endDate));

                Calendar calendar2 = Calendar.getInstance();

                calendar2.set(luteal.spareInt3, (luteal.spareInt2 - 1), (luteal.spareInt1 - (intOfPhaseLength - 2)));
                luteal.lastDate = calendar2.getTime();
                addDataSecond.add(luteal.dateFormat.format(luteal.lastDate));

                Calendar calendar3 = Calendar.getInstance();

                calendar3.set(luteal.spareInt3, (luteal.spareInt2 - 1), (luteal.spareInt1 -
                        (intOfPhaseLength - 1)));
                luteal.firstDate = calendar3.getTime();
                addDataThird.add(luteal.dateFormat.format(luteal.firstDate));

                Calendar calendar4 = Calendar.getInstance();

                calendar4.set(luteal.spareInt3, (luteal.spareInt2 - 1), (luteal.spareInt1 -
                        (intOfPhaseLength + 2)));
                luteal.previousDate = calendar4.getTime();
                addDataFourth.add(luteal.dateFormat.format(luteal.previousDate));

                Calendar calendar5 = Calendar.getInstance();
                calendar5.set(luteal.spareInt3, (luteal.spareInt2 - 1), (luteal.spareInt1 -
                        (intOfPhaseLength + 1)));
                luteal.nextDate = calendar5.getTime();
                addDataFifth.add(luteal.dateFormat.format(luteal.nextDate));
            }
        }
        // Both tables are wiped first, so the rebuilt dates replace the old ones rather than add
        // to them.
        luteal.database.clearHistory();
        luteal.database.clearAllPeriods();

        // Stops one short, because the last projected start has no following start to derive dates
        // from.
        for (int i = 0; i < addDataAll.size() - 1; i++) {

            // Row i pairs start i with dates derived from start i+1: L-2 goes to fertile_period,
            // L+2 to paragnent_date, L-1 to fertilefrom_second and L+1 to fertileto_second.
            luteal.database.insertHistory(addDataAll.get(i),
                    addDataFewer.get(i), addDataSecond.get(i),
                    addDataFourth.get(i), addDataThird.get(i),
                    addDataFifth.get(i));
            luteal.unusedLabel = addDataAll.get(i);

            // Inserts days start+1 through start+periodLength-1; the start day itself is not
            // added. A periodLength of 5 adds four dates per cycle.
            for (int j = 1; j < luteal.periodLength; j++) {
                if (luteal.unusedLabel.contains("/")) {

                    String[] temp = luteal.unusedLabel.split("/");
                    luteal.spareInt1 = Integer.valueOf(temp[0]);
                    luteal.spareInt2 = Integer.valueOf(temp[1]);
                    luteal.spareInt3 = Integer.valueOf(temp[2]);

                    Calendar calendar = Calendar.getInstance();
                    calendar.set(luteal.spareInt3, (luteal.spareInt2 - 1), (luteal.spareInt1 + j));
                    luteal.startDate = calendar.getTime();

                    luteal.database.insertPeriod(luteal.dateFormat.format(luteal.startDate));

                }

            }
        }

        // Finishing after starting MainActivity removes this screen from the back stack.
        Intent mainIntent1 = new Intent(luteal, MainActivity.class);
        luteal.startActivity(mainIntent1);
        luteal.finish();
    }
}
